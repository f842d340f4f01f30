package com.evreren.utils;

import com.evreren.constants.Constants;
import com.omertron.themoviedbapi.model.PersonCredit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders credits by release date, earliest first, parsing "yyyy-MM-dd"; equal dates compare as 0,
 * and a missing or unparseable date comes before every readable one.
 */
public class PersonCreditsComparator implements Comparator<PersonCredit> {

    @Override
    public int compare(PersonCredit a, PersonCredit b) {
        int result = 1;
        
        try {
            // Built per call because SimpleDateFormat is not thread-safe.
            DateFormat df = new SimpleDateFormat(Constants.DATE_FORMAT_EN);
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
            // A missing or unparseable date counts as the earliest, so both orders of a pair
            // agree: 0 when neither date reads, 1 when only a's does, -1 when only b's does.
            result = Boolean.compare(DateManager.getDateFromString(a.getReleaseDate()) != null,
                    DateManager.getDateFromString(b.getReleaseDate()) != null);
        }
        
        return result;
    }

}
