/*
 * Checks the app's static helpers directly, without driving screens: list trimming and sorting in
 * Results, date windows and parsing in DateManager, WLManager storage and Constants lookups.
 * Fixtures are MovieDb and PersonCredit objects holding only a date, and MovieBean objects that
 * differ only in id and title.
 */
package com.evreren;

import com.evreren.beans.MovieBean;
import com.evreren.beans.MiniMovieBean;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.utils.DateManager;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.model.PersonCredit;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: Results' lists, DateManager, WLManager and Constants.getString. */
public class RulesTest extends AppTestBase {

	@Test
	public void trimYearsKeepsTheRangeAndUnreadableDates() {
		// From 1990 to 2000, the 1985 and 2005 releases go, while 1995, the empty date and the
		// unreadable "19x5-01-01" stay.
		Results.MAIN_MOVIE_LIST = new TmdbResultsList<MovieDb>(movies("1985-06-01", "1995-03-10", "2005-01-01", "", "19x5-01-01"));
		Results.MAIN_SEARCH_BEAN.setYearFrom("1990");
		Results.MAIN_SEARCH_BEAN.setYearTo("2000");
		Results.trimYears();
		assertEquals("1995-03-10,,19x5-01-01", dates(Results.MAIN_MOVIE_LIST.getResults()));

		// With yearTo empty and yearFrom still 1990, the range is open above: 2005 stays and 1985
		// goes.
		Results.MAIN_MOVIE_LIST = new TmdbResultsList<MovieDb>(movies("1985-06-01", "2005-01-01"));
		Results.MAIN_SEARCH_BEAN.setYearTo("");
		Results.trimYears();
		assertEquals("2005-01-01", dates(Results.MAIN_MOVIE_LIST.getResults()));
	}

	@Test
	public void movieListsGoNewestFirstWithUndatedLast() {
		// Selectors 1, 3 and 7 pick the main, similar and coming-soon lists; each sorts into its
		// own _AS_LIST field.
		for (int selector : new int[] { 1, 3, 7 }) {
			TmdbResultsList<MovieDb> source = new TmdbResultsList<MovieDb>(movies("19x5-01-01", "1990-01-01", "", "2001-05-05", null, "1995-12-31"));
			Results.MAIN_MOVIE_LIST = Results.TMDB_SIMILIA_LIST = Results.MAIN_COMING_SOON_LIST = source;
			Results.setMovieListAsList(selector);
			List<MovieDb> sorted = selector == 1 ? Results.MAIN_MOVIE_LIST_AS_LIST
					: selector == 3 ? Results.TMDB_SIMILIA_LIST_AS_LIST : Results.MAIN_COMING_SOON_LIST_AS_LIST;
			// Dated entries go newest first, then the unreadable, null and empty dates; the second
			// check shows the source list keeps its original order.
			assertEquals("2001-05-05,1995-12-31,1990-01-01,19x5-01-01,null,", dates(sorted));
			assertEquals("19x5-01-01,1990-01-01,,2001-05-05,null,1995-12-31", dates(source.getResults()));
		}
	}

