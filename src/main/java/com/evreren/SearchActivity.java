/*
 * Runs the main search screen, where radio buttons pick one of four search modes (title, year
 * range, genre or person), and two buttons open upcoming releases or the offline watchlist. Each
 * search writes its criteria into the shared Results.MAIN_SEARCH_BEAN, clears the matching Results
 * fields and starts a MovieService task. It then hands the task to a waitAndCheck variant, which
 * hides the form, polls the task status on a background thread every 500 ms and finally runs a
 * finalize method on the UI thread. The finalize methods read the Results fields and either open a
 * list or details activity, or show an error dialog and restore the form. Genres are loaded into
 * Constants.GENRE_LIST, and genre mode is offered only once the spinner has been filled from it.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.GenreService;
import com.evreren.services.MovieService;

/**
 * No results are kept here: criteria and results pass through static fields of Results and
 * Constants, so the activities started from here see the same state.
 */
public class SearchActivity extends ActionBarActivity {

	// View objects
	private EditText searchSearchBox;
	private EditText searchPersonBox;
	private EditText search4yearFromBox;
	private EditText search4yearToBox;
	private TextView searchSlogan;
	/**
	 * Wraps the search inputs; it is hidden together with the slogan, the mode selector and both
	 * buttons while a task runs.
	 */
	private RelativeLayout searchSearchTable;
	private TableLayout search4titleTable;
	private TableLayout search4yearTable;
	private TableLayout search4genreTable;
	private TableLayout search4PersonTable;
	private Spinner search4genreSpinner;
	private ProgressBar searchWaitingWheel;
	/**
	 * Holds the four mode radio buttons. Each setRadio method sets all four checked states itself,
	 * so exactly one mode stays checked.
	 */
	private TableLayout modSearchNewSelector;
	private RadioButton radioButtonTitle;
	private RadioButton radioButtonYear;
	private RadioButton radioButtonGenre;
	private RadioButton radioButtonPerson;
	private TextView search4yearFromLabel;
	private TextView search4yearToLabel;
	private ImageButton search4titleButton;
	private ImageButton search4yearButton;
	private ImageButton search4genreButton;
	private ImageButton search4PersonButton;
	private Button watchlistButton;
	private Button comingSoon;
	
	/**
	 * Read from WLManager each time initWatchlistButton runs; it feeds the button label and
	 * disables the button at zero.
	 */
	private static int watchlistSize;
	//Other utilities
		private String key = "";	
		/**
		 * True only after the genre spinner has received an adapter built from
		 * Constants.GENRE_LIST, and setRadioGenre refuses genre mode while it is false. Being
		 * static, it is shared by every instance of this activity.
		 */
		private static boolean spinnerSet = false;
		ArrayAdapter<String> spinnerArrayAdapter;
		
	@Override
	protected void onResume() {
		// Cleared on each resume, so the flag held in CommonMethods is false whenever this screen
		// is in front.
		CommonMethods.RESTART_APP = false;
		super.onResume();
		// Rebuilds texts, listeners and the spinner on every resume, so returning from a result
		// screen shows the form again with fresh labels and watchlist count.
		showBasicObjectOnResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);		
		
		searchSearchBox            = (EditText)    findViewById(R.id.search_search_box);
		
		search4yearFromBox         = (EditText)    findViewById(R.id.search_4year_from_box);
		search4yearToBox           = (EditText)    findViewById(R.id.search_4year_to_box);
		
		searchSlogan               = (TextView)    findViewById(R.id.search_slogan);
		searchSearchTable          = (RelativeLayout) findViewById(R.id.search_search_table);
		searchWaitingWheel         = (ProgressBar) findViewById(R.id.search_waiting_wheel);
		search4titleTable          = (TableLayout) findViewById(R.id.search_4title_table);
		search4yearTable           = (TableLayout) findViewById(R.id.search_4year_table);
		search4genreTable          = (TableLayout) findViewById(R.id.search_4genre_table);
		search4genreSpinner        = (Spinner)     findViewById(R.id.search_4genre_spinner);
		
		modSearchNewSelector       = (TableLayout) findViewById(R.id.mod_search_new_selector);
		radioButtonTitle           = (RadioButton) findViewById(R.id.radio_button_title);
		radioButtonYear            = (RadioButton) findViewById(R.id.radio_button_year);
		radioButtonGenre           = (RadioButton) findViewById(R.id.radio_button_genre);
		
