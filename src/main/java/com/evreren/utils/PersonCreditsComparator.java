package com.evreren.utils;

import com.omertron.themoviedbapi.model.PersonCredit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders credits by release date, earliest first, parsing "yyyy-MM-dd"; equal dates compare as 0.
 */
public class PersonCreditsComparator implements Comparator<PersonCredit> {

    @Override
    public int compare(PersonCredit a, PersonCredit b) {
        int result = 1;
        
        try {
            // Built per call because SimpleDateFormat is not thread-safe.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date aDate = df.parse(a.getReleaseDate());
            Date bDate = df.parse(b.getReleaseDate());
            
            if (aDate.before(bDate)) {
                result = -1;
            }
            else if (aDate.after(bDate)) {
                result = 1;
            }
            else {
                result = 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Missing or unparseable dates fall back to 1
        return result;
    }

}
