/*
 * Shows the details of one movie whose data earlier screens left in the static Results fields.
 * onCreate copies those fields into instance fields, fills the views from them and builds a
 * MovieBean that the watchlist button adds or removes. The similar-titles and person searches each
 * run as a MovieService task; a background thread polls the task every 500 ms and then hands over
 * to a UI-thread method that reads the outcome from Results and either opens the next screen or
 * shows a dialog. Toggling the watchlist writes the copies back to Results and restarts this
 * activity with its own intent, and the static runRev flag makes that restart skip the random ad.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreren.beans.MovieBean;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Ads;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.MovieService;
import com.evreren.utils.DateManager;
import com.omertron.themoviedbapi.model.MovieDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Results is read only in onCreate, through cloneObjects; after that the screen works from its own
 * copies, and other screens may overwrite Results meanwhile.
 */
public class ComingSoonDetailsActivity extends ActionBarActivity {

	private String what = "";
	
	/**
	 * Movie id stored as the MovieBean id; cloneObjects sets it and initMainMovieDetails sets it
	 * again from MAIN_MOVIE_DETAILS.
	 */
	private int WHAT_ID;
	
	/**
	 * Static, so it outlives the instance that sets it: the watchlist toggle sets it false just
	 * before restarting, and the next onCreate skips the ad once and sets it back to true.
	 */
	private static boolean runRev = true;
	
	/**
	 * Set in onCreate from WLManager; it decides whether the watchlist button adds or removes the
	 * movie.
	 */
	private boolean isInWatchlist = false;
	
	/**
	 * Copies of the matching Results fields, made once by cloneObjects so this screen keeps its
	 * movie even when later screens overwrite Results.
	 */
	private MovieDb MAIN_MOVIE_DETAILS = null;
	private String ACTUAL_TITLE = "";
	private String MAIN_MOVIE_TRAILER = "";
	private String ACTUAL_MY_URI = "";
	private String MAIN_MOVIE_GENRE = "";
	private String MAIN_MOVIE_DIRECTOR = "";
	private String MAIN_MOVIE_ACTORS = "";
	private String MAIN_MOVIE_OVERVIEW = "";	
	private String MAIN_MOVIE_DURATION = "";
	private ArrayList<String> MAIN_MOVIE_ACTORS_AS_LIST = new ArrayList<String>();	
	
	private MovieBean ACTUAL_MOVIE_BEAN = null;
	
	/**
	 * Movie id of the last similar-titles search, passed to the list screen as the "movieId"
	 * extra.
	 */
	private int similiaId = -1;
	
	private TextView detailsPoweredLabel;
	
	private Button goSimiliaTmdb;
	private Button mainMovieIcon;
	private Button trailerButton;
	private Button calendarButton;
	private Button watchlistButton;
	
	private TextView mainMovieTitle;
	private TextView mainMovieYear;
	private TextView yearLabel;
	
	private TextView genreLabel;
	private TextView directionLabel;
	private TextView castLabel;
	private TextView overviewLabel;
	
	private TextView genreText;
	private TextView directionText;
	private TextView castText;
	private TextView castText2;
	private TextView castText3;
	private TextView castText4;
	private TextView castText5;
	private TextView overviewText;	
	
	private TextView durationLabel;
	
	private ScrollView detailsSpace;	
	private ProgressBar waitingWheel;
	
	@Override
	protected void onResume() {
 
		// finish() does not stop this method; super.onResume must still be called because Android
		// requires it from every onResume.
		if (CommonMethods.RESTART_APP) {
			finish();
		}
		super.onResume();
		// Also runs right after onCreate, so the details are filled twice on first show; on a
		// return from a search screen it redraws them, and showBasicObjects reveals the content
		// that the search hid.
		initMainMovieDetails();
		showBasicObjects();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coming_soon_details);
			
		// Throws if the intent carries no extras at all.
		what = getIntent().getExtras().getString(Constants.BUNDLE_WHAT);			
		
		detailsPoweredLabel = (TextView)this.findViewById(R.id.details_powered_label);
		
		goSimiliaTmdb = (Button) this.findViewById(R.id.go_similar_tmdb);
		mainMovieIcon = (Button) this.findViewById(R.id.main_movie_icon); 	
		trailerButton = (Button) this.findViewById(R.id.trailer_button); 			
		calendarButton = (Button) this.findViewById(R.id.add2calendar_button); 			
		watchlistButton = (Button) this.findViewById(R.id.main_add_watchlist);
		
