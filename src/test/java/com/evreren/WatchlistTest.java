package com.evreren;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.evreren.beans.MovieBean;
import com.evreren.beans.WatchlistBean;
import com.evreren.managers.WLManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 to 13: the offline watchlist, its export and import, and imports from other apps. */
public class WatchlistTest extends AppTestBase {

	private static final String BACKUP = "{\"index\":[{\"id\":99,\"title\":\"Lost Film\",\"year\":\"01/02/2003\",\"voteAverage\":5.1}],"
			+ "\"watchlist\":[{\"id\":99,\"title\":\"Lost Film\",\"year\":\"01/02/2003\",\"genre\":\"Drama\",\"direction\":\"...\","
			+ "\"cast\":\"...\",\"overview\":\"Gone.\",\"duration\":\"90'\",\"myUri\":\"\",\"actorList\":[],\"voteAverage\":5.1}]}";

	private static final String STAR_ONE = "Star One|20/05/1990|Action, Drama|Ada Quill|Ben Brook|Carl Cole|Dora Dunn|Eli East|Fay Ford"
			+ "|The first star.|120'";

	@Test
	public void watchlistFromAddToRemoval() {
		SearchActivity search = launch();
		MovieDetailsActivity details = details(searchTitle(search, "star one"), 0);
		assertEquals(R.drawable.plus_red, mark(details));
		click(details, R.id.main_add_watchlist);
		assertEquals("Added to your watchlist", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		assertEquals(R.drawable.del_red, mark(follow(details, MovieDetailsActivity.class)));

		resume(search);
		assertEquals("My watchlist (1)", text(search, R.id.offline_watchlist));
		click(search, R.id.offline_watchlist);
		WatchlistActivity watchlist = follow(search, WatchlistActivity.class);
		assertEquals("Star One|1990|7.4", row(watchlist, R.id.main_movie_list, 0));
		choose(watchlist, R.id.main_movie_list, 0);
		WatchlistDetailsActivity saved = follow(watchlist, WatchlistDetailsActivity.class);
		assertEquals(STAR_ONE, shown(saved));

		click(saved, R.id.online_options);
		assertEquals("Star One", text(follow(saved, MovieDetailsActivity.class), R.id.movie_title_line));
		resume(saved);
		WLManager.getInstance(app()).add(new Gson().fromJson(BACKUP, WatchlistBean.class).getWatchlist().get(0));
		shadowOf(saved).clickMenuItem(R.id.settings_offline_watchlist);
		WatchlistActivity again = follow(saved, WatchlistActivity.class);
		choose(again, R.id.main_movie_list, 1);
		assertEquals("Lost Film", text(follow(again, WatchlistDetailsActivity.class), R.id.movie_title_line));
		resume(saved);
		assertEquals(STAR_ONE, shown(saved));
		click(saved, R.id.main_add_watchlist);
		assertEquals("Removed from your watchlist", ShadowToast.getTextOfLatestToast());
		assertEquals(1, WLManager.getInstance(app()).getWatchlistSize());
		assertEquals("Lost Film", WLManager.getInstance(app()).getSavedMovie("99").getTitle());
		WLManager.getInstance(app()).remove(99);
		resume(watchlist);
		assertEquals(MainActivity.class.getName(), started(watchlist).getComponent().getClassName());
	}

	@Test
	public void exportThenImportReplacingOrMerging() {
		SearchActivity search = launch();
		MovieDetailsActivity details = details(searchTitle(search, "star one"), 0);
		click(details, R.id.main_add_watchlist);
		resume(search);
		click(search, R.id.offline_watchlist);
		WatchlistActivity watchlist = follow(search, WatchlistActivity.class);

		click(watchlist, R.id.export_button);
		assertEquals("Export your watchlist now?", answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Watchlist exported. Share the backup?", answer(AlertDialog.BUTTON_POSITIVE));
		String[] backups = app().getFilesDir().list((dir, name) -> name.startsWith("BKP_"));
		assertEquals(1, backups.length);
		Intent chooser = started(watchlist);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", share.getType());
		assertEquals("content://com.mydomain.fileprovider/backups/" + backups[0], share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		WLManager.getInstance(app()).remove(11);
		MovieBean two = new MovieBean();
		two.setId(12);
		two.setTitle("Star Two");
		two.setYear("10/03/1995");
		WLManager.getInstance(app()).add(two);

		watchlist = importLastBackup(watchlist, true);
		assertEquals("Star Two|1995|", row(watchlist, R.id.main_movie_list, 0));
		assertEquals("Star One|1990|7.4", row(watchlist, R.id.main_movie_list, 1));
		watchlist = importLastBackup(watchlist, false);
		assertEquals(1, count(watchlist, R.id.main_movie_list));
		assertEquals("Star One|1990|7.4", row(watchlist, R.id.main_movie_list, 0));
		choose(watchlist, R.id.main_movie_list, 0);
		assertEquals(STAR_ONE, shown(follow(watchlist, WatchlistDetailsActivity.class)));
	}

	private static String shown(WatchlistDetailsActivity saved) {
		return texts(saved.getWindow().getDecorView(), R.id.movie_title_line, R.id.movie_year_line, R.id.genre_text,
				R.id.direction_text, R.id.cast_text, R.id.cast_text2, R.id.cast_text3, R.id.cast_text4, R.id.cast_text5,
				R.id.overview_text, R.id.duration_label);
	}

	private WatchlistActivity importLastBackup(WatchlistActivity watchlist, boolean merge) {
		click(watchlist, R.id.import_button);
		assertEquals("Last export date: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), answer(AlertDialog.BUTTON_POSITIVE));
		return importChosen(follow(watchlist, ImportWatchlistActivity.class), merge);
	}

	/** Answers the import question of the import screen that shows, and opens the watchlist. */
	private WatchlistActivity importChosen(ImportWatchlistActivity importer, boolean merge) {
		AlertDialog question = showing();
		assertEquals("Restore the watchlist from this backup?", shadowOf(question).getTitle().toString());
		if (merge) {
			shadowOf(question).clickOnItem(0);
		}
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WatchlistActivity watchlist = follow(importer, WatchlistActivity.class);
		assertEquals("Watchlist imported", dialog());
		return watchlist;
	}

	@Test
	public void importFromAnotherAppAsFileOrAttachment() throws Exception {
		File file = new File(app().getCacheDir(), "shared.msw");
		Files.write(file.toPath(), "not a backup".getBytes(StandardCharsets.UTF_8));
		launch();
		ImportWatchlistActivity refused = open(ImportWatchlistActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream"));
		showing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("The backup could not be imported", dialog());
		assertNull(shadowOf(refused).getNextStartedActivity());

		Files.write(file.toPath(), BACKUP.getBytes(StandardCharsets.UTF_8));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
		assertEquals(ImportWatchlistActivity.class.getName(), resolve(view).getClassName());
		WatchlistActivity watchlist = importChosen(open(ImportWatchlistActivity.class, view), false);
		assertEquals("Lost Film|2003|5.1", row(watchlist, R.id.main_movie_list, 0));
		choose(watchlist, R.id.main_movie_list, 0);
		WatchlistDetailsActivity lost = follow(watchlist, WatchlistDetailsActivity.class);
		click(lost, R.id.online_options);
		assertEquals("The search failed, please try again later", dialog());
		click(lost, R.id.online_options);
		back(lost);
		pause(1500);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		storeLanguage("");
		Uri attachment = Uri.parse("content://mail.attachments/7");
		shadowOf(app().getContentResolver()).registerInputStream(attachment, new ByteArrayInputStream(BACKUP.getBytes(StandardCharsets.UTF_8)));
		view = new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "application/octet-stream");
		assertEquals(ImportWatchlistActivity.class.getName(), resolve(view).getClassName());
		ImportWatchlistActivity waiting = open(ImportWatchlistActivity.class, view);
		MainActivity main = follow(waiting, MainActivity.class);
		assertTrue(main.findViewById(R.id.main_language_layout).isShown());
		choose(main, R.id.main_list_language, 0);
		assertEquals(1, count(importChosen(follow(main, ImportWatchlistActivity.class), true), R.id.main_movie_list));
	}

	private static ComponentName resolve(Intent intent) {
		return app().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName();
	}

	private static int mark(MovieDetailsActivity details) {
		Button button = (Button) details.findViewById(R.id.main_add_watchlist);
		return shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId();
	}
}
