/*
 * Checks both ways through the launcher: with no stored language it shows the language list, and
 * with one stored it goes straight on to the search screen in that language.
 */
package com.evreren;

import android.content.Context;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the first start asks for the language, and a stored language skips the question. */
public class FirstStartTest extends AppTestBase {

	@Test
	public void firstStartAsksForTheLanguageThenSearches() {
		MainActivity main = open(MainActivity.class, launcherIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_language_layout).getVisibility());
		assertEquals(2, count(main, R.id.main_list_language));
		assertEquals("English", row(main, R.id.main_list_language, 0));
		assertEquals("Italian", row(main, R.id.main_list_language, 1));

		// Choosing row 0 stores "English" under LANGUAGE in LANGUAGE_PREFERENCE before the search
		// screen opens; the watchlist label carries its count, 0 here.
		choose(main, R.id.main_list_language, 0);
		assertEquals("English", app().getSharedPreferences("LANGUAGE_PREFERENCE", Context.MODE_PRIVATE).getString("LANGUAGE", null));
		SearchActivity search = follow(main, SearchActivity.class);
		waitUntil("the genres", () -> spinner(search).getAdapter() != null);
		assertEquals("Coming soon", text(search, R.id.coming_soon));
		assertEquals("My watchlist (0)", text(search, R.id.offline_watchlist));
	}

	@Test
	public void storedLanguageSkipsTheList() {
		// With Italian stored, the language layout stays hidden while the waiting wheel shows, and
		// labels and genre names come in Italian.
		storeLanguage("Italian");
		MainActivity main = open(MainActivity.class, launcherIntent());
		assertFalse(main.findViewById(R.id.main_language_layout).isShown());
		assertTrue(main.findViewById(R.id.main_waiting_wheel).isShown());
		SearchActivity search = follow(main, SearchActivity.class);
		waitUntil("the genres", () -> spinner(search).getAdapter() != null);
		assertEquals("Prossime uscite", text(search, R.id.coming_soon));
		assertEquals("Azione", spinner(search).getAdapter().getItem(0));
	}
}
