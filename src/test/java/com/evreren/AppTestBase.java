package com.evreren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evreren.beans.SearchBean;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.FileManager;
import com.evreren.managers.WLManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tmdbstub.TmdbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the TMDb stand-in, serving the test catalogue
 * (src/test/resources/tmdb/catalogue.json, where "@+10" stands for the date ten days from today).
 * The app's screens wait for their AsyncTasks on threads of their own and post back with
 * runOnUiThread, so the helpers idle the main looper until what is expected shows, within a bound.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static TmdbServer server;
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	@BeforeClass
	public static void startServer() throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("src/test/resources/tmdb/catalogue.json")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("@([+-]\\d+)").matcher(json);
		StringBuffer catalogue = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(catalogue, day(Integer.parseInt(m.group(1))));
		}
		m.appendTail(catalogue);
		File file = File.createTempFile("catalogue", ".json");
		Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
		server = TmdbServer.start(file.getPath());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app keeps its state in statics and singletons, which outlive a test's application. */
	@Before
	public void resetAppState() throws Exception {
		for (Class<?> c : new Class<?>[] { WLManager.class, FileManager.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Constants.GENRE_LIST = null;
		Constants.MY_LANGUAGE = "";
		CommonMethods.RESTART_APP = false;
		Results.MAIN_SEARCH_BEAN = new SearchBean();
		Results.PENDING_IMPORT = false;
		Results.PENDING_IMPORT_TEXT = null;
		Results.PENDING_OK_IMPORT = false;
	}

	/** yyyy-MM-dd of today plus the given days. */
	protected static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void storeLanguage(String language) {
		app().getSharedPreferences("LANGUAGE_PREFERENCE", Context.MODE_PRIVATE).edit().putString("LANGUAGE", language).commit();
	}

	protected static Intent launcherIntent() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** The user comes back to a screen that was covered. */
	protected void resume(Activity activity) {
		controllers.get(activity).pause().resume();
		idle();
	}

	/** The user presses Back on a screen, which closes it. */
	protected void back(Activity activity) {
		activity.onBackPressed();
		controllers.get(activity).pause().stop().destroy();
	}

	/** Lets the screens' waiting threads run for the given time. */
	protected static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitUntil("the end of the pause", () -> System.currentTimeMillis() >= end);
	}

	/** With English stored, the launcher goes on to the search screen, once its genres are in. */
	protected SearchActivity launch() {
		storeLanguage("English");
		MainActivity main = open(MainActivity.class, launcherIntent());
		final SearchActivity search = follow(main, SearchActivity.class);
		waitUntil("the genre list", () -> spinner(search).getAdapter() != null);
		return search;
	}

	protected static Spinner spinner(Activity a) {
		return (Spinner) a.findViewById(R.id.search_4genre_spinner);
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The next intent that the activity sends. */
	protected static Intent started(final Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil("an intent from " + from.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen that the activity starts, by the intent that it sends. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = started(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	/** The dialog that shows next. */
	protected static AlertDialog showing() {
		waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The message of the dialog that shows next, which is then closed. */
	protected static String dialog() {
		AlertDialog dialog = showing();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		return message;
	}

	/** Answers the dialog that shows next with the given button, and gives its title and message. */
	protected static String answer(int button) {
		AlertDialog dialog = showing();
		CharSequence title = shadowOf(dialog).getTitle();
		String shown = (title == null || title.length() == 0 ? "" : title + ": ") + shadowOf(dialog).getMessage();
		dialog.getButton(button).performClick();
		idle();
		return shown;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The texts of the views with these ids under root, joined by "|"; ids that are not there are left out. */
	protected static String texts(View root, int... ids) {
		StringJoiner s = new StringJoiner("|");
		for (int id : ids) {
			TextView t = (TextView) root.findViewById(id);
			if (t != null) {
				s.add(t.getText());
			}
		}
		return s.toString();
	}

	/** The texts of a list's row, as its adapter draws it. */
	protected static String row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		View row = list.getAdapter().getView(position, null, list);
		String s = texts(row, R.id.movie_title_line, R.id.movie_year_line, R.id.main_movie_rating, R.id.person_name_line);
		return s.isEmpty() && row instanceof TextView ? ((TextView) row).getText().toString() : s;
	}

	protected static int count(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	protected static void choose(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Searches by title from the search screen and opens the results. */
	protected MainMovieListActivity searchTitle(SearchActivity search, String title) {
		type(search, R.id.search_search_box, title);
		click(search, R.id.search_4title_button);
		return follow(search, MainMovieListActivity.class);
	}

	/** Opens the details of the row at the given position. */
	protected MovieDetailsActivity details(Activity list, int position) {
		choose(list, R.id.main_movie_list, position);
		return follow(list, MovieDetailsActivity.class);
	}
}