		mainMovieTitle = (TextView) this.findViewById(R.id.movie_title_line); 	
		mainMovieYear = (TextView) this.findViewById(R.id.movie_year_line); 		
		yearLabel = (TextView) this.findViewById(R.id.movie_year_label); 		
		
		genreLabel = (TextView) this.findViewById(R.id.genre_label); 		
		directionLabel = (TextView) this.findViewById(R.id.direction_label); 		
		castLabel = (TextView) this.findViewById(R.id.cast_label); 		
		overviewLabel = (TextView) this.findViewById(R.id.overview_label); 		
			
		genreText = (TextView) this.findViewById(R.id.genre_text); 		
		directionText = (TextView) this.findViewById(R.id.direction_text); 		
		castText = (TextView) this.findViewById(R.id.cast_text); 		
		
		castText2 = (TextView) this.findViewById(R.id.cast_text2); 
		castText3 = (TextView) this.findViewById(R.id.cast_text3); 
		castText4 = (TextView) this.findViewById(R.id.cast_text4); 
		castText5 = (TextView) this.findViewById(R.id.cast_text5); 
		
		overviewText = (TextView) this.findViewById(R.id.overview_text); 		
		
		detailsSpace = (ScrollView)this.findViewById(R.id.details_space);
		waitingWheel = (ProgressBar)this.findViewById(R.id.main_waiting_wheel);
		
		durationLabel = (TextView) this.findViewById(R.id.duration_label); 
		
		// Order matters: cloneObjects must fill MAIN_MOVIE_DETAILS before initMainMovieDetails
		// reads it, and initMainMovieDetails builds ACTUAL_MOVIE_BEAN before any watchlist click
		// can use it.
		cloneObjects();
		initLabel();
		initKeyLanguage();
		initKeyListener();
		initMainMovieDetails();
		
