/*
 * Imports a watchlist given as JSON text, read from a file path or a content URI, into the local
 * watchlist by merging or replacing. The text is held in the shared Results.PENDING_IMPORT_TEXT.
 * If no language is stored yet, the activity sets Results.PENDING_IMPORT and hands over to
 * MainActivity; when this activity is created again with that flag set, it skips reading and shows
 * the confirmation dialog. Confirming parses the text with Gson, loads the saved movies through
 * WLManager and passes both to WLManager to write. Success opens WatchlistActivity with
 * PENDING_OK_IMPORT set; failure shows an error dialog whose OK closes this screen.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.evreren.beans.MiniMovieBean;
import com.evreren.beans.MovieBean;
import com.evreren.beans.WatchlistBean;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.FileManager;
import com.evreren.managers.WLManager;

import java.io.InputStream;
import java.util.ArrayList;

public class ImportWatchlistActivity extends ActionBarActivity {

	/**
	 * Kept because tryGmailRead reads the scheme and data from it, so it must be set before that
	 * call.
	 */
	private Intent importIntent;

	@Override
	protected void onResume() {
		if (CommonMethods.RESTART_APP) {
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_watchlist);

		// The flag is cleared at once so it applies to a single creation only.
		if (Results.PENDING_IMPORT) {
			Results.PENDING_IMPORT = false;
			this.showImportDialog();
		} else {
			importIntent = this.getIntent();
			try {
				// IMPORT WITH DATA
				String filePath = importIntent.getData().toString().replace(Constants.FILE_PATH_PREFIX, "");
				Results.PENDING_IMPORT_TEXT = FileManager.getInstance(this).readFileByUri(filePath);
				// A null or empty read falls back to reading the same URI as a content stream.
				if (Results.PENDING_IMPORT_TEXT == null || Results.PENDING_IMPORT_TEXT.equals("")) {
					this.tryGmailRead();
				}
				this.checkLanguage();
			} catch (Exception e) {
				System.err.println(e.getMessage());
				showErrorDialog();
			}
		}
	}

	private void tryGmailRead() throws Exception {
		// Only content URIs are read; any other scheme leaves the text as it was, and
		// showImportDialog then shows the error dialog if it is empty.
		if (importIntent.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
			InputStream attachment = getContentResolver().openInputStream(importIntent.getData());
			Results.PENDING_IMPORT_TEXT = this.convertStreamToString(attachment);
		}
	}

	private String convertStreamToString(java.io.InputStream is) {
		@SuppressWarnings("resource")
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		// Closing the scanner closes the attachment's stream too.
		s.close();
		return text;
	}

	private void checkLanguage() {
		// With a stored language the dialog opens here; otherwise MainActivity runs first and the
		// import resumes through PENDING_IMPORT.
		if (this.thereIsALanguage()) {
			this.showImportDialog();
		} else {
			Results.PENDING_IMPORT = true;
			Intent intent = new Intent(ImportWatchlistActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void showImportDialog() {
		if (Results.PENDING_IMPORT_TEXT != null && !Results.PENDING_IMPORT_TEXT.equals("")) {
			// A single checkbox item, index 0; checking it chooses merge over replace.
			CharSequence[] items = new CharSequence[] { Constants.getString(Constants.MERGE_TITLE, this) };
			final ArrayList itemsSelected = new ArrayList();
			AlertDialog alertDialog = new AlertDialog.Builder(this) //
					.setCancelable(false) //
					.setTitle(Constants.getString(Constants.RESTORE_QUESTION, this)) //
					.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {

						@SuppressWarnings("unchecked")
						public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
							if (isChecked) {
								itemsSelected.add(indexSelected);
							} else if (itemsSelected.contains(indexSelected)) {
								// The cast makes this remove(Object), which removes the value;
								// remove(int) would remove by position instead.
								itemsSelected.remove((Integer) indexSelected);
							}
						}
					}) //
					.setPositiveButton(Constants.getString(Constants.YES, this), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							// With nothing checked the import replaces the watchlist, and with the
							// box checked it merges.
							if (itemsSelected.size() == 0) {
								finalizeImport(false);
							} else {
								finalizeImport(true);
							}
						}
					}) //
					.setNegativeButton(Constants.getString(Constants.NO, this), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					})//
					.create();

			// Back closes the dialog and the activity; all other keys are consumed
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
					}
					return true; // pretend we've processed it
				}
			});
			alertDialog.show();
		} else {
			showErrorDialog();
		}
	}

	private void finalizeImport(boolean mergeInsteadOfReplace) {
		// ACTUAL WATCHLIST
		ArrayList<MiniMovieBean> actualIndex = new ArrayList<MiniMovieBean>();
		ArrayList<MovieBean> actualWatchlist = new ArrayList<MovieBean>();
		// IMPORT WATCHLIST
		ArrayList<MiniMovieBean> importIndex = new ArrayList<MiniMovieBean>();
		ArrayList<MovieBean> importWatchlist = new ArrayList<MovieBean>();

		WLManager wm = WLManager.getInstance(this);

		try {
			// CHARGE ACTUAL WATCHLIST
			actualIndex = wm.getWatchlistIndex();
			// A null index means nothing is saved, and actualWatchlist stays empty; otherwise each
			// movie is loaded by its id as a string.
			if (actualIndex != null) {
				for (MiniMovieBean mb : actualIndex) {
					actualWatchlist.add(WLManager.getInstance(this).getSavedMovie(String.valueOf(mb.getId())));
				}
			}
			// CHARGE IMPORT WATCHLIST
			importIndex = new Gson().fromJson(Results.PENDING_IMPORT_TEXT, WatchlistBean.class).getIndex();
			importWatchlist = new Gson().fromJson(Results.PENDING_IMPORT_TEXT, WatchlistBean.class).getWatchlist();
			this.writeWatchlist(actualIndex, actualWatchlist, importIndex, importWatchlist, mergeInsteadOfReplace);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			// The error dialog stays up; its OK closes this screen.
			showErrorDialog();
			return;
		}
		// Set only after writing returned without an exception.
		Results.PENDING_OK_IMPORT = true;
		Intent intent = new Intent(ImportWatchlistActivity.this, WatchlistActivity.class);
		startActivity(intent);
		finish();
	}

	private void writeWatchlist(ArrayList<MiniMovieBean> actualIndex, ArrayList<MovieBean> actualWatchlist, ArrayList<MiniMovieBean> importIndex, ArrayList<MovieBean> importWatchlist,
			boolean mergeInsteadOfReplace) {
		WLManager.getInstance(this).writeWatchlist(actualIndex, actualWatchlist, importIndex, importWatchlist, mergeInsteadOfReplace);
	}

	private void showErrorDialog() {
		this.showDialog(Constants.getString(Constants.IMPORT_ERROR_KEY, this));
	}

	private void showDialog(String text) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(text).setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					// OK closes the screen, so every error path shown through this dialog ends the
					// import.
					finish();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			// ignored
		}
	}

	private boolean thereIsALanguage() {
		boolean result = false;
		try {
			SharedPreferences prefs = this.getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE);
			// The null default tells a key that was never set apart from an empty value, and the
			// empty string stored by the language reset also counts as no language; as a side
			// effect, a stored value is copied into Constants.MY_LANGUAGE.
			String restoredText = prefs.getString(Constants.LANGUAGE, null);
			if (restoredText != null) {
				Constants.MY_LANGUAGE = prefs.getString(Constants.LANGUAGE, "");
				if (!Constants.MY_LANGUAGE.equals("")) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
