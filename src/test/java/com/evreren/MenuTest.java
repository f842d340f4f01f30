/*
 * Clicks the search screen's menu items through Robolectric's shadow and checks what each leaves
 * behind: the stored preference, static state, started intents, toasts and finishing screens.
 */
package com.evreren;

import android.content.Context;
import android.content.Intent;

import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the menu's change language, offline watchlist and home. */
public class MenuTest extends AppTestBase {

	@Test
	public void changeLanguageGoesBackToTheLanguageList() {
		SearchActivity search = launch();
		shadowOf(search).clickMenuItem(R.id.settings_change_language);
		// Changing language writes an empty string rather than removing the key, clears the genre
		// list, and relaunches with FLAG_ACTIVITY_CLEAR_TOP so the language list shows again.
		assertEquals("", app().getSharedPreferences("LANGUAGE_PREFERENCE", Context.MODE_PRIVATE).getString("LANGUAGE", null));
		assertNull(Constants.GENRE_LIST);
		Intent relaunch = started(search);
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity main = open(MainActivity.class, relaunch);
		assertTrue(main.findViewById(R.id.main_list_language).isShown());
	}

	@Test
	public void offlineWatchlistWhenEmptyOnlyTellsSo() {
		SearchActivity search = launch();
		shadowOf(search).clickMenuItem(R.id.settings_offline_watchlist);
		// An empty watchlist gives only a toast and starts no screen.
		assertEquals("Your watchlist is empty", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void homeClosesTheScreensBackToTheSearch() {
		SearchActivity search = launch();
		MainMovieListActivity list = searchTitle(search, "star");
		MovieDetailsActivity details = details(list, 0);
		// Home finishes the details screen at once; the results list finishes only once it is
		// resumed, and the search screen stays, with no app restart flagged.
		shadowOf(details).clickMenuItem(R.id.settings_home);
		assertTrue(details.isFinishing());
		resume(list);
		assertTrue(list.isFinishing());
		resume(search);
		assertFalse(search.isFinishing());
		assertFalse(CommonMethods.RESTART_APP);
	}
}
