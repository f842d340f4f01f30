/*
 * Shows one movie saved in the offline watchlist, loaded from WLManager by the shared
 * Results.ACTUAL_WATCHLIST_ID, as localized labels with the movie's values. The director and up to
 * five cast names become underlined links that start a person search. Each online search starts a
 * MovieService AsyncTask, and a plain thread polls it every 500 ms until it is FINISHED. The
 * result is then handled on the UI thread by reading static Results fields. A person search has
 * two stages: it finds matching persons, then loads details for the first match. The remove button
 * deletes the movie and closes the screen, and the menu changes language, opens the watchlist or
 * goes home.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreren.beans.MovieBean;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.MovieService;

import java.util.ArrayList;

/**
 * Every view field is looked up once in onCreate, and initKeyLanguage and initKeyListener
 * dereference them, so both must run after those lookups.
 */
public class WatchlistDetailsActivity extends ActionBarActivity {

	private ProgressBar waitingWheel;
	private ScrollView detailsSpace;
	/**
	 * Every text and both button handlers read this bean, so initKeyLanguage needs it to be
	 * non-null when it runs.
	 */
	private MovieBean movieBean;
	private Button onlineOptions;
	private Button watchlistButton;
	private TextView mainMovieTitle;
	private TextView yearLabel;
	private TextView mainMovieYear;
	private TextView genreLabel;
	private TextView genreText;
	private TextView directionLabel;
	private TextView directionText;
	private TextView castLabel;
	private TextView castText;
	private TextView castText2;
	private TextView castText3;
	private TextView castText4;
	private TextView castText5;
	private TextView overviewLabel;
	private TextView overviewText;
	private TextView durationLabel;
	
	@Override
	protected void onResume() {
		// finish does not return from onResume, so super.onResume and the rest of this method
		// still run before the screen closes.
		if (CommonMethods.RESTART_APP)
			finish();
		super.onResume();
		// The texts are rebuilt on every resume from this screen's movieBean, which onCreate read
		// for Results.ACTUAL_WATCHLIST_ID.
		initKeyLanguage();
  		initKeyListener();

		unsetWaiting();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlist_details);
		//Initialize basic objects
		this.waitingWheel = (ProgressBar) this.findViewById(R.id.main_waiting_wheel);
		this.detailsSpace = (ScrollView) this.findViewById(R.id.details_space);
		this.mainMovieTitle = (TextView) this.findViewById(R.id.movie_title_line);
		this.onlineOptions = (Button) this.findViewById(R.id.online_options);
		this.watchlistButton = (Button) this.findViewById(R.id.main_add_watchlist);
		this.yearLabel = (TextView) this.findViewById(R.id.movie_year_label);
		this.mainMovieYear = (TextView) this.findViewById(R.id.movie_year_line);
		//Details
		this.genreLabel = (TextView) this.findViewById(R.id.genre_label);
		this.genreText = (TextView) this.findViewById(R.id.genre_text);
		this.directionLabel = (TextView) this.findViewById(R.id.direction_label);
		this.directionText  = (TextView) this.findViewById(R.id.direction_text);
		this.castLabel = (TextView) this.findViewById(R.id.cast_label);
		this.castText = (TextView) this.findViewById(R.id.cast_text);
		this.castText2 = (TextView) this.findViewById(R.id.cast_text2);
		this.castText3 = (TextView) this.findViewById(R.id.cast_text3);
		this.castText4 = (TextView) this.findViewById(R.id.cast_text4);
		this.castText5 = (TextView) this.findViewById(R.id.cast_text5);
		this.overviewLabel = (TextView) this.findViewById(R.id.overview_label);
		this.overviewText = (TextView) this.findViewById(R.id.overview_text);
		this.durationLabel = (TextView) this.findViewById(R.id.duration_label);
		
		// setWaiting and unsetWaiting bracket the synchronous load and text setup inside the same
		// UI-thread call.
		setWaiting();
		
		//Get the details for the movie
		movieBean = WLManager.getInstance(this).getSavedMovie(String.valueOf(Results.ACTUAL_WATCHLIST_ID));
		
		//Initialize the strings containing the language of the basic buttons
		initKeyLanguage();
		
		//Initialize the listener of the key buttons
		initKeyListener();

