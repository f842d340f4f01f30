package com.evreren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tmdbstub.TmdbServer;

import static org.robolectric.Shadows.shadowOf;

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
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			print(main);
			ListView languages = (ListView) main.findViewById(R.id.main_list_language);
			if (languages.isShown()) {
				String language = System.getProperty("language", "English");
				int position = com.evreren.constants.Constants.languageList.indexOf(language);
				System.out.println("> choosing " + language);
				languages.performItemClick(null, position, position);
			}
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
				next = shadowOf(main).getNextStartedActivity();
			}
			Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
			for (int i = 0; i < 100 && !search.findViewById(R.id.coming_soon).isShown(); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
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