	@Test
	public void personCreditsDropTheFarFutureAndPutUndatedLast() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Results.MAIN_PERSON_CREDIT_LIST = new ArrayList<PersonCredit>();
		// Relative to this year Y, a Y+2 date is dropped while a Y+1 date is kept and leads. A
		// bare "2003" is not read as a date, so it lands after the dated credits, ahead of the
		// blank and null ones.
		String[][] credits = { { "year only", "2003" }, { "old", "1990-01-01" }, { "far", (year + 2) + "-01-01" },
				{ "next", (year + 1) + "-06-01" }, { "undated", null }, { "mid", "2005-05-05" }, { "blank", "" } };
		for (String[] c : credits) {
			PersonCredit credit = new PersonCredit();
			credit.setMovieTitle(c[0]);
			credit.setReleaseDate(c[1]);
			Results.MAIN_PERSON_CREDIT_LIST.add(credit);
		}
		Results.sortPersonCredits();
		List<String> titles = new ArrayList<String>();
		for (PersonCredit c : Results.MAIN_PERSON_CREDIT_LIST) {
			titles.add(c.getMovieTitle());
		}
		assertEquals(Arrays.asList("next", "mid", "old", "year only", "blank", "undated"), titles);
	}

	@Test
	public void dateManagerWindowAndParsing() {
		// Two weeks ago is today minus 15 and two months forward is today plus 60; the window
		// admits days -14 and 59 but not -15 or 61.
		assertEquals(day(-15), DateManager.getTwoWeeksAgoAsString());
		assertEquals(day(60), DateManager.getTwoMonthsForwardAsString());
		assertFalse(DateManager.isInThisPeriod(day(-15)));
		assertTrue(DateManager.isInThisPeriod(day(-14)));
		assertTrue(DateManager.isInThisPeriod(day(59)));
		assertFalse(DateManager.isInThisPeriod(day(61)));
		assertFalse(DateManager.isInThisPeriod("soon"));
		// Today counts as the future. Months come back zero-based, July giving 6; a trailing "T10"
		// gives day 0, null gives year 0, and a dd/MM/yyyy string gives no Date.
		assertTrue(DateManager.isInTheFuture(day(0)));
		assertFalse(DateManager.isInTheFuture(day(-1)));
		assertFalse(DateManager.isInTheFuture(null));
		assertEquals(2015, DateManager.getYearFromDateString("2015-07-24"));
		assertEquals(6, DateManager.getMonthFromDateString("2015-07-24"));
		assertEquals(24, DateManager.getDayFromDateString("2015-07-24"));
		assertEquals(0, DateManager.getDayFromDateString("2015-07-24T10"));
		assertEquals(0, DateManager.getYearFromDateString(null));
		assertNull(DateManager.getDateFromString("24/07/2015"));
	}

	@Test
	public void watchlistAddRemoveReplaceAndMerge() {
		WLManager wl = WLManager.getInstance(app());
		wl.add(movie(1, "One"));
		wl.add(movie(2, "Two"));
		// Removing an id that is not saved changes nothing.
		wl.remove(5);
		assertEquals(2, wl.getWatchlistSize());
		wl.remove(1);
		assertEquals("2", ids(wl.getWatchlistIndex()));
		assertNull(wl.getSavedMovie("1"));
		// The saved movie comes back with every checked field as it was stored.
		MovieBean saved = wl.getSavedMovie("2");
		assertEquals("Two|Drama|Ada Quill|Ben Brook|Plot|90'|[Ben Brook, Eli East]|6.5",
				String.join("|", saved.getTitle(), saved.getGenre(), saved.getDirection(), saved.getCast(), saved.getOverview(),
						saved.getDuration(), String.valueOf(saved.getActorList()), String.valueOf(saved.getVoteAverage())));

		wl.add(movie(1, "One"));
		ArrayList<MovieBean> actual = new ArrayList<MovieBean>(Arrays.asList(wl.getSavedMovie("2"), wl.getSavedMovie("1")));
		// With the last flag true, the incoming entries merge into the current ones: id 3 is added
		// and id 2 takes the incoming title.
		wl.writeWatchlist(wl.getWatchlistIndex(), actual, index(movie(2, "Two again"), movie(3, "Three")),
				new ArrayList<MovieBean>(Arrays.asList(movie(2, "Two again"), movie(3, "Three"))), true);
		assertEquals("1,2,3", ids(wl.getWatchlistIndex()));
		assertEquals("Two again", wl.getSavedMovie("2").getTitle());

		actual = new ArrayList<MovieBean>(Arrays.asList(wl.getSavedMovie("1"), wl.getSavedMovie("2"), wl.getSavedMovie("3")));
		// With the flag false, the incoming entries replace the whole watchlist, so ids 1 to 3 are
		// gone.
		wl.writeWatchlist(wl.getWatchlistIndex(), actual, index(movie(4, "Four")),
				new ArrayList<MovieBean>(Arrays.asList(movie(4, "Four"))), false);
		assertEquals("4", ids(wl.getWatchlistIndex()));
		assertNull(wl.getSavedMovie("1"));
		assertEquals("Four", wl.getSavedMovie("4").getTitle());
	}

	@Test
	public void getStringFallsBackToEnglish() {
		Constants.MY_LANGUAGE = "Italian";
		assertEquals("Genere", Constants.getString(Constants.GENRE, app()));
		assertEquals("it", Constants.getString(Constants.ISO_LANGUAGE, app()));
		// Any language other than Italian, even lower-case "english" or an empty one, falls back
		// to English.
		for (String language : new String[] { "English", "", "english" }) {
			Constants.MY_LANGUAGE = language;
			assertEquals("Genre", Constants.getString(Constants.GENRE, app()));
			assertEquals("en", Constants.getString(Constants.ISO_LANGUAGE, app()));
		}
		assertEquals("What will you watch tonight?", Constants.getString(Constants.SEARCH_SLOGAN, app()));
		// FOR_TITLE is empty in English, and the genre list helper gives null while GENRE_LIST is
		// null.
		assertEquals("", Constants.getString(Constants.FOR_TITLE, app()));
		assertNull(Constants.getGenreListAsList());
	}

	/**
	 * Builds MovieDb objects carrying only a release date, in argument order; null dates are
	 * allowed.
	 */
	private static List<MovieDb> movies(String... dates) {
		List<MovieDb> movies = new ArrayList<MovieDb>();
		for (String date : dates) {
			MovieDb movie = new MovieDb();
			movie.setReleaseDate(date);
			movies.add(movie);
		}
		return movies;
	}

	/**
	 * Joins release dates with commas; a null date prints as "null" and an empty one as nothing
	 * between two commas.
	 */
	private static String dates(List<MovieDb> movies) {
		return movies.stream().map(m -> String.valueOf(m.getReleaseDate())).collect(Collectors.joining(","));
	}

	private static MovieBean movie(int id, String title) {
		MovieBean m = new MovieBean();
		m.setId(id);
		m.setTitle(title);
		m.setYear("01/01/2001");
		m.setGenre("Drama");
		m.setDirection("Ada Quill");
		m.setCast("Ben Brook");
		m.setOverview("Plot");
		m.setDuration("90'");
		m.setActorList(new ArrayList<String>(Arrays.asList("Ben Brook", "Eli East")));
		m.setVoteAverage(6.5f);
		return m;
	}

	/**
	 * Index entries copy only id and title; year and rating stay at their defaults.
	 */
	private static ArrayList<MiniMovieBean> index(MovieBean... movies) {
		ArrayList<MiniMovieBean> index = new ArrayList<MiniMovieBean>();
		for (MovieBean m : movies) {
			MiniMovieBean mini = new MiniMovieBean();
			mini.setId(m.getId());
			mini.setTitle(m.getTitle());
			index.add(mini);
		}
		return index;
	}

	private static String ids(List<MiniMovieBean> index) {
		return index.stream().map(m -> String.valueOf(m.getId())).collect(Collectors.joining(","));
	}
}
