/*
 * Computes a date window around the current moment and reads release-date strings against it. It
 * does this through static methods that share no state. The window runs from 15 days back to 60
 * days forward, and each bound is offered either as a Date or as a string formatted with
 * Constants.DATE_FORMAT_EN. Input strings are either parsed with that same format or split by
 * character position into year, month and day. Every method catches its own exceptions and returns
 * a fallback value instead of throwing.
 */
package com.evreren.utils;

import com.evreren.constants.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateManager {
    
    /**
     * Returns the lower bound as a formatted string, or an empty string if anything in the try
     * block fails.
     */
    public static String getTwoWeeksAgoAsString() {    
        String s = "";
        // The offset is 15 days, one more than two weeks; getTwoWeeksAgoAsDate repeats the same
        // value, so the two must change together.
        int daysBack = -15;
        
        try {
            Calendar cal1 = GregorianCalendar.getInstance();
            cal1.add(Calendar.DAY_OF_YEAR, daysBack);
            Date twoWeeksAgo = cal1.getTime();
            s = new SimpleDateFormat(Constants.DATE_FORMAT_EN).format(twoWeeksAgo);
        }  
        catch (Exception e) {}
        
        return s;
    }
    
    public static String getTwoMonthsForwardAsString() {    
        String s = "";
        // Sixty days forward, repeated in getTwoMonthsForwardAsDate, which is where isInThisPeriod
        // takes its upper bound from.
        int daysForward = 60;
        
        try {
            Calendar cal2 = GregorianCalendar.getInstance();
            cal2.add(Calendar.DAY_OF_YEAR, daysForward);
            Date twoMonthForward = cal2.getTime();
            s = new SimpleDateFormat(Constants.DATE_FORMAT_EN).format(twoMonthForward);
        }
        catch (Exception e) {}
                
        return s;
    }
    
    /**
     * Same lower bound as a Date, or null on failure; each call reads the clock afresh.
     */
    public static Date getTwoWeeksAgoAsDate() {    
        Date date = null;
        int daysBack = -15;
        
        try {
            Calendar cal1 = GregorianCalendar.getInstance();
            cal1.add(Calendar.DAY_OF_YEAR, daysBack);
            date = cal1.getTime();
        }  
        catch (Exception e) {}
        
        return date;
    }
    
    public static Date getTwoMonthsForwardAsDate() {    
        Date date = null;
        int daysForward = 60;
        
        try {
            Calendar cal2 = GregorianCalendar.getInstance();
            cal2.add(Calendar.DAY_OF_YEAR, daysForward);
            date = cal2.getTime();
        }
        catch (Exception e) {}
                
        return date;
    }
    
    public static int getYearFromDateString(String releaseDate) {
        int year = 0;
        
        try {
            // Takes the first four characters, so "2015-03-07" gives 2015; a null or shorter
            // string is logged and gives 0.
            year = Integer.valueOf(releaseDate.substring(0, 4));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return year; 
    }
    
    public static int getMonthFromDateString(String releaseDate) {
        int month = 0;
        
        try {
            // Characters 5 and 6, less one, give a zero-based month as Calendar uses it, so
            // "2015-03-07" gives 2; on failure the result stays 0.
            month = Integer.valueOf(releaseDate.substring(5, 7)) - 1;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return month; 
    }

    public static int getDayFromDateString(String releaseDate) {
        int day = 0;
        
        try {
            // Reads from index 8 to the end, so "2015-03-07" gives 7; any trailing text makes the
            // parse fail and return 0.
            day = Integer.valueOf(releaseDate.substring(8));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return day; 
    }
    
    /**
     * Returns null when parsing fails; MovieComparator and PersonCreditsComparator test for that
     * null to place unreadable dates first.
     */
    public static Date getDateFromString(String releaseDate) {        
        Date date = null;
        
        try {
            DateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT_EN);
            date = format.parse(releaseDate);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return date;
    }
    
    public static boolean isInThisPeriod(String releaseDate) {        
        boolean result = false;
        
        try {
            DateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT_EN);
            Date dReleaseDate = format.parse(releaseDate);
            
            // Both ends of the window are exclusive, and both bounds keep the current time of day.
            if (dReleaseDate.after(getTwoWeeksAgoAsDate()) && dReleaseDate.before(getTwoMonthsForwardAsDate())) {
                result = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
    
    public static boolean isInTheFuture(String releaseDate) {         
        boolean result = false;
        
        try {            
            Calendar cal = GregorianCalendar.getInstance();
            // Comparing against this moment one day ago, not against now, lets a date within the
            // last 24 hours still count as future.
            cal.add(Calendar.DAY_OF_YEAR, -1);            
            Date today = cal.getTime();
            
            DateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT_EN);
            Date dReleaseDate = format.parse(releaseDate);
            
            if (dReleaseDate.after(today)) {
                result = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
}
