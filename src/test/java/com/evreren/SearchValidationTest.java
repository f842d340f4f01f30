package com.evreren;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The search screen's checks of the years and of the search text, branch by branch. */
public class SearchValidationTest extends AppTestBase {

	private static final String INVALID = "Please enter a valid year range: years from 1901 to 2099, the first not after the second";

	@Test
	public void yearRangeRules() {
		SearchActivity search = launch();
		click(search, R.id.radio_button_year);
		String[][] invalid = { { "", "" }, { "1900", "" }, { "", "2100" }, { "19x0", "" }, { "1990", "20x0" } };
		for (String[] years : invalid) {
			type(search, R.id.search_4year_from_box, years[0]);
			type(search, R.id.search_4year_to_box, years[1]);
			click(search, R.id.search_4year_button);
			assertEquals(years[0] + "-" + years[1], INVALID, dialog());
		}
		String[][] valid = { { "1901", "" }, { "", "2099" }, { "1995", "1995" } };
		for (String[] years : valid) {
			type(search, R.id.search_4year_from_box, years[0]);
			type(search, R.id.search_4year_to_box, years[1]);
			click(search, R.id.search_4year_button);
			follow(search, MainMovieListActivity.class);
			resume(search);
			click(search, R.id.radio_button_year);
		}
	}

	@Test
	public void searchTextRules() {
		SearchActivity search = launch();
		String hundred = new String(new char[100]).replace('\0', 'x');
		type(search, R.id.search_search_box, "  " + hundred + "  ");
		click(search, R.id.search_4title_button);
		assertEquals("No results found", dialog());

		click(search, R.id.radio_button_person);
		type(search, R.id.search_person_box, " \t ");
		click(search, R.id.search_4person_button);
		assertEquals("Please type something to search for", dialog());
		type(search, R.id.search_person_box, hundred + "y");
		click(search, R.id.search_4person_button);
		assertEquals("The search text is too long (100 characters at most)", dialog());
		assertEquals("", text(search, R.id.search_person_box));
	}
}