		WLManager theWlManager = WLManager.getInstance(this);
		// getWatchlistIndexPosition returns -1 when the id is absent; otherwise the button
		// switches to the delete icon and the next click removes the movie.
		if (theWlManager.getWatchlistIndexPosition(MAIN_MOVIE_DETAILS.getId()) != -1) {
			isInWatchlist = true;
			watchlistButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.del_red,0);
		} 			
		
		// A normal launch may show an ad; a restart caused by the watchlist toggle has runRev
		// false and only resets it.
		if (runRev) {
			runRandomRev();	
		} else {
			runRev = true;
		}			
	}
	
	/**
	 * The actor list is copied element by element into a new list, so later changes to the Results
	 * list do not reach this screen; if Results holds null, the list field stays as it was, empty
	 * on a fresh instance.
	 */
	private void cloneObjects() {
		WHAT_ID = Results.WHAT_ID;
		MAIN_MOVIE_DETAILS = Results.MAIN_MOVIE_DETAILS;
		ACTUAL_TITLE = Results.ACTUAL_TITLE;
		ACTUAL_MY_URI = Results.ACTUAL_MY_URI;
		MAIN_MOVIE_GENRE = Results.MAIN_MOVIE_GENRE;
		MAIN_MOVIE_DIRECTOR = Results.MAIN_MOVIE_DIRECTOR;
		MAIN_MOVIE_ACTORS = Results.MAIN_MOVIE_ACTORS;
		MAIN_MOVIE_OVERVIEW = Results.MAIN_MOVIE_OVERVIEW;
		MAIN_MOVIE_TRAILER = Results.MAIN_MOVIE_TRAILER;	
		MAIN_MOVIE_DURATION = Results.MAIN_MOVIE_DURATION;
		
		if (Results.MAIN_MOVIE_ACTORS_AS_LIST != null) {
			MAIN_MOVIE_ACTORS_AS_LIST = new ArrayList<String>();
			for (String actor : Results.MAIN_MOVIE_ACTORS_AS_LIST) {
				MAIN_MOVIE_ACTORS_AS_LIST.add(actor);
			}
		}
	}
	
	/**
	 * Writes this screen's copies back into Results before the watchlist toggle restarts it, so
	 * the new instance's cloneObjects reads this movie and not one that a later screen left there.
	 */
	private void restoreObjects() {
		Results.MAIN_MOVIE_DETAILS = MAIN_MOVIE_DETAILS;
		Results.MAIN_MOVIE_GENRE = MAIN_MOVIE_GENRE;
		Results.MAIN_MOVIE_DIRECTOR = MAIN_MOVIE_DIRECTOR;
		Results.MAIN_MOVIE_ACTORS = MAIN_MOVIE_ACTORS;
		Results.MAIN_MOVIE_OVERVIEW = MAIN_MOVIE_OVERVIEW;
		Results.MAIN_MOVIE_TRAILER = MAIN_MOVIE_TRAILER;
		Results.MAIN_MOVIE_DURATION = MAIN_MOVIE_DURATION;
		Results.MAIN_MOVIE_ACTORS_AS_LIST = MAIN_MOVIE_ACTORS_AS_LIST;
	}
	
	/**
	 * nextInt(2) returns 0 or 1, so result is 1 or 2; the ad runs only for 1, on about half of the
	 * launches.
	 */
	private void runRandomRev() {
		Random r = new Random();
		int Low = 1;
		int High = 2;
		int result = r.nextInt(High) + Low;	
		
		if (result == 1) {			
			Ads.runRev(this);
		}		
	}
	
	private void initKeyListener() {
		goSimiliaTmdb.setOnClickListener(new View.OnClickListener() {					
			
			public void onClick(View v) {

				// The flag is cleared first, so an exception flag left over from an earlier search
				// is not read as this one's outcome.
				Results.TMDB_SIMILIA_EXCEPTION = false;
				Results.ACTUAL_TITLE = MAIN_MOVIE_DETAILS.getTitle();
				MovieService me = new MovieService(Constants.CODE_TMDB_SIMILIA_LIST, 0, MAIN_MOVIE_DETAILS.getId());
				
				// Saved before the task runs so finalizeSearch can pass the same id to the list
				// screen.
				similiaId = MAIN_MOVIE_DETAILS.getId();
				
				// execute is called on the UI thread, as AsyncTask requires; waitAndCheck then
				// watches the task from its own thread.
				me.execute();			

				waitAndCheck(me);					
			}
		});	
		setWatchlistButtonFuncAndListener();
	}
	
	/**
	 * Polls the person search on a plain thread so the UI thread never blocks: content is hidden
	 * at once, status is checked every 500 ms, and finalizeSearch4Person runs only once the task
	 * is FINISHED.
	 */
	private void waitAndCheck4Person(final MovieService me) {

		new Thread() {
	        public void run() {
	        	
	            try{
	            	
	            	runOnUiThread(new Runnable() {
 		           		public void run() {
 		           			
 		           			hideBasicObjects();
 		           		}
	            	});
	            	
	            	// If the sleep is interrupted, the exception is printed and no finalize step
	            	// runs for this search.
	            	sleep(500);	            	
	            	while(!me.getStatus().equals(AsyncTask.Status.FINISHED))
	            	{
	            		sleep(500);
	            	}
	       
	            	finalizeSearch4Person();
	            	
	            } catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}.start();
	}	
	
	
	
	/**
	 * Same polling loop as waitAndCheck4Person, but ends in finalizeSearch for the similar-titles
	 * task.
	 */
	private void waitAndCheck(final MovieService me) {

		new Thread() {
	        public void run() {
	        	
	            try{
	            	
	            	runOnUiThread(new Runnable() {
 		           		public void run() {
 		           			
 		           			hideBasicObjects();
 		           		}
	            	});
	            	
	            	sleep(500);	            	
	            	while(!me.getStatus().equals(AsyncTask.Status.FINISHED))
	            	{
	            		sleep(500);
	            	}
	       
	            	finalizeSearch();
	            	
	            } catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}.start();
	}	
	
	/**
	 * Runs the outcome on the UI thread because it touches views and starts the next task or a
	 * dialog.
	 */
	private void finalizeSearch4Person() {
		runOnUiThread(new Runnable() {
   		public void run() {
   			
   			// goToPerson set the search type to FOR_PERSON; any other type leaves the screen
   			// unchanged.
   			if (Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(Constants.FOR_PERSON)) {
   		
   				// A null list counts as a failure, as does the exception flag.
   				if ((Results.MAIN_PERSON_EXCEPTION == false) && (Results.MAIN_MOVIE_PERSONS != null)){					
   					if (Results.MAIN_MOVIE_PERSONS.size() == 0) {
   						showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, ComingSoonDetailsActivity.this));
   						showBasicObjects();
   					} else {
   						// Only the first match is used; its details are fetched next by
   						// searchDetails.
   						Results.MAIN_PERSON_DETAILS = Results.MAIN_MOVIE_PERSONS.get(0);
   						searchDetails();
   					}			
   				} else {
   					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, ComingSoonDetailsActivity.this));
   					showBasicObjects();
   				}
   			}
   		}
		});
	}
	
	/**
	 * Called on the UI thread from finalizeSearch4Person, so this second task is also started
	 * there; the content stays hidden until that search ends.
	 */
	private void searchDetails() {
		Results.MAIN_PERSON_DETAILS_EXCEPTION = false;		
		MovieService me = new MovieService(Constants.CODE_MAIN_PERSON_DETAILS, 0, 0);
		me.execute();
		waitAndCheck4FirstPerson(me);	
		
	}
	
	/**
	 * Success with results opens the list screen and leaves this screen hidden; onResume shows it
	 * again when the user comes back.
	 */
	private void finalizeSearch() {
		runOnUiThread(new Runnable() {
   		public void run() {
   			
   			if ((Results.TMDB_SIMILIA_EXCEPTION == false) && (Results.TMDB_SIMILIA_LIST != null)){					
   				if (Results.TMDB_SIMILIA_LIST.getResults().size() == 0) {
   					showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, ComingSoonDetailsActivity.this));
   					showBasicObjects();
   				} else {
   					// Prepares the result list for the list screen before it starts.
   					Results.setMovieListAsList(Constants.CODE_TMDB_SIMILIA_LIST);
   					
   					Intent intent = new Intent(ComingSoonDetailsActivity.this, TmdbSimiliaListActivity.class);
   					intent.putExtra("movieId", similiaId);
   					startActivity(intent);
   				}			
   			} else {
   				showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, ComingSoonDetailsActivity.this));
   				showBasicObjects();
   			}
            	
   		}
		});
	}
	
	private void showDialog(String message){
        // A search that ends after the user has left this screen shows nothing.
        if (isFinishing()) {
        	return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
        .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	/**
	 * Used after a failed or empty search; on success the next screen opens instead.
	 */
	private void showBasicObjects() {
		detailsSpace.setVisibility(View.VISIBLE);
		goSimiliaTmdb.setVisibility(View.VISIBLE);
		waitingWheel.setVisibility(View.INVISIBLE);
	}	
	
	/**
	 * Called at the start of each search and of the watchlist toggle, so the user can't start a
	 * second action meanwhile.
	 */
	private void hideBasicObjects() {
		detailsSpace.setVisibility(View.INVISIBLE);
		goSimiliaTmdb.setVisibility(View.INVISIBLE);
		waitingWheel.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Both outcomes restart this activity with the same intent, so the new instance reads the
	 * updated watchlist state in onCreate and shows the matching icon.
	 */
	private void setWatchlistButtonFuncAndListener() {
		watchlistButton.setOnClickListener(new View.OnClickListener() {					
			
			public void onClick(View v) {					
			
				WLManager theWlManager = WLManager.getInstance(ComingSoonDetailsActivity.this);
				// Must come before finish and the restart, since the new instance's cloneObjects
				// reads Results.
				restoreObjects();
				if (!isInWatchlist) {					
					
					hideBasicObjects();
					theWlManager.add(ACTUAL_MOVIE_BEAN);						
					finish();
					// Set before startActivity so the restarted instance sees false and skips the
					// ad.
					runRev = false;
					startActivity(getIntent());
					displayToast(Constants.getString(Constants.ADDED_TO_WATCHLIST, ComingSoonDetailsActivity.this));		
				} else {
					hideBasicObjects();
					theWlManager.remove(ACTUAL_MOVIE_BEAN.getId());						
					finish();
					runRev = false;
					startActivity(getIntent());
					displayToast(Constants.getString(Constants.REMOVED_FROM_WATCHLIST, ComingSoonDetailsActivity.this));
				}
			}
		});
	}
	
	private void displayToast(String message) {		
		Toast.makeText(ComingSoonDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Most values come from the text the views show after initMainMovieDetails, so a missing field
	 * is stored as the NA text and the duration keeps its trailing apostrophe, as in "120'".
	 */
	private void saveActualMovieBean() {		
		
		ACTUAL_MOVIE_BEAN = new MovieBean();
		ACTUAL_MOVIE_BEAN.setId(WHAT_ID);
		ACTUAL_MOVIE_BEAN.setTitle(mainMovieTitle.getText().toString());
		ACTUAL_MOVIE_BEAN.setYear(mainMovieYear.getText().toString());
		ACTUAL_MOVIE_BEAN.setGenre(genreText.getText().toString());
		ACTUAL_MOVIE_BEAN.setDirection(directionText.getText().toString());
		ACTUAL_MOVIE_BEAN.setCast(castText.getText().toString());
		ACTUAL_MOVIE_BEAN.setOverview(overviewText.getText().toString());
		ACTUAL_MOVIE_BEAN.setMyUri(ACTUAL_MY_URI);
		ACTUAL_MOVIE_BEAN.setDuration(durationLabel.getText().toString());
		
		// If anything in the try throws, the vote average stays 0 and the actor list is not set on
		// the bean.
		float voteAverage = 0;
		try {
			voteAverage = MAIN_MOVIE_DETAILS.getVoteAverage();		
			ACTUAL_MOVIE_BEAN.setActorList(MAIN_MOVIE_ACTORS_AS_LIST);
		} catch (Exception e) {
		}
		
		ACTUAL_MOVIE_BEAN.setVoteAverage(voteAverage);
	}
	
	/**
	 * Fills every detail view from the copied fields and ends by building ACTUAL_MOVIE_BEAN, which
	 * must come last because it reads the texts set here.
	 */
	private void initMainMovieDetails() {		
		WHAT_ID = MAIN_MOVIE_DETAILS.getId();
		try {
			// substring(0, 50) throws for titles under 50 characters, so the catch keeps the whole
			// title: an 80-character title is cut to 50, a 12-character one is kept whole.
			ACTUAL_TITLE = MAIN_MOVIE_DETAILS.getTitle().substring(0, 50);	
		} catch (Exception e) {
			ACTUAL_TITLE = MAIN_MOVIE_DETAILS.getTitle();
		}		
		
		// The poster URL needs the path and both configuration parts; without them the button is
		// dimmed to 0.3 alpha and made unclickable, and the URI stays empty.
		if ((MAIN_MOVIE_DETAILS.getPosterPath() != null) && (Constants.ICON_BIG_SIZE != null) && (Constants.ICON_BASE_URL != null)) {		
			ACTUAL_MY_URI = Constants.ICON_BASE_URL + Constants.ICON_BIG_SIZE + MAIN_MOVIE_DETAILS.getPosterPath();		
			mainMovieIcon.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(ACTUAL_MY_URI));									
					startActivity(browse);		
				}
			});
		} else {		
			mainMovieIcon.setAlpha(0.3f);	
			mainMovieIcon.setClickable(false);
			ACTUAL_MY_URI = "";
		}			
		
		// An empty trailer key dims and disables the trailer button in the same way as the poster.
		if (!MAIN_MOVIE_TRAILER.equals("")) {
			trailerButton.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(Constants.YOUTUBE_PART_URL + MAIN_MOVIE_TRAILER));									
					startActivity(browse);		
				}
			});
		} else {			
			trailerButton.setAlpha(0.3f);	
			trailerButton.setClickable(false);
		}
		
		String myTitle;
		try {
			myTitle = MAIN_MOVIE_DETAILS.getTitle().substring(0, 50);
		} catch (Exception e) {
			myTitle = MAIN_MOVIE_DETAILS.getTitle();
		}		
		
		// An empty title leaves the title view with the text it already has.
		if (!myTitle.equals("")) {
			mainMovieTitle.setText(myTitle);
		}					
		
		yearLabel.setText(Constants.getString(Constants.RELEASE, ComingSoonDetailsActivity.this));
		
		if ((MAIN_MOVIE_DETAILS.getReleaseDate() != null) && !MAIN_MOVIE_DETAILS.getReleaseDate().equals("")) {
			
			String myYear;
			try {
				myYear = MAIN_MOVIE_DETAILS.getReleaseDate();
				
				// Parses with the English date format and reformats with the display format; if
				// parsing fails, the raw release date is shown.
				SimpleDateFormat simpleDateformat = new SimpleDateFormat(Constants.DATE_FORMAT_EN); //the format of your date
				Date d = simpleDateformat.parse(myYear);
				simpleDateformat = new SimpleDateFormat(Constants.DATE_FORMAT); //the format you want
				myYear = simpleDateformat.format(d);
				
			} catch (Exception e) {
				myYear = MAIN_MOVIE_DETAILS.getReleaseDate();
			}					
			
			// Future dates use the raw release date, not the reformatted one; only a future date
			// enables the calendar button, and a past or unparseable date keeps it dimmed.
			if (!myYear.equals("") && DateManager.isInTheFuture(MAIN_MOVIE_DETAILS.getReleaseDate()))
			{
				mainMovieYear.setText(myYear);
				
				calendarButton.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						setCalendar(MAIN_MOVIE_DETAILS.getReleaseDate(), MAIN_MOVIE_DETAILS.getTitle());
					}
				});
			} else {			
				
				if (myYear.equals("")) {
					mainMovieYear.setText(Constants.NA);
				} else {
					mainMovieYear.setText(myYear);
				}
				calendarButton.setAlpha(0.3f);	
				calendarButton.setClickable(false);					
			}
		} else {
			mainMovieYear.setText(Constants.NA);
			calendarButton.setAlpha(0.3f);	
			calendarButton.setClickable(false);				
		}					
		
		genreLabel.setText(Constants.getString(Constants.GENRE, ComingSoonDetailsActivity.this));
		
		if ((MAIN_MOVIE_GENRE != null) && !MAIN_MOVIE_GENRE.equals("")) {
			genreText.setText(MAIN_MOVIE_GENRE);
		} else {
			genreText.setText(Constants.NA);
		}						
		
		directionLabel.setText(Constants.getString(Constants.DIRECTION, ComingSoonDetailsActivity.this));
		
		if ((MAIN_MOVIE_DIRECTOR != null) && !MAIN_MOVIE_DIRECTOR.equals("")) {
			// The director name is underlined and tinted to look like a link; tapping it runs a
			// person search for that name.
			SpannableString content = new SpannableString(MAIN_MOVIE_DIRECTOR);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			directionText.setText(content);            	
			directionText.setTextColor(Color.parseColor("#365F91"));
			
			directionText.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					goToPerson(MAIN_MOVIE_DIRECTOR);									
				}
			});	            	
		} else {
			directionText.setText(Constants.NA);
		}						
		
		castLabel.setText(Constants.getString(Constants.CAST, ComingSoonDetailsActivity.this));
		
		// Cast slots are filled from the actor list, while the emptiness check uses the joined
		// actor string.
		if ((MAIN_MOVIE_ACTORS != null) && !MAIN_MOVIE_ACTORS.equals("")) {
			setCastTextViews(MAIN_MOVIE_ACTORS_AS_LIST);			
		} else {
			castText.setText(Constants.NA);
			// With no cast, the second cast slot collapses to zero size and the overview label
			// moves up under the first slot.
			castText2.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			anchorOverview(R.id.cast_text);
		}	
		
		overviewLabel.setText(Constants.getString(Constants.OVERVIEW, ComingSoonDetailsActivity.this));
		
		if ((MAIN_MOVIE_OVERVIEW != null) && !MAIN_MOVIE_OVERVIEW.equals("")) {
			overviewText.setText(MAIN_MOVIE_OVERVIEW);
		} else {
			overviewText.setText(Constants.NA);
		}						
		
		// A duration of "0" leaves the label with its default text.
		if (!MAIN_MOVIE_DURATION.equals("0")) {
			durationLabel.setText(MAIN_MOVIE_DURATION+"'");
		}
		
		// set the value for watchlist
		saveActualMovieBean();
	}
	
	/**
	 * The event covers the release day from 09:00 to 23:59, with year, month and day taken from
	 * the release date string by DateManager.
	 */
	private void setCalendar(String releaseDate, String title) {
    	Calendar beginTime = Calendar.getInstance();
    	beginTime.set(DateManager.getYearFromDateString(releaseDate), DateManager.getMonthFromDateString(releaseDate), DateManager.getDayFromDateString(releaseDate), 9, 0);
    	Calendar endTime = Calendar.getInstance();
    	endTime.set(DateManager.getYearFromDateString(releaseDate), DateManager.getMonthFromDateString(releaseDate), DateManager.getDayFromDateString(releaseDate),23, 59);        	
		// ACTION_INSERT on the events URI opens the calendar app's new-event screen prefilled with
		// these values; the user saves it there.
		Intent intent = new Intent(Intent.ACTION_INSERT)
		        .setData(Events.CONTENT_URI)
		        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
		        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())		        
		        .putExtra(Events.TITLE, "\"" + title + "\"" + Constants.getString(Constants.GOES_OUT, ComingSoonDetailsActivity.this))
		        .putExtra(Events.DESCRIPTION, Constants.getString(Constants.MEMO, ComingSoonDetailsActivity.this))
		        .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);	        
		startActivity(intent);        	
    }
	
	/**
	 * Third polling loop, for the person-details task started by searchDetails; it ends in
	 * finalizeSearch4FirstPerson.
	 */
	private void waitAndCheck4FirstPerson(final MovieService me) {

		new Thread() {
	        public void run() {
	        	
	            try{
	            	
	            	runOnUiThread(new Runnable() {
 		           		public void run() {
 		           			
 		           			hideBasicObjects();
 		           		}
	            	});
	            	
	            	sleep(500);	            	
	            	while(!me.getStatus().equals(AsyncTask.Status.FINISHED))
	            	{
	            		sleep(500);
	            	}
	       
	            	finalizeSearch4FirstPerson();
	            	
	            } catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}.start();
	}	
	
	/**
	 * Only the details exception flag is checked here; the person's details are read from Results
	 * by the screen that opens.
	 */
	private void finalizeSearch4FirstPerson() {
		runOnUiThread(new Runnable() {
   		public void run() {
   			
   			if (Results.MAIN_PERSON_DETAILS_EXCEPTION) {
   				showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, ComingSoonDetailsActivity.this));
   				showBasicObjects();
   			} else {   			
   				
   				// This activity is stored in Results before the person screen starts.
   				Results.PERSON_LIST_ACTIVITY = ComingSoonDetailsActivity.this;
   				Intent intent = new Intent(ComingSoonDetailsActivity.this, MainPersonDetailsActivity.class);
				startActivity(intent);
   			}
   		}
		});
	}
	
	/**
	 * Unlike showDialog, this public variant shows the dialog even while the activity is
	 * finishing.
	 */
	public void showExternalDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
        .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }	
	
	/**
	 * Fills up to five cast slots in order. The first missing actor makes get throw; that slot
	 * collapses, the overview label moves below the last filled slot, and myBreak skips the rest.
	 * For example, with three actors, slots one to three are filled, get(3) fails, slot four
	 * collapses, the overview anchors under the third slot and slot five is left untouched.
	 */
	private void setCastTextViews(ArrayList<String> actorsList) {
		
		// get cast
		boolean myBreak = false;
		
		// Always true here; it keeps the five blocks alike.
		if (!myBreak) {
			try {
				SpannableString content = new SpannableString(actorsList.get(0));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText.setText(content);
				
				castText.setTextColor(Color.parseColor("#365F91"));			
				
				castText.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						goToPerson(castText.getText().toString());									
					}
				});
			} catch (Exception e) {
				// A null or empty list fails here; unlike the later slots, this one does not move
				// the overview label.
				myBreak = true;
				castText.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));				
			}
		}				
			
		
		if (!myBreak) {
			try {
				SpannableString content = new SpannableString(actorsList.get(1));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText2.setText(content);
				
				castText2.setTextColor(Color.parseColor("#365F91"));			
				
				castText2.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						goToPerson(castText2.getText().toString());									
					}
				});
			} catch (Exception e) {
				myBreak = true;
				castText2.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				// New LayoutParams(0, 0) also drops the view's layout rules from XML, so the
				// overview is placed again below the last filled slot.
				anchorOverview(R.id.cast_text);
			}			
		}
		
		if (!myBreak) {
			try {
				SpannableString content = new SpannableString(actorsList.get(2));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText3.setText(content);
				
				castText3.setTextColor(Color.parseColor("#365F91"));			
				
				castText3.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						goToPerson(castText3.getText().toString());									
					}
				});
			} catch (Exception e) {
				myBreak = true;
				castText3.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));	
				anchorOverview(R.id.cast_text2);
			}
		}	
		
		if (!myBreak) {
			try {
				SpannableString content = new SpannableString(actorsList.get(3));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText4.setText(content);
				
				castText4.setTextColor(Color.parseColor("#365F91"));			
				
				castText4.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						goToPerson(castText4.getText().toString());									
					}
				});
			} catch (Exception e) {
				myBreak = true;
				castText4.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				anchorOverview(R.id.cast_text3);
			}
		}
		
		if (!myBreak) {
			try {
				SpannableString content = new SpannableString(actorsList.get(4));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText5.setText(content);
				
				castText5.setTextColor(Color.parseColor("#365F91"));			
				
				castText5.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						goToPerson(castText5.getText().toString());									
					}
				});
			} catch (Exception e) {
				// Last slot, so myBreak is not set; the overview goes under the fourth slot.
				castText5.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				anchorOverview(R.id.cast_text4);
			}
		}
	}
	
	/**
	 * Replaces the overview label's layout with a centered one just below the given view; the top
	 * padding of 20 is in pixels.
	 */
	private void anchorOverview(int toAnchor) {        			
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, toAnchor); 		
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		overviewLabel.setLayoutParams(params);
		overviewLabel.setPadding(0, 20, 0, 0);		
	}	
	
	/**
	 * Resets the shared search state in Results, then fills MAIN_SEARCH_BEAN with the name as a
	 * person search with no year filter, the UI language and adult entries included; the result
	 * flows through waitAndCheck4Person and finalizeSearch4Person.
	 */
	private void goToPerson(String name) {
		
		Results.MAIN_MOVIE_PERSONS = null;
		Results.MAIN_PERSON_EXCEPTION = false;
		Results.MAIN_SEARCH_BEAN.setMovieName(name);        	
    	Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_PERSON);
		Results.MAIN_SEARCH_BEAN.setSearchYear(0);
		Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, ComingSoonDetailsActivity.this));
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);         	
		
		// Called from click handlers, so the task is started on the UI thread.
		MovieService me = new MovieService(Constants.CODE_MAIN_MOVIE_PERSONS, 0, -1);
		me.execute();
		waitAndCheck4Person(me);					
	}
	
	/**
	 * Button labels come from Constants.getString in the stored language rather than from layout
	 * text.
	 */
	private void initKeyLanguage() {
		
		goSimiliaTmdb.setText(Constants.getString(Constants.SIMILAR_TITLES_FROM, ComingSoonDetailsActivity.this));
		mainMovieIcon.setText(Constants.getString(Constants.POSTER, ComingSoonDetailsActivity.this));
		trailerButton.setText(Constants.getString(Constants.TRAILER, ComingSoonDetailsActivity.this));
		calendarButton.setText(Constants.getString(Constants.CALENDAR, ComingSoonDetailsActivity.this));
		watchlistButton.setText(Constants.getString(Constants.WATCHLIST, ComingSoonDetailsActivity.this));
		// setOnClickListener keeps a single listener, so initKeyListener's later call replaces
		// this one with the same behaviour.
		setWatchlistButtonFuncAndListener();
	}
	
	private void initLabel() {		
		detailsPoweredLabel.setText(Constants.getString(Constants.DETAILS_POWERED_LABEL, ComingSoonDetailsActivity.this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_movie_details, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    int id = item.getItemId();
	    // Clearing the stored language and relaunching the app's launch activity sends the user
	    // back to language selection.
	    if (id == R.id.settings_change_language) {
	    	
			SharedPreferences pref = this.getSharedPreferences(Constants.LANGUAGE_PREFERENCE, MODE_PRIVATE);
	    	
	    	SharedPreferences.Editor editor = pref.edit();
			// commit writes at once, so the preference is cleared before the app restarts.
			editor.putString(Constants.LANGUAGE, "");

			editor.commit();

			// Dropping the cached genre list makes it load again, presumably in the new language.
			Constants.GENRE_LIST = null;
			
			Intent i = getBaseContext().getPackageManager()
    	             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    	    // CLEAR_TOP removes any activities above the launch activity if it is already in the
    	    // stack.
    	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    startActivity(i);
	    }
	    
	    if (id == R.id.settings_offline_watchlist) {    	
	    	
	    	WLManager theWlManager = WLManager.getInstance(this);
	    	// An empty watchlist shows a toast rather than opening an empty screen.
	    	if (theWlManager.getWatchlistSize() == 0) {
	    		displayToast(Constants.getString(Constants.EMPTY_WATCHLIST, ComingSoonDetailsActivity.this));
	    	} else {
	    		Intent intent = new Intent(this, WatchlistActivity.class);
	    		startActivity(intent);
	    	}
	    	
	    }
	    
	    if (id == R.id.settings_home) {
	    	// goHome is static; the getInstance call only makes sure the singleton exists.
	    	CommonMethods.getInstance();
			CommonMethods.goHome(this);	    	
	    }
	    
	    // Every item, handled or not, is also passed to the superclass.
	    return super.onOptionsItemSelected(item);
	}
}