		unsetWaiting();
	}

	/**
	 * Any code other than CODE_MAIN_MOVIE_DETAILS returns without starting a thread. The worker
	 * hides the details through runOnUiThread, then polls the task status. AsyncTask reports
	 * FINISHED only after its result callback has run, so whatever the service stored is in place
	 * when finalizeSearchDetails reads it.
	 */
	private void waitAndCheck(final int what, final MovieService service) {
		if (what == Constants.CODE_MAIN_MOVIE_DETAILS) {
			new Thread() {
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideBasicObjects();
							}
						});
						// The loop sleeps before its first check, so a task done in 100 ms is
						// noticed at 500 ms. If anything throws here, it is printed, the finalize
						// step is skipped, and the wheel stays visible.
						do {		
							sleep(500);
						} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
						finalizeSearchDetails();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		} 
	}
	
	/**
	 * There are three outcomes. If there was no exception and details are present,
	 * MovieDetailsActivity opens with MAIN_MOVIE. A null result or a set exception flag gets the
	 * same error dialog and brings the details back. On success the details stay hidden, and
	 * onResume's unsetWaiting shows them again when the user returns.
	 */
	private void finalizeSearchDetails() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!Results.MAIN_MOVIE_DETAILS_EXCEPTION){
					if (Results.MAIN_MOVIE_DETAILS != null) {
						Intent intent = new Intent(WatchlistDetailsActivity.this, MovieDetailsActivity.class);
						intent.putExtra(Constants.BUNDLE_WHAT, Constants.MAIN_MOVIE);
						startActivity(intent);
					} else {
						showDialog(Constants.getString(Constants.SEARCH_EXCEPTION,WatchlistDetailsActivity.this));
						showBasicObjects();
					}
				} else {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION,WatchlistDetailsActivity.this));
					showBasicObjects();
				}
			}
		});
	}
	
	private void initKeyListener() {
		this.onlineOptions.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is reset before each search so that an earlier failure cannot
						// mark this one as failed.
						Results.MAIN_MOVIE_DETAILS_EXCEPTION = false;
						//Start a new service to search the movies on the web
						MovieService service = new MovieService(
								              Constants.CODE_MAIN_MOVIE_DETAILS,
								              0, movieBean.getId());
						service.execute();
						//This must be done because all THREADS can modify only
						//views on the main thread
						waitAndCheck(Constants.CODE_MAIN_MOVIE_DETAILS, service);		
					}
				}
			);
		
		this.watchlistButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removal is keyed by movieBean's id. finish runs before the toast, and
						// the toast is still built from this activity as its context.
						WLManager watchlistManager = WLManager.getInstance(WatchlistDetailsActivity.this);
						setWaiting();
						watchlistManager.remove(movieBean.getId());
						watchlistButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.plus_red,0);
						finish();
						displayToast(Constants.getString(Constants.REMOVED_FROM_WATCHLIST,
								WatchlistDetailsActivity.this));
					}
				}
			);
	}
	
	private void displayToast(String text) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}
	
	/**
	 * Labels come from Constants.getString for this context, and values come from movieBean.
	 * Because onResume calls this again, listeners and layout changes are reapplied on every
	 * resume.
	 */
	private void initKeyLanguage() {
		this.onlineOptions.setText(Constants.getString(Constants.ONLINE_OPTIONS,this));
		this.watchlistButton.setText(Constants.getString(Constants.WATCHLIST,this));
		//Write on the top of the movie
		this.mainMovieTitle.setText(movieBean.getTitle());
		this.yearLabel.setText(Constants.getString(Constants.RELEASE,this));
		this.mainMovieYear.setText(movieBean.getYear());
		//Details
		this.genreLabel.setText(Constants.getString(Constants.GENRE,this));
		this.genreText.setText(movieBean.getGenre());
		this.directionLabel.setText(Constants.getString(Constants.DIRECTION,this));
		// A director equal to Constants.NA is shown as plain text with no click handler, so only a
		// real name starts a person search.
		if (movieBean.getDirection().equals(Constants.NA)) {
			this.directionText.setText(movieBean.getDirection());
		} else {
			SpannableString directionUlString = new SpannableString(movieBean.getDirection());
			// The span covers index 0 to the full length, so the whole name is underlined.
			directionUlString.setSpan(new UnderlineSpan(), 0, directionUlString.length(), 0);
			this.directionText.setText(directionUlString);
			this.directionText.setTextColor(Color.parseColor("#365F91"));
			this.directionText.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goToPerson(movieBean.getDirection());
						}
					}
				);
		}
		this.castLabel.setText(Constants.getString(Constants.CAST,this));
		// With no actor list, the single cast string goes into castText. castText2 is collapsed to
		// 0x0, and the overview is anchored directly below castText.
		if (movieBean.getActorList().size() == 0) {
			this.castText.setText(movieBean.getCast());
			this.castText2.setLayoutParams(new LayoutParams(0,0));
			anchorOverview(R.id.cast_text);
		} else {
			setCastTextViews(movieBean.getActorList());
		}
		this.durationLabel.setText(movieBean.getDuration());
		this.overviewLabel.setText(Constants.getString(Constants.OVERVIEW,this));
		this.overviewText.setText(movieBean.getOverview());
	}
	
	/**
	 * Fills the shared MAIN_SEARCH_BEAN as a person search for the name, with year 0, the
	 * localized ISO language and adult results included. It clears the previous persons list and
	 * exception flag so that finalizeSearch4Person cannot read stale values. It then runs
	 * CODE_MAIN_MOVIE_PERSONS and polls it.
	 */
	private void goToPerson(String name) {
		Results.MAIN_MOVIE_PERSONS = null;
		Results.MAIN_PERSON_EXCEPTION = false;
		Results.MAIN_SEARCH_BEAN.setMovieName(name);
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_PERSON);
		Results.MAIN_SEARCH_BEAN.setSearchYear(0);
		Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, this));
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
		MovieService service = new MovieService(
        		Constants.CODE_MAIN_MOVIE_PERSONS,
			    0, -1);
		service.execute();
		waitAndCheck4Person(service);	
	}
	
	private void hideBasicObjects() {
		this.detailsSpace.setVisibility(ViewGroup.INVISIBLE);
		this.waitingWheel.setVisibility(ViewGroup.VISIBLE);
	}
    /**
     * Uses the same hide-then-poll-every-500-ms pattern as waitAndCheck, but with no code check,
     * and ends in finalizeSearch4Person.
     */
    private void waitAndCheck4Person(final MovieService service) {
		new Thread() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideBasicObjects();
						}
					});
					do {		
						sleep(500);
					} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
					finalizeSearch4Person();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}

	private void finalizeSearch4Person() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the shared search type is no longer FOR_PERSON by the time this runs, nothing
				// happens, and the details stay hidden.
				if (Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(
						                       Constants.FOR_PERSON)) {
					if (!Results.MAIN_PERSON_EXCEPTION){
						if (Results.MAIN_MOVIE_PERSONS != null) {
				    		// An empty list gets the no-results dialog. Otherwise only index 0 is
				    		// kept, so with three matches the second and third are ignored and the
				    		// first goes on to the details stage.
				    		if (Results.MAIN_MOVIE_PERSONS.size() == 0) {
				    			showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS,WatchlistDetailsActivity.this));
				    			showBasicObjects();
				    		} else {
				    			Results.MAIN_PERSON_DETAILS = Results.MAIN_MOVIE_PERSONS.get(0);
				    			searchDetails();
				    		}
					    } else {
							showDialog(Constants.getString(Constants.SEARCH_EXCEPTION,WatchlistDetailsActivity.this));
							showBasicObjects();
					    }
					} else {
						showDialog(Constants.getString(Constants.SEARCH_EXCEPTION,WatchlistDetailsActivity.this));
						showBasicObjects();
					}
				}
			}
		});
	}
	
	/**
	 * The second stage runs only after finalizeSearch4Person has set MAIN_PERSON_DETAILS. It
	 * resets the details exception flag before starting the task.
	 */
	private void searchDetails() {
		Results.MAIN_PERSON_DETAILS_EXCEPTION = false;
		MovieService service = new MovieService(
        		Constants.CODE_MAIN_PERSON_DETAILS,
			    0, 0);
		service.execute();
		waitAndCheck4FirstPerson(service);
	}
	
	private void waitAndCheck4FirstPerson(final MovieService service) {
		new Thread() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideBasicObjects();
						}
					});
					do {		
						sleep(500);
					} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
					finalizeSearch4FirstPerson();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Only the exception flag is checked here. On success, this activity is stored in
	 * Results.PERSON_LIST_ACTIVITY before MainPersonDetailsActivity starts.
	 */
	private void finalizeSearch4FirstPerson() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Results.MAIN_PERSON_DETAILS_EXCEPTION) {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION,WatchlistDetailsActivity.this));
					showBasicObjects();
				} else {
					Results.PERSON_LIST_ACTIVITY = WatchlistDetailsActivity.this;
					Intent intent = new Intent(WatchlistDetailsActivity.this,
							                   MainPersonDetailsActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Builds the same OK-only dialog as showDialog, without the isFinishing check. Being public,
	 * it can be called by other classes holding this activity.
	 */
	public void showExternalDialog(String passedString) {
	   	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	 
		        builder.setMessage(passedString)
		        	   .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
		        		   public void onClick(DialogInterface dialog, int id) {
		        	        	//Do nothing
		        		   }
		        	   });
		        AlertDialog dialog = builder.create();
		        dialog.show();
		   	 
	}
	
	private void showBasicObjects() {
		this.detailsSpace.setVisibility(ViewGroup.VISIBLE);
		this.waitingWheel.setVisibility(ViewGroup.INVISIBLE);
	}
	
	private void showDialog(String passedString) {
	   	 // A search that ends after the user has left this screen shows nothing.
	   	 if (isFinishing()) {
	   	 	return;
	   	 }
	   	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	 
		        builder.setMessage(passedString)
		        	   .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
		        		   public void onClick(DialogInterface dialog, int id) {
		        	        	//Do nothing
		        		   }
		        	   });
		        AlertDialog dialog = builder.create();
		        dialog.show();
	}
	
	/**
	 * Fills the cast slots in order, one list index per slot. A get past the list end throws. The
	 * catch collapses that slot to 0x0, anchors the overview below the previous slot, and sets
	 * myBreak so later slots are skipped. For example, with 2 actors, slots 1 and 2 are filled,
	 * get(2) throws, castText3 is collapsed, and the overview goes below cast_text2. With more
	 * than five actors, only the first five are shown.
	 */
	private void setCastTextViews(ArrayList<String> sourceList) {
		boolean myBreak = false;
		if (!myBreak) {
			try {
				SpannableString actor1UlString = new SpannableString(sourceList.get(0));
				actor1UlString.setSpan(new UnderlineSpan(), 0, actor1UlString.length(), 0);
				this.castText.setText(actor1UlString);
				this.castText.setTextColor(Color.parseColor("#365F91"));
				this.castText.setOnClickListener(
		        		new View.OnClickListener() {
		        			@Override
		        			public void onClick(View v) {
		        				// The handler reads the view's current text instead of the list
		        				// entry, so the search uses the name as displayed.
		        				goToPerson(castText.getText().toString());
		        			}
		        		}
					);
			} catch (Exception ex) {
				myBreak = true;
				this.castText.setLayoutParams(new LayoutParams(0,0));
			}
		}
		if (!myBreak) {
			try {
				SpannableString actor2UlString = new SpannableString(sourceList.get(1));
				actor2UlString.setSpan(new UnderlineSpan(), 0, actor2UlString.length(), 0);			
				this.castText2.setText(actor2UlString);
				this.castText2.setTextColor(Color.parseColor("#365F91"));
				this.castText2.setOnClickListener(
		        		new View.OnClickListener() {
		        			@Override
		        			public void onClick(View v) {
		        				goToPerson(castText2.getText().toString());
		        			}
		        		}
					);
			} catch (Exception ex) {
				myBreak = true;
				this.castText2.setLayoutParams(new LayoutParams(0,0));
				anchorOverview(R.id.cast_text);
			}
		}
		if (!myBreak) {
			try {
				SpannableString actor3UlString = new SpannableString(sourceList.get(2));
				actor3UlString.setSpan(new UnderlineSpan(), 0, actor3UlString.length(), 0);
				this.castText3.setText(actor3UlString);
				this.castText3.setTextColor(Color.parseColor("#365F91"));
				this.castText3.setOnClickListener(
		        		new View.OnClickListener() {
		        			@Override
		        			public void onClick(View v) {
		        				goToPerson(castText3.getText().toString());
		        			}
		        		}
					);
			} catch (Exception ex) {
				myBreak = true;
				this.castText3.setLayoutParams(new LayoutParams(0,0));
				anchorOverview(R.id.cast_text2);
			}
		}
		if (!myBreak) {
			try {
				SpannableString actor4UlString = new SpannableString(sourceList.get(3));
				actor4UlString.setSpan(new UnderlineSpan(), 0, actor4UlString.length(), 0);
				this.castText4.setText(actor4UlString);
				this.castText4.setTextColor(Color.parseColor("#365F91"));
				this.castText4.setOnClickListener(
		        		new View.OnClickListener() {
		        			@Override
		        			public void onClick(View v) {
		        				goToPerson(castText4.getText().toString());
		        			}
		        		}
					);
			} catch (Exception ex) {
				myBreak = true;
				this.castText4.setLayoutParams(new LayoutParams(0,0));
				anchorOverview(R.id.cast_text3);
			}
		}
		if (!myBreak) {
			try {
				SpannableString actor5UlString = new SpannableString(sourceList.get(4));
				actor5UlString.setSpan(new UnderlineSpan(), 0, actor5UlString.length(), 0);
				this.castText5.setText(actor5UlString);
				this.castText5.setTextColor(Color.parseColor("#365F91"));
				this.castText5.setOnClickListener(
		        		new View.OnClickListener() {
		        			@Override
		        			public void onClick(View v) {
		        				goToPerson(castText5.getText().toString());
		        			}
		        		}
					);
			} catch (Exception ex) {
				// This is the last slot, so no myBreak is needed after it.
				this.castText5.setLayoutParams(new LayoutParams(0,0));
				anchorOverview(R.id.cast_text4);
			}
		}
	}
    
	/**
	 * Replaces the overview label's layout params with new wrap-content ones that hold only the
	 * BELOW and CENTER_HORIZONTAL rules. Any other rules the label had are dropped. The top
	 * padding is 20 pixels.
	 */
	private void anchorOverview(int anchorId) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, anchorId);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.overviewLabel.setLayoutParams(params);
        this.overviewLabel.setPadding(0, 20, 0, 0);
	}

	/**
	 * Makes the same visibility change as hideBasicObjects.
	 */
	private void setWaiting() {
		this.detailsSpace.setVisibility(ViewGroup.INVISIBLE);
		this.waitingWheel.setVisibility(ViewGroup.VISIBLE);
	}
	
	private void unsetWaiting() {
		this.waitingWheel.setVisibility(ViewGroup.INVISIBLE);
		this.detailsSpace.setVisibility(ViewGroup.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_watchlist_details_activity, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The stored language entry is overwritten with an empty string. commit writes it
		// synchronously, before the restart. GENRE_LIST is nulled so the genre list is loaded
		// again, and the launch activity is started with CLEAR_TOP.
		if (id == R.id.settings_change_language) {
			// Create SharedPreferences for the language string
			 SharedPreferences myPrefs = getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE);
			 SharedPreferences.Editor myEditor = myPrefs.edit();
			 myEditor.putString(Constants.LANGUAGE, "");
			 myEditor.commit();
			//Destroy the actual genre list in order to load the default genre list language
			Constants.GENRE_LIST = null;
	         //Restart the application in order to change the language
			 Intent i = getBaseContext().getPackageManager()
		             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
		     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     startActivity(i);
		}
		if (id == R.id.settings_offline_watchlist) {
			WLManager watchlistManager = WLManager.getInstance(this);
			// An empty watchlist shows a toast instead of opening the list screen.
			if (watchlistManager.getWatchlistSize() == 0) {
				displayToast(Constants.getString(Constants.EMPTY_WATCHLIST, this));
			} else {
				Intent intent = new Intent(WatchlistDetailsActivity.this,
						                                     WatchlistActivity.class);
				startActivity(intent);
			}
		}
		if (id == R.id.settings_home) {
			CommonMethods.getInstance();
			CommonMethods.goHome(this);
		}
		// The super result is returned even for items handled above, because these are separate if
		// checks rather than an early return.
		return super.onOptionsItemSelected(item);
	}
}
