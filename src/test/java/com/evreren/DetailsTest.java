/*
 * Drives the details, similar, person and coming-soon screens against the local TMDb server from
 * AppTestBase, opening each screen from the intent the one before sends. List positions follow the
 * app's newest-first order, so the expected rows depend on the catalogue's release dates, two of
 * which move with today's date.
 */
package com.evreren;

import android.content.Intent;
import android.provider.CalendarContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Jobs 7 to 10: a movie's details, its similar titles, its people, and coming soon. */
public class DetailsTest extends AppTestBase {

	@Test
	public void detailsShowTheMovieAndSendItsIntents() {
		// The "star" results come newest first (Star Three, Star Two, Star One), so position 2 is
		// Star One.
		MovieDetailsActivity details = details(searchTitle(launch(), "star"), 2);
		assertEquals("Star One", text(details, R.id.movie_title_line));
		// The release date shows as dd/MM/yyyy.
		assertEquals("20/05/1990", text(details, R.id.movie_year_line));
		assertEquals("Action, Drama", text(details, R.id.genre_text));
		assertEquals("Ada Quill", text(details, R.id.direction_text));
		assertEquals("Ben Brook", text(details, R.id.cast_text));
		// cast_text5 holds the fifth cast name.
		assertEquals("Fay Ford", text(details, R.id.cast_text5));
		assertEquals("The first star.", text(details, R.id.overview_text));
		assertEquals("120'", text(details, R.id.duration_label));

		// Trailer and poster open ACTION_VIEW intents on a YouTube watch URL and a w500 image URL;
		// for this 1990 release the calendar button is expected not to be clickable.
		click(details, R.id.trailer_button);
		assertView("https://www.youtube.com/watch?v=abc123", started(details));
		click(details, R.id.main_movie_icon);
		assertView("http://image.tmdb.org/t/p/w500/one.jpg", started(details));
		assertFalse(details.findViewById(R.id.add2calendar_button).isClickable());
	}

	@Test
	public void similarTitlesAndTheirDetails() {
		// "star one" yields a single match, so position 0 is Star One.
		MovieDetailsActivity details = details(searchTitle(launch(), "star one"), 0);
		click(details, R.id.go_similar_tmdb);
		TmdbSimiliaListActivity similar = follow(details, TmdbSimiliaListActivity.class);
		assertEquals("Similar to \"Star One\"", text(similar, R.id.titles_similar_to));
		// The similar list has two pages; row 1 has no rating and row 2 neither year nor rating,
		// so those fields come out empty between the separators.
		assertEquals("1 : 2", text(similar, R.id.search_page_progress));
		assertEquals("Star Four|2010|", row(similar, R.id.main_movie_list, 1));
		assertEquals("Lone Star||", row(similar, R.id.main_movie_list, 2));

		// Row 0 is Soon Inside, dated ten days ahead in the catalogue, so its calendar button
		// sends an insert intent.
		MovieDetailsActivity soon = details(similar, 0);
		assertEquals("Soon Inside", text(soon, R.id.movie_title_line));
		assertEquals("Drama", text(soon, R.id.genre_text));
		click(soon, R.id.add2calendar_button);
		Intent insert = started(soon);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("\"Soon Inside\" comes out", insert.getStringExtra(CalendarContract.Events.TITLE));
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		// The event begins at 9 on the release day; pattern H prints the hour with no leading
		// zero.
		assertEquals(day(10) + " 9", new java.text.SimpleDateFormat("yyyy-MM-dd H").format(begin.getTime()));
	}

	@Test
	public void peopleFromTheDetailsAndTheirCredits() {
		MovieDetailsActivity details = details(searchTitle(launch(), "star one"), 0);
		click(details, R.id.direction_text);
		MainPersonDetailsActivity ada = follow(details, MainPersonDetailsActivity.class);
		assertEquals("Ada Quill directs films about stars.", text(ada, R.id.actor_biography_label));
		// Ada's four credits come newest first with the undated Lone Star last; the year is cut
		// from day(10) so the row still matches when ten days ahead falls in the next year.
		assertEquals(4, count(ada, R.id.main_movie_list));
		assertEquals("Soon Inside|" + day(10).substring(0, 4) + "|", row(ada, R.id.main_movie_list, 0));
		assertEquals("Star Two|1995|", row(ada, R.id.main_movie_list, 1));
		assertEquals("Star One|1990|", row(ada, R.id.main_movie_list, 2));
		assertEquals("Lone Star||", row(ada, R.id.main_movie_list, 3));
		assertEquals("Star Two", text(details(ada, 1), R.id.movie_title_line));

		// Back on Star One's details, the watchlist button leads to a fresh details screen for the
		// same movie.
		resume(details);
		click(details, R.id.main_add_watchlist);
		details = follow(details, MovieDetailsActivity.class);
		assertEquals("Star One", text(details, R.id.movie_title_line));
		click(details, R.id.cast_text);
		MainPersonDetailsActivity ben = follow(details, MainPersonDetailsActivity.class);
		assertEquals("Ben Brook", text(ben, R.id.actor_name_label));
		assertEquals("Star Three|2001|", row(ben, R.id.main_movie_list, 0));
	}

	@Test
	public void comingSoonOpensTheRightDetails() throws Exception {
		SearchActivity search = launch();
		click(search, R.id.coming_soon);
		ComingSoonListActivity soon = follow(search, ComingSoonListActivity.class);
		// The two coming-soon rows are Soon Inside at today plus ten and Soon Edge at today minus
		// fifteen, with dates in the form display gives.
		assertEquals(2, count(soon, R.id.main_movie_list));
		assertEquals("Soon Inside|" + display(day(10)) + "|", row(soon, R.id.main_movie_list, 0));
		assertEquals("Soon Edge|" + display(day(-15)) + "|", row(soon, R.id.main_movie_list, 1));

		choose(soon, R.id.main_movie_list, 0);
		ComingSoonDetailsActivity inside = follow(soon, ComingSoonDetailsActivity.class);
		assertEquals("Soon Inside", text(inside, R.id.movie_title_line));
		assertEquals(display(day(10)), text(inside, R.id.movie_year_line));
		click(inside, R.id.add2calendar_button);
		assertEquals("\"Soon Inside\" comes out", started(inside).getStringExtra(CalendarContract.Events.TITLE));
		click(inside, R.id.direction_text);
		assertEquals("Star Two", text(details(follow(inside, MainPersonDetailsActivity.class), 1), R.id.movie_title_line));
		resume(inside);
		click(inside, R.id.main_add_watchlist);
		inside = follow(inside, ComingSoonDetailsActivity.class);
		assertEquals("Soon Inside", text(inside, R.id.movie_title_line));
		// With the server down, the similar request starts and the screen closes at once; after
		// 1.5 seconds no error dialog may show. startServer builds a new server with fresh dates
		// and replaces the static field, so stopServer later stops that one.
		server.stop();
		click(inside, R.id.go_similar_tmdb);
		back(inside);
		pause(1500);
		startServer();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// After the failed request the coming-soon list still opens details for its second row.
		resume(soon);
		assertEquals("Soon Edge", text(details(soon, 1), R.id.movie_title_line));
	}

	/**
	 * Turns yyyy-MM-dd into dd/MM/yyyy by slicing fixed positions, e.g. "2015-07-24" gives
	 * "24/07/2015", so the input must have exactly that layout.
	 */
	private static String display(String day) {
		return day.substring(8) + "/" + day.substring(5, 7) + "/" + day.substring(0, 4);
	}

	private static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
