/*
 * Holds the app's shared mutable state as public static fields: the current search criteria, the
 * TMDB movie, similar and coming-soon result lists with their error flags, the selected movie's
 * and person's details, an icon cache and import flags. Other code reads and writes these fields
 * directly, and nothing here synchronizes access. The static methods post-process that state in
 * place. trimYears filters the main list by the search bean's year range, and initIconCache sizes
 * ICON_LIST to a chosen list. sortPersonCredits and setMovieListAsList build sorted copies with
 * undated entries at the end. Each method dereferences its source list directly, so that list must
 * be loaded before the call.
 */
package com.evreren.constants;

import android.content.Context;
import android.graphics.Bitmap;

import com.evreren.beans.MovieBean;
import com.evreren.beans.SearchBean;
import com.evreren.utils.MovieComparator;
import com.evreren.utils.PersonCreditsComparator;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.model.Person;
import com.omertron.themoviedbapi.model.PersonCredit;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class Results {
	/**
	 * Its year-from and year-to strings bound trimYears; an empty string leaves that side of the
	 * range open.
	 */
	public static SearchBean     MAIN_SEARCH_BEAN            =       new SearchBean();
	
	public static int            WHAT_ID                     =       -1;
	public static String         ACTUAL_TITLE                =       "";
	/**
	 * Null until a search result is stored. trimYears removes entries from its result list in
	 * place, and initIconCache and setMovieListAsList size from it or copy it.
	 */
	public static TmdbResultsList<MovieDb> MAIN_MOVIE_LIST           =       null;
	public static TmdbResultsList<MovieDb> MAIN_COMING_SOON_LIST     =       null;
	public static boolean        MAIN_COMING_SOON_LIST_EXCEPTION=    false;
	public static boolean        MAIN_MOVIE_LIST_EXCEPTION   =       false;
	/**
	 * Rebuilt by setMovieListAsList as a new sorted list holding the same MovieDb objects as
	 * MAIN_MOVIE_LIST.
	 */
	public static List<MovieDb>  MAIN_MOVIE_LIST_AS_LIST     =       null;
	public static List<MovieDb>  MAIN_COMING_SOON_LIST_AS_LIST =       null;
	public static boolean        MAIN_MOVIE_DETAILS_EXCEPTION=       false;
	public static MovieDb        MAIN_MOVIE_DETAILS          =       null;
	public static String         MAIN_MOVIE_DIRECTOR         =       "";
	public static String         MAIN_MOVIE_ACTORS           =       "";
	public static ArrayList<String> MAIN_MOVIE_ACTORS_AS_LIST   =       new ArrayList<String>();
	public static String         MAIN_MOVIE_OVERVIEW         =       "";
	public static String         MAIN_MOVIE_GENRE            =       "";
	public static String         MAIN_MOVIE_DURATION         =       "";
	public static String         MAIN_MOVIE_TRAILER          =       "";
	
	public static boolean        TMDB_SIMILIA_EXCEPTION      =       false;
	public static TmdbResultsList<MovieDb> TMDB_SIMILIA_LIST         =       null;
	public static List<MovieDb>  TMDB_SIMILIA_LIST_AS_LIST   =       null;
	public static String         TMDB_SIMILIA_TRAILER        =       "";
	
	public static ArrayList<Person> MAIN_MOVIE_PERSONS          =   null;
	public static boolean        MAIN_PERSON_EXCEPTION          =    false;
	public static Person 		 MAIN_PERSON_DETAILS            =    null;
    public static boolean        MAIN_PERSON_DETAILS_EXCEPTION  =    false;
    /**
     * Replaced rather than edited by sortPersonCredits, so a reference taken before that call
     * still points at the unsorted list.
     */
    public static ArrayList<PersonCredit> MAIN_PERSON_CREDIT_LIST =  null;
    
	public static boolean        TMDB_SIMILIA_DETAILS_EXCEPTION      =    false;
	public static MovieDb        TMDB_SIMILIA_DETAILS                =    null;
	public static String         TMDB_SIMILIA_DIRECTOR               =    "";
	public static String         TMDB_SIMILIA_ACTORS                 =    "";
	public static ArrayList<String> TMDB_SIMILIA_ACTORS_AS_LIST      =    new ArrayList<String>();
	public static String         TMDB_SIMILIA_OVERVIEW               =    "";
	public static String         TMDB_SIMILIA_GENRE                  =    "";
	public static String         TMDB_SIMILIA_DURATION               =    "";
	
	public static Context        PERSON_LIST_ACTIVITY                 =    null;
	public static Context        COMING_SOON_ACTIVITY                 =    null;
	
	public static MovieBean      ACTUAL_MOVIE_BEAN                    =    null;
	public static int            ACTUAL_WATCHLIST_ID                  =    0;
	/**
	 * Has one slot per entry of the list chosen in initIconCache, each starting as null, so slot i
	 * lines up with result i.
	 */
	public static List<Bitmap>   ICON_LIST                            =    null;
	
	public static String         ACTUAL_MY_URI                              =    "";
	public static boolean        PENDING_IMPORT                             =    false;
	public static String         PENDING_IMPORT_TEXT                        =    null;
	public static boolean        PENDING_OK_IMPORT                          =    false;

	
	/**
	 * Drops main-list movies whose release year lies outside the search bean's inclusive range;
	 * the year is the first four characters of the release date. Example: with from "2000" and to
	 * "2010", a "1995-05-01" movie is removed, while "2000-01-01" and "2010-12-31" stay.
	 */
	public static void trimYears() {
		
		boolean      toDel = false;
		
		// Walking from the end keeps the indexes still to be visited valid after a removal.
		for (int i=Results.MAIN_MOVIE_LIST.getResults().size()-1;i>=0;i--) {
			toDel = false;
			try {
			 String y = Results.MAIN_MOVIE_LIST.getResults().get(i).getReleaseDate().substring(0, 4);
		     if (!Results.MAIN_SEARCH_BEAN.getYearFrom().equals("")) {
			     if (Integer.valueOf(y).intValue()<Integer.valueOf(Results.MAIN_SEARCH_BEAN.getYearFrom()).intValue() ) {
			    	 toDel = true;
			     }
		     }
		     if (!Results.MAIN_SEARCH_BEAN.getYearTo().equals("")) {
		    	 if (Integer.valueOf(y).intValue()>Integer.valueOf(Results.MAIN_SEARCH_BEAN.getYearTo()).intValue() ) {
			    	 toDel = true;
			     }
		     }
		     if (toDel) {
			    Results.MAIN_MOVIE_LIST.getResults().remove(i);
		     }
			} catch (Exception x) {
				// A missing or short date, or a non-numeric year or bound, skips only that entry
				// and leaves it in the list. A non-numeric bound therefore leaves every movie in
				// place.
				continue;
			}
	    }
	}
	/**
	 * Replaces ICON_LIST with a fresh list of nulls, one per result in the list named by what; for
	 * example, 20 results give 20 null slots. An unmatched what leaves the list empty.
	 */
	public static void initIconCache(String what) {
		
		ICON_LIST = new ArrayList<Bitmap>();
		
		if (what.equals(Constants.MAIN_MOVIE)) {
			 for (int i=0;i<Results.MAIN_MOVIE_LIST.getResults().size();i++) {
				 ICON_LIST.add(null);
	         }	    			
		} else if (what.equals(Constants.TMDB_SIMILIA)) {
			 for (int i=0;i<Results.TMDB_SIMILIA_LIST.getResults().size();i++) {
				 ICON_LIST.add(null);
	         }	    			
		} else if (what.equals(Constants.MAIN_COMING_SOON)) {
			 for (int i=0;i<Results.MAIN_COMING_SOON_LIST.getResults().size();i++) {
				 ICON_LIST.add(null);
	         }	    			
		}
		
	}
	
	/**
	 * Builds a new credit list in three passes. It drops credits dated after next year, sets
	 * undated credits aside, sorts the rest in the reverse of PersonCreditsComparator's order, and
	 * appends the undated ones at the end.
	 */
	public static void sortPersonCredits() {
		
		// The current year plus one. In 2024 the limit is 2025, so a
		// 2025 credit is kept and a 2026 credit is dropped.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR)+1;
		
		ArrayList<PersonCredit> MAIN_PERSON_CREDIT_LIST2 = new ArrayList<PersonCredit>();
		for (PersonCredit i : MAIN_PERSON_CREDIT_LIST) {
			// Undated credits skip the year test and are always kept.
			if (i.getReleaseDate()!=null && !i.getReleaseDate().equals("")) {
				// A year that does not parse as an integer throws NumberFormatException, which is
				// not caught here.
				if (Integer.valueOf(i.getReleaseDate().substring(0, 4)).intValue()>nextYear) {
					continue;
				}
			}
			MAIN_PERSON_CREDIT_LIST2.add(i);
		}
		
		ArrayList<PersonCredit> tmp = new ArrayList<PersonCredit>();
		// Because the scan runs backward, undated credits enter tmp in the reverse of their
		// original order and keep that reversed order when appended.
		for (int i=MAIN_PERSON_CREDIT_LIST2.size()-1;i>=0;i--) {
			if (MAIN_PERSON_CREDIT_LIST2.get(i).getReleaseDate()==null || 
					MAIN_PERSON_CREDIT_LIST2.get(i).getReleaseDate().equals("")) {
				tmp.add(MAIN_PERSON_CREDIT_LIST2.get(i));
				MAIN_PERSON_CREDIT_LIST2.remove(i);
			}
		}

		Collections.sort(MAIN_PERSON_CREDIT_LIST2,Collections.reverseOrder(new PersonCreditsComparator()));
		for (PersonCredit i : tmp) {
			MAIN_PERSON_CREDIT_LIST2.add(i);
		}
		
		MAIN_PERSON_CREDIT_LIST = MAIN_PERSON_CREDIT_LIST2;	
	}
	
	// selector: 1 = main movie list, 3 = similar movies list, 7 = coming soon list
	public static void setMovieListAsList(int selector) {
		
		// Each branch copies the chosen result list into a new ArrayList, so the TMDB result
		// object keeps its own order. It then sets undated movies aside, sorts the rest by
		// reversed MovieComparator and appends the undated ones. Any other selector changes
		// nothing.
		if (selector==Constants.CODE_MAIN_MOVIE_LIST) {
			MAIN_MOVIE_LIST_AS_LIST = new ArrayList<MovieDb>();
			
			for (MovieDb i : MAIN_MOVIE_LIST.getResults()) {
				MAIN_MOVIE_LIST_AS_LIST.add(i);
			}
			
			List<MovieDb> tmp = new ArrayList<MovieDb>();
			// Example: dates "2015", null, "2010" and "" give tmp = ["", null]. The final list is
			// the two sorted dated movies, followed by "" and then null.
			for (int i=MAIN_MOVIE_LIST_AS_LIST.size()-1;i>=0;i--) {
				if (MAIN_MOVIE_LIST_AS_LIST.get(i).getReleaseDate()==null || MAIN_MOVIE_LIST_AS_LIST.get(i).getReleaseDate().equals("")) {
					tmp.add(MAIN_MOVIE_LIST_AS_LIST.get(i));
					MAIN_MOVIE_LIST_AS_LIST.remove(i);
				}
			}
			
			
			// Only dated movies reach the comparator; undated ones are appended after it.
			Collections.sort(MAIN_MOVIE_LIST_AS_LIST,Collections.reverseOrder(new MovieComparator()));			
			for (MovieDb i : tmp) {
				MAIN_MOVIE_LIST_AS_LIST.add(i);
			}
			
		} else if (selector==Constants.CODE_TMDB_SIMILIA_LIST) {
			
			// Same steps as the main-list branch, applied to the similar list.
			TMDB_SIMILIA_LIST_AS_LIST = new ArrayList<MovieDb>();
			
			for (MovieDb i : TMDB_SIMILIA_LIST.getResults()) {
				TMDB_SIMILIA_LIST_AS_LIST.add(i);
			}
			
			List<MovieDb> tmp = new ArrayList<MovieDb>();
			for (int i=TMDB_SIMILIA_LIST_AS_LIST.size()-1;i>=0;i--) {
				if (TMDB_SIMILIA_LIST_AS_LIST.get(i).getReleaseDate()==null || TMDB_SIMILIA_LIST_AS_LIST.get(i).getReleaseDate().equals("")) {
					tmp.add(TMDB_SIMILIA_LIST_AS_LIST.get(i));
					TMDB_SIMILIA_LIST_AS_LIST.remove(i);
				}
			}

			
			Collections.sort(TMDB_SIMILIA_LIST_AS_LIST,Collections.reverseOrder(new MovieComparator()));
			for (MovieDb i : tmp) {
				TMDB_SIMILIA_LIST_AS_LIST.add(i);
			}
			

			
		} else if (selector==Constants.CODE_MAIN_COMING_SOON) {
			// Same steps again, applied to the coming-soon list.
			MAIN_COMING_SOON_LIST_AS_LIST = new ArrayList<MovieDb>();
			
			for (MovieDb i : MAIN_COMING_SOON_LIST.getResults()) {
				MAIN_COMING_SOON_LIST_AS_LIST.add(i);
			}
			
			List<MovieDb> tmp = new ArrayList<MovieDb>();
			for (int i=MAIN_COMING_SOON_LIST_AS_LIST.size()-1;i>=0;i--) {
				if (MAIN_COMING_SOON_LIST_AS_LIST.get(i).getReleaseDate()==null || MAIN_COMING_SOON_LIST_AS_LIST.get(i).getReleaseDate().equals("")) {
					tmp.add(MAIN_COMING_SOON_LIST_AS_LIST.get(i));
					MAIN_COMING_SOON_LIST_AS_LIST.remove(i);
				}
			}
			
			Collections.sort(MAIN_COMING_SOON_LIST_AS_LIST,Collections.reverseOrder(new MovieComparator()));					
			for (MovieDb i : tmp) {
				MAIN_COMING_SOON_LIST_AS_LIST.add(i);
			}
			
		}
	}

}
