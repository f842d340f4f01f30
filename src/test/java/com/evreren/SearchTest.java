/*
 * Drives the search screen's title, year, genre and person searches against the catalogue served
 * by AppTestBase, checks the input rules that stop a search with a dialog, and follows the results
 * into list and detail screens. The last test stops the server to reach the error path and
 * restarts it afterwards.
 */
package com.evreren;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 6: the four searches of the search screen and the paging of their results. */
public class SearchTest extends AppTestBase {

	@Test
	public void titleSearchListsTitleYearAndRating() {
		SearchActivity search = launch();
		// Input of spaces only counts as empty.
		type(search, R.id.search_search_box, "   ");
		click(search, R.id.search_4title_button);
		assertEquals("Please type something to search for", dialog());
		// A 101-character string, one past the limit the message states, is rejected.
		type(search, R.id.search_search_box, new String(new char[101]).replace('\0', 'x'));
		click(search, R.id.search_4title_button);
		assertEquals("The search text is too long (100 characters at most)", dialog());

		MainMovieListActivity list = searchTitle(search, "star");
		assertEquals("Search results from TMDb ", text(list, R.id.search_powered_label));
		assertEquals(3, count(list, R.id.main_movie_list));
		// Rows read title|year|rating, newest first; Star Two's rating shows as "6" with no
		// decimal.
		assertEquals("Star Three|2001|6.2", row(list, R.id.main_movie_list, 0));
		assertEquals("Star Two|1995|6", row(list, R.id.main_movie_list, 1));
		assertEquals("Star One|1990|7.4", row(list, R.id.main_movie_list, 2));
	}

	@Test
	public void pagingFollowsTheArrows() {
		MainMovieListActivity list = searchTitle(launch(), "star");
		assertEquals("1 : 2", text(list, R.id.search_page_progress));
		// Arrows are checked by the drawable resource they were made from: on page 1 of 2 only the
		// right one is active.
		assertEquals(R.drawable.left_inactive, shadowOf(list, R.id.search_arrow_left));
		assertEquals(R.drawable.right_active, shadowOf(list, R.id.search_arrow_right));

		click(list, R.id.search_arrow_right);
		// Page changes load in the background, so the test waits for the progress label before
		// reading rows.
		waitUntil("page 2", () -> text(list, R.id.search_page_progress).equals("2 : 2"));
		assertEquals(2, count(list, R.id.main_movie_list));
		assertEquals("Star Four|2010|", row(list, R.id.main_movie_list, 0));
		assertEquals("Lone Star||", row(list, R.id.main_movie_list, 1));
		assertEquals(R.drawable.left_active, shadowOf(list, R.id.search_arrow_left));
		assertEquals(R.drawable.right_inactive, shadowOf(list, R.id.search_arrow_right));

		click(list, R.id.search_arrow_left);
		waitUntil("page 1", () -> text(list, R.id.search_page_progress).equals("1 : 2"));
		assertEquals("Star Three|2001|6.2", row(list, R.id.main_movie_list, 0));
	}

	@Test
	public void yearSearchKeepsTheRange() {
		SearchActivity search = launch();
		click(search, R.id.radio_button_year);
		type(search, R.id.search_4year_from_box, "2000");
		// A start after the end is rejected, and so is 1890, below the 1901 to 2099 range the
		// message gives.
		type(search, R.id.search_4year_to_box, "1990");
		click(search, R.id.search_4year_button);
		assertEquals("Please enter a valid year range: years from 1901 to 2099, the first not after the second", dialog());
		type(search, R.id.search_4year_from_box, "1890");
		click(search, R.id.search_4year_button);
		assertTrue(dialog().startsWith("Please enter a valid year range"));

		type(search, R.id.search_4year_from_box, "1990");
		type(search, R.id.search_4year_to_box, "1999");
		click(search, R.id.search_4year_button);
		MainMovieListActivity list = follow(search, MainMovieListActivity.class);
		// 1990 to 1999 keeps only Star Two and Star One, the 1990 lower bound included.
		assertEquals(2, count(list, R.id.main_movie_list));
		assertEquals("Star Two|1995|6", row(list, R.id.main_movie_list, 0));
		assertEquals("Star One|1990|7.4", row(list, R.id.main_movie_list, 1));
	}

	@Test
	public void genreSearchFindsTheGenresMovies() {
		SearchActivity search = launch();
		// The spinner holds the four catalogue genres in English; index 2 is Comedy.
		assertEquals(4, spinner(search).getAdapter().getCount());
		assertEquals("Comedy", spinner(search).getAdapter().getItem(2));
		click(search, R.id.radio_button_genre);
		assertTrue(search.findViewById(R.id.search_4genre_table).isShown());
		spinner(search).setSelection(2);
		click(search, R.id.search_4genre_button);
		MainMovieListActivity list = follow(search, MainMovieListActivity.class);
		assertEquals(2, count(list, R.id.main_movie_list));
		assertEquals("Star Two|1995|6", row(list, R.id.main_movie_list, 0));
		assertEquals("Laugh Track|1985|", row(list, R.id.main_movie_list, 1));
	}

	@Test
	public void personSearchOpensNoneOneOrTheList() {
		SearchActivity search = launch();
		click(search, R.id.radio_button_person);
		// No match gives a dialog, a single match opens the person at once, and several matches
		// open a list.
		type(search, R.id.search_person_box, "nobody");
		click(search, R.id.search_4person_button);
		assertEquals("No results found", dialog());

		type(search, R.id.search_person_box, "Ada");
		click(search, R.id.search_4person_button);
		MainPersonDetailsActivity ada = follow(search, MainPersonDetailsActivity.class);
		assertEquals("Ada Quill", text(ada, R.id.actor_name_label));

		resume(search);
		type(search, R.id.search_person_box, "brook");
		click(search, R.id.search_4person_button);
		MainPersonListActivity people = follow(search, MainPersonListActivity.class);
		assertEquals(2, count(people, R.id.main_person_list));
		assertEquals("Ben Brook", row(people, R.id.main_person_list, 0));
		choose(people, R.id.main_person_list, 1);
		MainPersonDetailsActivity bella = follow(people, MainPersonDetailsActivity.class);
		assertEquals("Bella Brook", text(bella, R.id.actor_name_label));
		assertEquals("Bella Brook sings and acts.", text(bella, R.id.actor_biography_label));
	}

	@Test
	public void failingServiceShowsTheErrorDialog() throws Exception {
		SearchActivity search = launch();
		// With the server stopped the title search fails, the error dialog shows and the waiting
		// wheel is hidden; finally restarts the server even when an assertion fails.
		server.stop();
		try {
			type(search, R.id.search_search_box, "star");
			click(search, R.id.search_4title_button);
			assertEquals("The search failed, please try again later", dialog());
			assertFalse(search.findViewById(R.id.search_waiting_wheel).isShown());
		} finally {
			startServer();
		}
	}

	/**
	 * Resource id that the ImageButton's current drawable was created from, read through
	 * Robolectric's drawable shadow.
	 */
	private static int shadowOf(MainMovieListActivity list, int id) {
		return org.robolectric.Shadows.shadowOf(((android.widget.ImageButton) list.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
