package com.evreren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tmdbstub.TmdbServer;

/**
 * The start: launches the app as Android would (the launcher's MAIN/LAUNCHER intent) under
 * Robolectric, with the TMDb stand-in running, and prints what each screen shows. When the
 * language list shows, it picks -Dlanguage (English by default). Not part of the test run:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TmdbServer server = TmdbServer.start();
		try {
			Activity main = Robolectric.buildActivity(MainActivity.class, AppTestBase.launcherIntent()).setup().get();
			print(main);
			ListView languages = (ListView) main.findViewById(R.id.main_list_language);
			if (languages.isShown()) {
				String language = System.getProperty("language", "English");
				int position = com.evreren.constants.Constants.languageList.indexOf(language);
				System.out.println("> choosing " + language);
				languages.performItemClick(null, position, position);
			}
			Activity search = Robolectric.buildActivity(SearchActivity.class, AppTestBase.started(main)).setup().get();
			AppTestBase.waitUntil("the search screen", () -> search.findViewById(R.id.coming_soon).isShown());
			print(search);
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println("- " + list.getAdapter().getItem(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