		search4yearFromLabel       = (TextView)    findViewById(R.id.search_4year_from_label);
		search4yearToLabel         = (TextView)    findViewById(R.id.search_4year_to_label);
		search4titleButton         = (ImageButton) findViewById(R.id.search_4title_button);
		search4yearButton          = (ImageButton) findViewById(R.id.search_4year_button);
		search4genreButton         = (ImageButton) findViewById(R.id.search_4genre_button);
		watchlistButton            = (Button)      findViewById(R.id.offline_watchlist);
		comingSoon                 = (Button)      findViewById(R.id.coming_soon);
		
		// Search for people
		searchPersonBox      = (EditText)      findViewById(R.id.search_person_box);
		search4PersonTable   = (TableLayout)   findViewById(R.id.search_4person_table);
		radioButtonPerson    = (RadioButton)   findViewById(R.id.radio_button_person);
		search4PersonButton  = (ImageButton)   findViewById(R.id.search_4person_button);
		
		
		//Other stuff
		Constants.refreshLanguage(this);
		
		// The form is hidden first. When genres are already cached, getGenresAndGo does nothing,
		// and onResume, which Android calls after onCreate, makes the form visible.
		hideBasicObjects();
		getGenresAndGo();	
	}
	
	/**
	 * Runs on each resume: it rebinds texts and listeners, makes the form visible and refills the
	 * spinner when genres are loaded. spinnerSet records the outcome, so genre mode stays blocked
	 * while GENRE_LIST is null.
	 */
	private void showBasicObjectOnResume() {
		// initBasicObjects ends by selecting title mode, so every resume resets the chosen search
		// mode to title.
		initBasicObjects();
		initSearchObjects();
		searchSearchTable.setVisibility(View.VISIBLE);
		searchSlogan.setVisibility(View.VISIBLE);
		modSearchNewSelector.setVisibility(View.VISIBLE);
		watchlistButton.setVisibility(View.VISIBLE);
		comingSoon.setVisibility(View.VISIBLE);
		// A search that opened another activity left the wheel visible, so it is hidden again
		// here.
		searchWaitingWheel.setVisibility(View.INVISIBLE);
		if (Constants.GENRE_LIST != null) {
			spinnerArrayAdapter =   new  ArrayAdapter<String>
				(
						SearchActivity.this, 
						android.R.layout.simple_spinner_item, 
						Constants.getGenreListAsList()
				);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			search4genreSpinner.setAdapter(spinnerArrayAdapter);
			spinnerSet = true;
		} else {
			spinnerSet = false;
		}		
	}
	
	/**
	 * Acts only when no genre list exists. It starts GenreService and then polls
	 * Constants.GENRE_LIST from a plain thread, because the spinner can be filled only once that
	 * list is present.
	 */
	private void getGenresAndGo() {
		if (Constants.GENRE_LIST == null) {
			Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
			GenreService service = new GenreService();
			service.execute();
			// Wait for the genre list, then show the search screen
			Thread splashThread =   new Thread() {
				@Override
				public void run() {
					int tryCount = 0;
					try {					   
						// Polls at most 20 times, 200 ms apart: tryCount runs from 0 to 19 and the
						// check fails at 20, so the wait ends after about 4 seconds even if the
						// list never arrives.
						while (Constants.GENRE_LIST == null && tryCount <= 19) {
							sleep(200);
							tryCount++;
						}

						// View changes must run on the UI thread. The form is shown whether or not
						// the list arrived; without the list the spinner is left untouched and
						// genre mode will be refused.
						runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										if (Constants.GENRE_LIST != null) {
											spinnerArrayAdapter =   new  ArrayAdapter<String>
											(
													SearchActivity.this, 
													android.R.layout.simple_spinner_item, 
													Constants.getGenreListAsList()
											);
											spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											search4genreSpinner.setAdapter(spinnerArrayAdapter);
											spinnerSet = true;
										}
										initBasicObjects();
										initSearchObjects();
										showBasicObjects();
									}
								});

					} catch (Exception e) {
						// An InterruptedException from sleep lands here and skips the
						// runOnUiThread call entirely.
						e.printStackTrace();
					}
				}
			};
			splashThread.start();		
		} 		
	}
	
	/**
	 * Binds each mode's search button to its validator and search method. Genre has no validator;
	 * a bad spinner position is caught inside search4genre instead.
	 */
	private void initSearchObjects() {
		search4titleButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (validateKey(true, false)) {
					search4title();
				}
			}
		});
		search4yearButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (validateYear()) {
					search4year();
				}
			}
		});
		search4genreButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				search4genre();
			}
		});
		search4PersonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateKey(false, true)) {
					search4person();
				}
			}
		});
		
		// watchlist button
		initWatchlistButton();
	}	
	
	/**
	 * Accepts three shapes, each checked in its own try so that a parse failure in one still lets
	 * the next run: only "to" filled, only "from" filled, or both filled with from <= to. Every
	 * given year must lie strictly between 1900 and 2100, so 1901 to 2099 pass. Two empty boxes
	 * match no shape and are rejected. Non-numeric text makes Integer.valueOf throw, which leaves
	 * isOk false.
	 */
	private boolean validateYear() {
		boolean isOk = false;
		
		String yearFrom = search4yearFromBox.getText().toString();
		String yearTo   = search4yearToBox.getText().toString();
		
		try {
			if (yearFrom.equals("")) {
				if (!yearTo.equals("")) {
					// Example: from empty and to 1999 passes here, while to 1900 fails because the
					// bound is exclusive.
					if (Integer.valueOf(yearTo) > 1900 && Integer.valueOf(yearTo) < 2100) {
						isOk = true;
					}
				}			
			}
		} catch (Exception e) {}
		
		try {
			if (!isOk) {
				if (yearTo.equals("")) {
					if (!yearFrom.equals("")) {
						if (Integer.valueOf(yearFrom) > 1900 && Integer.valueOf(yearFrom) < 2100) {
							isOk = true;
						}
					}			
				}
			}
		} catch (Exception e) {}
		
		try {
			if (!isOk) {
				if (!yearFrom.equals("") && !yearTo.equals("")) {
					if (Integer.valueOf(yearFrom) > 1900 && Integer.valueOf(yearFrom) < 2100) {
						if (Integer.valueOf(yearTo) > 1900 && Integer.valueOf(yearTo) < 2100) {
							// Equal years pass, so 2000 to 2000 selects a single year; from 2010
							// to 2005 fails and falls through to the dialog.
							if (Integer.valueOf(yearFrom) <= Integer.valueOf(yearTo)) {
								isOk = true;
							}
						}	
					}			
				}
			}
		} catch (Exception e) {}
		
		// One dialog covers every rejection; the boxes keep their text so the user can correct it.
		if (!isOk) {
			showDialog(Constants.getString(Constants.YEAR_INVALID, this));
		}
		return isOk;
	}
	
	/**
	 * Reads the box for the requested mode into key and rejects blank or over-long text. Only the
	 * first true flag is used; with both flags false nothing is read, key keeps its old value and
	 * true is returned.
	 */
	private boolean validateKey(boolean title, boolean person) {			
			boolean isOk = true;
			if (title) {
				key = searchSearchBox.getText().toString();
				if (key.trim().equals("")) {
					isOk = false;
					showDialog(Constants.getString(Constants.KEY_EMPTY, this));
					searchSearchBox.setText("");
				} else {
					// Length is measured after trimming, so 100 characters with surrounding spaces
					// still pass and 101 fail. key itself keeps the untrimmed text, and the box is
					// cleared on rejection.
					if (key.trim().length() > 100) {
						isOk = false;
						showDialog(Constants.getString(Constants.KEY_TOO_LONG, this));
						searchSearchBox.setText("");
					}
				}
			} else if (person) {
				key = searchPersonBox.getText().toString();
				if (key.trim().equals("")) {
					isOk = false;
					showDialog(Constants.getString(Constants.KEY_EMPTY, this));
					searchPersonBox.setText("");
				} else {
					if (key.trim().length() > 100) {
						isOk = false;
						showDialog(Constants.getString(Constants.KEY_TOO_LONG, this));
						searchPersonBox.setText("");
					}
				}
			}		
		return isOk;
	}
	
	/**
	 * Any failure while building or showing the dialog is swallowed, so the error paths that call
	 * this still go on to restore the form. The OK button only dismisses.
	 */
	private void showDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
			builder.setMessage(message)
			.setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The result fields are cleared before the task starts, so finalizeSearch cannot read a
	 * previous search's list or error flag. The bean is shared, so fields from an earlier search,
	 * such as genre or year range, stay in it; only the fields set here change.
	 */
	private void search4title() {
		Results.MAIN_MOVIE_LIST = null;
		Results.MAIN_MOVIE_LIST_EXCEPTION = false;
		Results.MAIN_SEARCH_BEAN.setMovieName(key);		
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_TITLE);
		Results.MAIN_SEARCH_BEAN.setSearchYear(0);
		Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
		MovieService service = new MovieService(Constants.CODE_MAIN_MOVIE_LIST, 0, -1);
		service.execute();
		// Returns at once; waitAndCheck hides the form and waits on another thread.
		waitAndCheck(service);
	}
	
	/**
	 * Same sequence as search4title, but it clears the person result fields and sets FOR_PERSON,
	 * so finalizeSearch takes its person branch.
	 */
	private void search4person() {
		Results.MAIN_MOVIE_PERSONS = null;
		Results.MAIN_PERSON_EXCEPTION = false;
		Results.MAIN_SEARCH_BEAN.setMovieName(key);
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_PERSON);
		Results.MAIN_SEARCH_BEAN.setSearchYear(0);
		Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
		MovieService service = new MovieService(Constants.CODE_MAIN_MOVIE_PERSONS, 0, -1);
		service.execute();
		waitAndCheck(service);
	}
	
	/**
	 * The genre id is found by using the spinner position as an index into the GENRE_LIST results,
	 * which relies on the spinner items being in the same order as that list. If GENRE_LIST is
	 * null or the position is out of range, the exception skips the task and the GENRE_NO_RESULTS
	 * dialog is shown.
	 */
	private void search4genre() {
		try {
			Results.MAIN_MOVIE_LIST = null;
			Results.MAIN_MOVIE_LIST_EXCEPTION = false;
			Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_GENRE);
			String genre = String.valueOf(
					Constants.GENRE_LIST.getResults().get(
							search4genreSpinner.getSelectedItemPosition()
							).getId());
			Results.MAIN_SEARCH_BEAN.setGenre(genre);
			Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
			Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
			MovieService service = new MovieService(Constants.CODE_MAIN_MOVIE_LIST, 0, -1);
			service.execute();
			waitAndCheck(service);
		} catch (Exception e) {
			showDialog(Constants.getString(Constants.GENRE_NO_RESULTS, this));
		}		
	}
	
	/**
	 * Passes the raw box texts, so a one-sided range reaches the bean with an empty "from" or
	 * "to"; validateYear has already checked both values.
	 */
	private void search4year() {		
		try {
			Results.MAIN_MOVIE_LIST = null;
			Results.MAIN_MOVIE_LIST_EXCEPTION = false;
			Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_YEAR);			
			Results.MAIN_SEARCH_BEAN.setYearFrom(search4yearFromBox.getText().toString());
			Results.MAIN_SEARCH_BEAN.setYearTo(search4yearToBox.getText().toString());
			Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
			Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
			MovieService service = new MovieService(Constants.CODE_MAIN_MOVIE_LIST, 0, -1);
			service.execute();
			waitAndCheck(service);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, this));
		}		
	}	
	
	/**
	 * Same polling as waitAndCheck, but it ends in finalizeSearch4Coming.
	 */
	private void waitAndCheck4Coming(final MovieService service) {
		Thread searchThread = new Thread() {
			@Override
			public void run() {
				try {
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									hideBasicObjects();
								}
							});
					do {
						sleep(500);
					} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
					finalizeSearch4Coming();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
		searchThread.start();		
	}
	
	/**
	 * Waits off the UI thread. It first hides the form through runOnUiThread, then checks the task
	 * status every 500 ms until FINISHED, and only then calls finalizeSearch, which posts back to
	 * the UI thread. The first check comes after a sleep, so even a fast task waits at least 500
	 * ms.
	 */
	private void waitAndCheck(final MovieService service) {
		Thread searchThread = new Thread() {
			@Override
			public void run() {
				try {
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									hideBasicObjects();
								}
							});
					do {
						sleep(500);
					} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
					finalizeSearch();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
		searchThread.start();
	}
	
	/**
	 * Picks the next screen from the search type stored in the bean. For a person search, zero
	 * hits show SEARCH_NO_RESULTS, exactly one hit goes on to a details lookup and more hits open
	 * the person list. For every other type, an empty movie list shows SEARCH_NO_RESULTS;
	 * otherwise MainMovieListActivity opens. A set exception flag or a null result shows
	 * SEARCH_EXCEPTION. Error paths call showBasicObjects because waitAndCheck hid the form; after
	 * a screen change the form stays hidden until onResume.
	 */
	private void finalizeSearch() {
		runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						//Call the new ListActivity
						if (Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(Constants.FOR_PERSON)) {
							// If the search is for a person
							if (!Results.MAIN_PERSON_EXCEPTION && Results.MAIN_MOVIE_PERSONS != null) {
								if (Results.MAIN_MOVIE_PERSONS.size() == 0) {
									showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, SearchActivity.this));
									showBasicObjects();
								} else if (Results.MAIN_MOVIE_PERSONS.size() == 1) {
									// Fetch details for the first in list and go to the details screen
									Results.MAIN_PERSON_DETAILS = Results.MAIN_MOVIE_PERSONS.get(0);
									searchDetails4FirstPerson();
								} else {
									Intent intent = new Intent(SearchActivity.this, MainPersonListActivity.class);
									startActivity(intent);
								}
							} else {
								showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, SearchActivity.this));
								showBasicObjects();
							}
						} else {
							// The regular search is for a movie
							if (!Results.MAIN_MOVIE_LIST_EXCEPTION && 
									Results.MAIN_MOVIE_LIST != null) {
								if (Results.MAIN_MOVIE_LIST.getResults().size() == 0) {
									showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, SearchActivity.this)); 
									showBasicObjects();
								} else {				
									// Prepared with the main-list code before the list activity
									// starts.
									Results.setMovieListAsList(Constants.CODE_MAIN_MOVIE_LIST);
									Intent intent = new Intent(SearchActivity.this, MainMovieListActivity.class);				
									startActivity(intent);
								}
							} else {
								showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, SearchActivity.this));
								showBasicObjects();
							}
						}	
					}
				});
	}
	
	/**
	 * Second stage for a single-person result: it clears the details error flag, starts a details
	 * task and waits again. The form stays hidden from the first wait.
	 */
	private void searchDetails4FirstPerson() {
		Results.MAIN_PERSON_DETAILS_EXCEPTION = false;
		MovieService service = new MovieService(Constants.CODE_MAIN_PERSON_DETAILS, 0, 0);
		service.execute();
		waitAndCheck4FirstPerson(service);
	}
	
	private void waitAndCheck4FirstPerson(final MovieService service) {
		Thread searchThread = new Thread() {
			@Override
			public void run() {
				try {
					runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									hideBasicObjects();
								}
							});
					do {
						sleep(500);
					} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
					finalizeSearch4FirstPerson();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
		searchThread.start();
	}
	
	/**
	 * Checks only the error flag, not for a null or empty list. It stores this activity in
	 * Results.COMING_SOON_ACTIVITY before opening the list.
	 */
	private void finalizeSearch4Coming() {
		runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						//Call the new ListActivity
						if (Results.MAIN_COMING_SOON_LIST_EXCEPTION) {
							showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, SearchActivity.this));
							showBasicObjects();
						} else {
							Results.COMING_SOON_ACTIVITY = SearchActivity.this;
							Results.setMovieListAsList(Constants.CODE_MAIN_COMING_SOON);
							Intent intent = new Intent(SearchActivity.this, ComingSoonListActivity.class);
							startActivity(intent);
						}	
					}
				});
	}
	
	/**
	 * Stores this activity in Results.PERSON_LIST_ACTIVITY before opening the details, so that
	 * shared field points at the screen that started them.
	 */
	private void finalizeSearch4FirstPerson() {
		runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						//Call the new details activity
						if (Results.MAIN_PERSON_DETAILS_EXCEPTION) {
							showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, SearchActivity.this));
							showBasicObjects();
						} else {
							Results.PERSON_LIST_ACTIVITY = SearchActivity.this;
							Intent intent = new Intent(SearchActivity.this, MainPersonDetailsActivity.class);
							startActivity(intent);
						}
					}
				});
	}
	
	/**
	 * Public and without showDialog's guard, so an exception from show reaches the caller.
	 */
	public void showExternalDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Restores the form after a failed search. The checked radio decides which mode table appears,
	 * and if none is checked no table changes. The slogan stays hidden, since only
	 * showBasicObjectOnResume makes it visible again.
	 */
	private void showBasicObjects() {
		searchSearchTable.setVisibility(View.VISIBLE);
		searchWaitingWheel.setVisibility(View.INVISIBLE);
		modSearchNewSelector.setVisibility(View.VISIBLE);
		if (radioButtonTitle.isChecked()) {
			setRadioTitle();
		} else if (radioButtonYear.isChecked()) {
			setRadioYear();
		} else if (radioButtonGenre.isChecked()) {
			setRadioGenre();
		} else if (radioButtonPerson.isChecked()) {
			setRadioPerson();
		}
		watchlistButton.setVisibility(View.VISIBLE);
		comingSoon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shown while a task runs: every control disappears and only the wheel remains. INVISIBLE
	 * keeps the layout space, so the other views do not shift.
	 */
	private void hideBasicObjects() {
		searchSearchTable.setVisibility(View.INVISIBLE);
		searchSlogan.setVisibility(View.INVISIBLE);
		modSearchNewSelector.setVisibility(View.INVISIBLE);
		watchlistButton.setVisibility(View.INVISIBLE);
		comingSoon.setVisibility(View.INVISIBLE);
		searchWaitingWheel.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Like the other setRadio methods, it sets all four checked states and all four table
	 * visibilities, so the result does not depend on which mode was active before.
	 */
	private void setRadioTitle() {
		radioButtonTitle.setChecked(true);
		radioButtonYear.setChecked(false);
		radioButtonGenre.setChecked(false);
		radioButtonPerson.setChecked(false);
		search4titleTable.setVisibility(View.VISIBLE);
		search4yearTable.setVisibility(View.INVISIBLE);
		search4genreTable.setVisibility(View.INVISIBLE);
		search4PersonTable.setVisibility(View.INVISIBLE);
	}
	
	private void setRadioYear() {
		
				search4genreTable.setVisibility(View.INVISIBLE);
				radioButtonGenre.setChecked(false);
				radioButtonTitle.setChecked(false);
				radioButtonPerson.setChecked(false);
				radioButtonYear.setChecked(true);
				search4titleTable.setVisibility(View.INVISIBLE);
				search4PersonTable.setVisibility(View.INVISIBLE);
				search4yearTable.setVisibility(View.VISIBLE);
	}
	
	private void setRadioPerson() {
		radioButtonTitle.setChecked(false);
		radioButtonYear.setChecked(false);
		radioButtonGenre.setChecked(false);
		radioButtonPerson.setChecked(true);
		search4titleTable.setVisibility(View.INVISIBLE);
		search4yearTable.setVisibility(View.INVISIBLE);
		search4genreTable.setVisibility(View.INVISIBLE);
		search4PersonTable.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Genre mode needs a filled spinner; without one the screen falls back to title mode and shows
	 * GENRE_NO_RESULTS.
	 */
	private void setRadioGenre() {
		if (spinnerSet) {					
			radioButtonTitle.setChecked(false);
			radioButtonYear.setChecked(false);
			radioButtonPerson.setChecked(false);
			radioButtonGenre.setChecked(true);
			search4titleTable.setVisibility(View.INVISIBLE);
			search4yearTable.setVisibility(View.INVISIBLE);
			search4genreTable.setVisibility(View.VISIBLE);
			search4PersonTable.setVisibility(View.INVISIBLE);
		} else {
			setRadioTitle();
			showDialog(Constants.getString(Constants.GENRE_NO_RESULTS, this));
		}			
	}
	
	/**
	 * Same flow as the searches, but with the coming-soon code and result fields, ending in
	 * waitAndCheck4Coming.
	 */
	private void performComingSoon() {
		Results.MAIN_COMING_SOON_LIST = null;
		Results.MAIN_COMING_SOON_LIST_EXCEPTION = false;
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_COMING);
		Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
		MovieService service = new MovieService(Constants.CODE_MAIN_COMING_SOON, 0, -1);
		service.execute();
		waitAndCheck4Coming(service);
	}
	
	/**
	 * Binds both the coming-soon and the watchlist button and refreshes the watchlist count. It
	 * runs twice per resume, from initBasicObjects and from initSearchObjects, and the second call
	 * replaces the listeners set by the first.
	 */
	private void initWatchlistButton() {
		comingSoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performComingSoon();
			}
		});
		comingSoon.setText(Constants.getString(Constants.COMING_SOON_LABEL, this));
		//watchlistButton
		watchlistButton.setOnClickListener(new View.OnClickListener() {			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {						
					Intent intent = new Intent(SearchActivity.this, WatchlistActivity.class);
					startActivity(intent);
			}
		});
		watchlistSize = WLManager.getInstance(this).getWatchlistSize();
		watchlistButton.setText(Constants.getString(Constants.WATCHLIST_LABEL, this) + " (" + String.valueOf(watchlistSize) + ")");
		// With 0 entries the button is dimmed to 30% alpha and made unclickable; with 3 entries it
		// reads the label followed by " (3)" and is fully usable.
		if (watchlistSize == 0) {
			watchlistButton.setAlpha(0.3f);
			watchlistButton.setClickable(false);
		} else {
			watchlistButton.setAlpha(1.0f);
			watchlistButton.setClickable(true);
		}		
	}
	
	/**
	 * Sets every label and hint through Constants.getString and attaches the radio listeners, then
	 * ends in title mode.
	 */
	private void initBasicObjects() {
		// watchlistButton
		initWatchlistButton();	
		
		searchSlogan.setText(Constants.getString(Constants.SEARCH_SLOGAN, this));
		
		// hints for EditText objects
		searchSearchBox.setHint(Constants.getString(Constants.SEARCH_BOX_HINT, this));
		searchPersonBox.setHint(Constants.getString(Constants.SEARCH_PERSON_HINT, this));
		search4yearFromLabel.setText(Constants.getString(Constants.FROM, this));
		search4yearToLabel.setText(Constants.getString(Constants.TO, this));
		radioButtonTitle.setText(Constants.getString(Constants.TITLE, this));
		radioButtonYear.setText(Constants.getString(Constants.YEAR, this));
		radioButtonGenre.setText(Constants.getString(Constants.GENRE, this));
		radioButtonPerson.setText(Constants.getString(Constants.S_PERSON, this));
		
		// Listeners for the radio buttons
		
		radioButtonTitle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each radio listener acts only when its own button is checked after the click.
				if (radioButtonTitle.isChecked()) {
					setRadioTitle();
				}				
			}
		});
		
		radioButtonYear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (radioButtonYear.isChecked()) {
					setRadioYear();
				}				
			}
		});
		
		radioButtonGenre.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (radioButtonGenre.isChecked()) {
					setRadioGenre();
				}				
			}
		});
		
		radioButtonPerson.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (radioButtonPerson.isChecked()) {
					setRadioPerson();
				}				
			}
		});
		
		setRadioTitle();
	}
	
	/**
	 * Short toast used by the menu when the watchlist is empty.
	 */
	private void displayToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		
		// The stored language entry is overwritten and the cached genre list dropped, so
		// getGenresAndGo fetches genres again the next time this screen is created. The launch
		// intent with CLEAR_TOP then restarts from the app's start activity.
		if (id == R.id.settings_change_language) {
			SharedPreferences languagePreference = 
					getSharedPreferences(Constants.LANGUAGE_PREFERENCE, 
							Context.MODE_PRIVATE
							);
			SharedPreferences.Editor editor = languagePreference.edit();
			editor.putString(Constants.LANGUAGE, "");
			editor.commit();
			Constants.GENRE_LIST = null;
			Intent i = getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		if (id == R.id.settings_offline_watchlist) {	
			// The menu route checks the watchlist size itself, because the button's unclickable
			// state does not cover this path.
			if (WLManager.getInstance(this).getWatchlistSize() == 0) {
				displayToast(Constants.getString(Constants.EMPTY_WATCHLIST, this));
			} else {
				Intent intent = new Intent(this, WatchlistActivity.class);
				startActivity(intent);
			}
		}
		// getInstance is called before the static goHome. The three ids are checked independently,
		// and super handles the item afterwards in every case.
		if (id == R.id.settings_home) {
			CommonMethods.getInstance();
			CommonMethods.goHome(this);
		}
		return super.onOptionsItemSelected(item);
	}
}
