/*
 * Shows the details of one movie, taken either from the main-movie data or from the similar-title
 * data in the static Results holder, as chosen by an intent extra. onCreate copies Results into
 * instance fields, wires the buttons and fills the views, and onResume fills them again. Each fill
 * ends by building a MovieBean from the text on screen, which the watchlist button adds or
 * removes. Clicking the similar-titles button, the director or a cast name starts a MovieService
 * task and a plain thread that polls it every half second, hiding the details meanwhile, and then
 * on the UI thread shows a dialog or moves on to the next search or screen. Results is shared with
 * other screens, so this activity keeps its own copies and writes them back before it restarts
 * itself on a watchlist toggle.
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
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MovieDetailsActivity extends ActionBarActivity {

	/**
	 * Either Constants.MAIN_MOVIE or Constants.TMDB_SIMILIA, read from the intent in onCreate;
	 * every branch in this class tests it against those two values, and any other value leaves the
	 * details unfilled and ACTUAL_MOVIE_BEAN null.
	 */
	private String what = "";
	/**
	 * Id of the movie on screen, set by the init methods and copied into the watchlist bean as its
	 * id.
	 */
	private int WHAT_ID = 0;
	/**
	 * Set true in onCreate when WLManager finds the movie's id, and decides whether the watchlist
	 * button adds or removes. It is never set back within an instance because each toggle restarts
	 * the activity.
	 */
	private boolean isInWatchlist = false;
	/**
	 * Static so it outlives the restart done by a watchlist toggle: the toggle sets it false, and
	 * the next onCreate skips the random ad once and sets it back to true.
	 */
	private static boolean runRev = true;
	private Button mainMovieIcon, goSimiliaTmdb, watchlistButton, trailerButton, calendarButton;
	private TextView mainMovieTitle, mainMovieYear, genreLabel, directionLabel, castLabel, overviewLabel, durationLabel;
	private TextView yearLabel, detailsPoweredLabel;
	private TextView genreText, directionText, castText, castText2, castText3, castText4, castText5, overviewText;
	private ScrollView detailsSpace;
	private ProgressBar waitingWheel;
	
	//MainMovieDetails
	private MovieDb MAIN_MOVIE_DETAILS = null;
	/**
	 * Title cut to at most 50 characters by the init methods.
	 */
	private String ACTUAL_TITLE = "";
	private String MAIN_MOVIE_TRAILER = "";
	/**
	 * Full poster URL, or empty when the poster path or a URL part is missing; stored in the
	 * watchlist bean.
	 */
	private String ACTUAL_MY_URI = "";
	private String MAIN_MOVIE_GENRE = "";
	private String MAIN_MOVIE_DIRECTOR = "";
	private String MAIN_MOVIE_ACTORS = "";
	private String MAIN_MOVIE_OVERVIEW = "";
	private String MAIN_MOVIE_DURATION = "";
	private ArrayList<String>MAIN_MOVIE_ACTORS_AS_LIST = new ArrayList<String>();
	/**
	 * Passed as the "movieId" extra to the similar-titles list; stays -1 until that button is
	 * clicked.
	 */
	private int similiaId = -1;
	
	//TmdbSimiliaDetails
	private MovieDb TMDB_SIMILIA_DETAILS = null;
	private String TMDB_SIMILIA_GENRE = "";
	private String TMDB_SIMILIA_DIRECTOR = "";
	private String TMDB_SIMILIA_TRAILER = "";
	private String TMDB_SIMILIA_DURATION = "";
	private ArrayList<String>TMDB_SIMILIA_ACTORS_AS_LIST = new ArrayList<String>();
	private String TMDB_SIMILIA_OVERVIEW = "";
	/**
	 * Watchlist entry for the movie on screen, rebuilt at the end of each init method; null if
	 * neither branch of what matched.
	 */
	private MovieBean ACTUAL_MOVIE_BEAN = null; 
	
 	/**
 	 * Runs after onCreate on first start too, so the init methods run twice then and must be
 	 * repeatable. Refilling here and calling showBasicObjects also brings back details that a
 	 * search hid before it opened another screen.
 	 */
 	@Override
 	protected void onResume() {
 		// finish() only schedules the close; the rest of this method still runs, so the views are
 		// filled even on a screen about to go.
 		if(CommonMethods.RESTART_APP){
 			finish();
 		}
 		super.onResume();
 		if(what.equals(Constants.MAIN_MOVIE)){
 			initMainMovieDetails();
 		}else if(what.equals(Constants.TMDB_SIMILIA)){
 			initTmdbSimiliaDetails();
 		}
 		showBasicObjects();
 	}

 	/**
 	 * Order matters: cloneObjects must run before the init methods read the copied fields, and the
 	 * watchlist lookup dereferences MAIN_MOVIE_DETAILS or TMDB_SIMILIA_DETAILS, so the matching
 	 * Results entry must be non-null when this screen opens.
 	 */
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_details);
		// getExtras() is used without a check, so the starting intent must carry an extras bundle.
		what = getIntent().getExtras().getString(Constants.BUNDLE_WHAT);
		detailsPoweredLabel = (TextView)findViewById(R.id.details_powered_label);
		goSimiliaTmdb = (Button)findViewById(R.id.go_similar_tmdb);
		mainMovieIcon = (Button)findViewById(R.id.main_movie_icon);
		watchlistButton = (Button)findViewById(R.id.main_add_watchlist);
		mainMovieTitle = (TextView)findViewById(R.id.movie_title_line);
		mainMovieYear = (TextView)findViewById(R.id.movie_year_line);
		yearLabel = (TextView)findViewById(R.id.movie_year_label);
		genreLabel = (TextView)findViewById(R.id.genre_label);
		directionLabel = (TextView)findViewById(R.id.direction_label);
		castLabel = (TextView)findViewById(R.id.cast_label);
		overviewLabel = (TextView)findViewById(R.id.overview_label);
		genreText = (TextView)findViewById(R.id.genre_text);
		directionText = (TextView)findViewById(R.id.direction_text);
		castText = (TextView)findViewById(R.id.cast_text);
		castText2 = (TextView)findViewById(R.id.cast_text2);
		castText3 = (TextView)findViewById(R.id.cast_text3);
		castText4 = (TextView)findViewById(R.id.cast_text4);
		castText5 = (TextView)findViewById(R.id.cast_text5);
		overviewText = (TextView)findViewById(R.id.overview_text);
		detailsSpace = (ScrollView)findViewById(R.id.details_space);
		waitingWheel = (ProgressBar)findViewById(R.id.main_waiting_wheel);
		trailerButton = (Button)findViewById(R.id.trailer_button);
		calendarButton = (Button)findViewById(R.id.add2calendar_button);
		durationLabel = (TextView)findViewById(R.id.duration_label);
		cloneObjects();
		initLabel();
		initKeyLanguage();
		initKeyListener();
		if(what.equals(Constants.MAIN_MOVIE)){
			initMainMovieDetails();
		}else if(what.equals(Constants.TMDB_SIMILIA)){
			initTmdbSimiliaDetails();
		}
		WLManager manager = WLManager.getInstance(this);
		// -1 is what this code treats as not in the watchlist; any other index marks the movie as
		// saved and swaps the button icon to the remove drawable.
		int i = -1; 
		if(what.equals(Constants.MAIN_MOVIE)){
			i = manager.getWatchlistIndexPosition(MAIN_MOVIE_DETAILS.getId());
		}else if(what.equals(Constants.TMDB_SIMILIA)){
			i = manager.getWatchlistIndexPosition(TMDB_SIMILIA_DETAILS.getId());
		}
		if(i != -1){
			isInWatchlist = true;
			watchlistButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.del_red, 0);
		} 
		if(runRev){
			runRandomRev();
		}else{
			runRev = true; 
		}
		
	}
 	
 	/**
 	 * Copies the shared Results fields into this instance so that later screens overwriting
 	 * Results do not change what this one shows. The two actor lists are copied into new lists; a
 	 * null list in Results keeps the instance's own list, which starts empty. The other fields,
 	 * the MovieDb objects included, are copied as references.
 	 */
 	private void cloneObjects(){
 		WHAT_ID = Results.WHAT_ID;
 		MAIN_MOVIE_DETAILS = Results.MAIN_MOVIE_DETAILS;
 		ACTUAL_TITLE = Results.ACTUAL_TITLE;
 		ACTUAL_MY_URI = Results.ACTUAL_MY_URI;
 		MAIN_MOVIE_GENRE = Results.MAIN_MOVIE_GENRE;
 		MAIN_MOVIE_DIRECTOR = Results.MAIN_MOVIE_DIRECTOR;
 		MAIN_MOVIE_ACTORS = Results.MAIN_MOVIE_ACTORS;
 		MAIN_MOVIE_OVERVIEW = Results.MAIN_MOVIE_OVERVIEW;
 		MAIN_MOVIE_TRAILER = Results.MAIN_MOVIE_TRAILER;
 		MAIN_MOVIE_DURATION  = Results.MAIN_MOVIE_DURATION;
 		if(Results.MAIN_MOVIE_ACTORS_AS_LIST != null){
 			MAIN_MOVIE_ACTORS_AS_LIST = new ArrayList<String>();
 			for(String s:Results.MAIN_MOVIE_ACTORS_AS_LIST){
 				MAIN_MOVIE_ACTORS_AS_LIST.add(s);
 			}
 		}
 		TMDB_SIMILIA_DETAILS = Results.TMDB_SIMILIA_DETAILS;
 		TMDB_SIMILIA_GENRE = Results.TMDB_SIMILIA_GENRE;
 		TMDB_SIMILIA_DIRECTOR = Results.TMDB_SIMILIA_DIRECTOR ;
 		TMDB_SIMILIA_OVERVIEW = Results.TMDB_SIMILIA_OVERVIEW ;
 		TMDB_SIMILIA_TRAILER = Results.TMDB_SIMILIA_TRAILER ;
 		TMDB_SIMILIA_DURATION = Results.TMDB_SIMILIA_DURATION ;
 		if(Results.TMDB_SIMILIA_ACTORS_AS_LIST != null){
 			TMDB_SIMILIA_ACTORS_AS_LIST = new ArrayList<String>();
 			for(String s:Results.TMDB_SIMILIA_ACTORS_AS_LIST){
 				TMDB_SIMILIA_ACTORS_AS_LIST.add(s);
 			}
 		}
 	}
 	
 	/**
 	 * Writes this screen's copies back into Results before the watchlist toggle restarts it, so
 	 * the new instance's cloneObjects reads this movie and not one that a later screen left there.
 	 */
 	private void restoreObjects(){
 		Results.MAIN_MOVIE_DETAILS = MAIN_MOVIE_DETAILS;
 		Results.MAIN_MOVIE_GENRE = MAIN_MOVIE_GENRE;
 		Results.MAIN_MOVIE_DIRECTOR = MAIN_MOVIE_DIRECTOR;
 		Results.MAIN_MOVIE_ACTORS = MAIN_MOVIE_ACTORS;
 		Results.MAIN_MOVIE_OVERVIEW = MAIN_MOVIE_OVERVIEW;
 		Results.MAIN_MOVIE_TRAILER = MAIN_MOVIE_TRAILER;
 		Results.MAIN_MOVIE_DURATION = MAIN_MOVIE_DURATION;
 		Results.MAIN_MOVIE_ACTORS_AS_LIST = MAIN_MOVIE_ACTORS_AS_LIST;
 		Results.TMDB_SIMILIA_DETAILS = TMDB_SIMILIA_DETAILS;
 		Results.TMDB_SIMILIA_GENRE = TMDB_SIMILIA_GENRE;
 		Results.TMDB_SIMILIA_DIRECTOR = TMDB_SIMILIA_DIRECTOR;
 		Results.TMDB_SIMILIA_OVERVIEW = TMDB_SIMILIA_OVERVIEW;
 		Results.TMDB_SIMILIA_TRAILER = TMDB_SIMILIA_TRAILER;
 		Results.TMDB_SIMILIA_DURATION = TMDB_SIMILIA_DURATION;
 		Results.TMDB_SIMILIA_ACTORS_AS_LIST = TMDB_SIMILIA_ACTORS_AS_LIST;
 	}
 	
 	/**
 	 * nextInt(2)+1 yields 1 or 2, so Ads.runRev runs on about half of the normal starts.
 	 */
 	private void runRandomRev(){
    	Random r = new Random();
    	int i = r.nextInt(2)+1;
    	if(i == 1){
    		Ads.runRev(this);
    	}
	}
 	
 	/**
 	 * The similar-titles click records the title and id of whichever movie is shown and starts the
 	 * list search. The watchlist listener is set here and also by initKeyLanguage; each call
 	 * installs an equal listener and the last one set is used.
 	 */
 	private void initKeyListener(){
 		goSimiliaTmdb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(what.equals(Constants.MAIN_MOVIE)){
					// Cleared before the task starts so that finalizeSearch sees only a failure
					// from this search.
					Results.TMDB_SIMILIA_EXCEPTION = false;
					Results.ACTUAL_TITLE = MAIN_MOVIE_DETAILS.getTitle();
					MovieService service = new MovieService(Constants.CODE_TMDB_SIMILIA_LIST, 0,MAIN_MOVIE_DETAILS.getId());
					// Kept for finalizeSearch, which passes it to the list screen.
					similiaId = MAIN_MOVIE_DETAILS.getId(); 
					service.execute();
					waitAndCheck(service);	
				}else if(what.equals(Constants.TMDB_SIMILIA)){
					Results.TMDB_SIMILIA_EXCEPTION = false;
					Results.ACTUAL_TITLE = TMDB_SIMILIA_DETAILS.getTitle();
					MovieService service = new MovieService(Constants.CODE_TMDB_SIMILIA_LIST, 0,TMDB_SIMILIA_DETAILS.getId());
					similiaId = TMDB_SIMILIA_DETAILS.getId();
					service.execute();
					waitAndCheck(service);
				}
			}
		});
 		setWatchlistButtonFuncAndListener();
 	}
 	
 	/**
 	 * The three waitAndCheck methods share one pattern: hide the details on the UI thread, poll
 	 * the task state every 500 ms from a plain thread, then hand off to a finalize method that
 	 * posts back to the UI thread. The do-while sleeps at least once, so even a task that is
 	 * already finished waits 500 ms. An exception in the thread is printed and the finalize step
 	 * does not run.
 	 */
 	private void waitAndCheck4Person(final MovieService service){
     	new Thread(){
     		public void run(){
     			try{
     				runOnUiThread(new Runnable(){
     					public void run(){
     						hideBasicObjects();
     					}
     				});
     	    		do{
     	    			sleep(500);
     	    		}while(!service.getStatus().equals(AsyncTask.Status.FINISHED));
     	    		finalizeSearch4Person();
     			}catch(Exception e){
     				e.printStackTrace();
     			}
     		}
     	}.start();
     }
     
     /**
      * Same polling as waitAndCheck4Person, ending in finalizeSearch for the similar-titles list.
      */
     private void waitAndCheck(final MovieService service){
     	new Thread(){
     		public void run(){
     			try{
     				runOnUiThread(new Runnable(){
     					public void run(){
     						hideBasicObjects();
     					}
     				});
     	    		do{
     	    			sleep(500);
     	    		}while(!service.getStatus().equals(AsyncTask.Status.FINISHED));
     	    		finalizeSearch();
     			}catch(Exception e){
     				e.printStackTrace();
     			}
     		}
     	}.start();
     }
     
     /**
      * Acts only when the shared search bean still says FOR_PERSON, as goToPerson set it. A
      * failure flag or null list shows the error dialog and an empty list the no-results dialog,
      * both bringing the details back; otherwise the match at index 0 is taken as the person and
      * its details are fetched.
      */
     private void finalizeSearch4Person(){
  	 	runOnUiThread(new Runnable(){
  			public void run(){
  				if(Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(Constants.FOR_PERSON)){
  					if(Results.MAIN_PERSON_EXCEPTION || Results.MAIN_MOVIE_PERSONS == null){
  						showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MovieDetailsActivity.this));
  						showBasicObjects();
  					}else{
  						if(Results.MAIN_MOVIE_PERSONS.size() == 0){
  							showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, MovieDetailsActivity.this));
  							showBasicObjects();
  						}else{
  							Results.MAIN_PERSON_DETAILS = Results.MAIN_MOVIE_PERSONS.get(0);
  							searchDetails();
  						}
  					}
  				}
  			}
  		});
  	}
     
     /**
      * Clears the details error flag and starts the details task right after finalizeSearch4Person
      * has set Results.MAIN_PERSON_DETAILS; both number arguments are zero here.
      */
     private void searchDetails(){
    	 Results.MAIN_PERSON_DETAILS_EXCEPTION = false;
    	 MovieService service = new MovieService(Constants.CODE_MAIN_PERSON_DETAILS,0,0);
    	 service.execute();
    	 waitAndCheck4FirstPerson(service);
     }
     
     /**
      * Runs on the UI thread because it touches views and starts an activity. A failure or null
      * list shows the error dialog, an empty result list the no-results dialog; otherwise
      * setMovieListAsList prepares Results and the list screen opens with similiaId. The details
      * stay hidden on success, and onResume's showBasicObjects brings them back when the user
      * returns.
      */
     private void finalizeSearch(){
    	 	runOnUiThread(new Runnable(){
    			public void run(){
    				if(Results.TMDB_SIMILIA_EXCEPTION || Results.TMDB_SIMILIA_LIST == null){
    					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MovieDetailsActivity.this));
    					showBasicObjects();
    				}else{
    					if(Results.TMDB_SIMILIA_LIST.getResults().size() == 0){
    						showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, MovieDetailsActivity.this));
    						showBasicObjects();
    					}else{
    						Results.setMovieListAsList(Constants.CODE_TMDB_SIMILIA_LIST);
    						Intent intent = new Intent(MovieDetailsActivity.this,TmdbSimiliaListActivity.class);
    						intent.putExtra("movieId", similiaId);
    						startActivity(intent);
    					}
    				}
    			}
    		});
    	}
     
     private void showDialog(String message){
  		// A search that ends after the user has left this screen shows nothing.
  		if(isFinishing()){
  			return;
  		}
  		AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		builder.setMessage(message)
  		.setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
  			public void onClick(DialogInterface dialog, int id) {
  			}
  		})
      	.create().show();
  	}
	
	/**
	 * Counterpart of hideBasicObjects: the details and the similar-titles button swap visibility
	 * with the progress wheel, and INVISIBLE keeps their space in the layout.
	 */
	private void showBasicObjects(){
		detailsSpace.setVisibility(View.VISIBLE);
		goSimiliaTmdb.setVisibility(View.VISIBLE);
		waitingWheel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called from the wait threads only through runOnUiThread, since views may be changed only on
	 * the UI thread.
	 */
	private void hideBasicObjects(){
		detailsSpace.setVisibility(View.INVISIBLE);
		goSimiliaTmdb.setVisibility(View.INVISIBLE);
		waitingWheel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills every part of the screen from the TMDB_SIMILIA_* copies with the same steps as
	 * initMainMovieDetails, except that the cast check uses the actor list instead of the joined
	 * actor string. It must end with saveActualMovieBean, which reads back the texts set here.
	 */
	private void initTmdbSimiliaDetails(){
		ACTUAL_MY_URI = "";
		WHAT_ID = TMDB_SIMILIA_DETAILS.getId();
		try{
			// substring(0, 50) throws for titles shorter than 50 characters, and the catch then
			// keeps the whole title: a 12-character title stays whole, an 80-character one is cut
			// to its first 50.
			ACTUAL_TITLE = TMDB_SIMILIA_DETAILS.getTitle().substring(0, 50);
		}catch(Exception e){
			ACTUAL_TITLE = TMDB_SIMILIA_DETAILS.getTitle();
		}
		// The poster URL is base URL + size + poster path; if any of the three is null the poster
		// button is dimmed to 30% opacity and made unclickable.
		if(TMDB_SIMILIA_DETAILS.getPosterPath() != null && Constants.ICON_BIG_SIZE != null && Constants.ICON_BASE_URL != null){
			ACTUAL_MY_URI = Constants.ICON_BASE_URL+Constants.ICON_BIG_SIZE+TMDB_SIMILIA_DETAILS.getPosterPath();
			mainMovieIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browse = new Intent(	Intent.ACTION_VIEW , Uri.parse(ACTUAL_MY_URI));
					startActivity(browse);
				}
			});
		}else{
			mainMovieIcon.setAlpha(0.3f);
			mainMovieIcon.setClickable(false);
			ACTUAL_MY_URI = "";
		}
		// An empty trailer key dims and disables the trailer button; otherwise a click opens
		// YOUTUBE_PART_URL followed by the key.
		if(!TMDB_SIMILIA_TRAILER.equals("")){
			trailerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browse = new Intent(	Intent.ACTION_VIEW , Uri.parse(Constants.YOUTUBE_PART_URL+TMDB_SIMILIA_TRAILER));
						startActivity(browse);
					}
			});
		}else{
			trailerButton.setAlpha(0.3f);
			trailerButton.setClickable(false);
		}
		String myTitle = "";
		try{
			myTitle = TMDB_SIMILIA_DETAILS.getTitle().substring(0, 50);
		}catch(Exception e){
			myTitle = TMDB_SIMILIA_DETAILS.getTitle();
		}
		if(!myTitle.equals("")){
			mainMovieTitle.setText(myTitle);
		}
		yearLabel.setText(Constants.getString(Constants.RELEASE, this));
		if(TMDB_SIMILIA_DETAILS.getReleaseDate() == null || TMDB_SIMILIA_DETAILS.getReleaseDate().equals("")){
			mainMovieYear.setText(Constants.NA);
		}else{
			// The date is parsed with DATE_FORMAT_EN and written again with DATE_FORMAT; if
			// parsing fails, the raw release string is shown instead.
			String myYear = "";
			try{
				myYear = TMDB_SIMILIA_DETAILS.getReleaseDate();
				DateFormat formatter ; 
			    formatter = new SimpleDateFormat(Constants.DATE_FORMAT_EN);
			    Date date = formatter.parse(myYear); 
			    formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
			    myYear = formatter.format(date);
			}catch(Exception e){
				myYear = TMDB_SIMILIA_DETAILS.getReleaseDate();
			}
			if(!myYear.equals("")){
				mainMovieYear.setText(myYear);
			}else{
				mainMovieYear.setText(Constants.NA);
			}
			// The calendar button is enabled only for a non-empty date that DateManager reports as
			// in the future, and that check runs on the raw release string, not on the reformatted
			// one.
			if(myYear.equals("") || !DateManager.isInTheFuture(TMDB_SIMILIA_DETAILS.getReleaseDate())){
				if(myYear.equals("")){
					mainMovieYear.setText(Constants.NA);
				}else{
					mainMovieYear.setText(myYear);
				}
				calendarButton.setAlpha(0.3f);
				calendarButton.setClickable(false);
			}else{
				mainMovieYear.setText(myYear);
				calendarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCalendar(TMDB_SIMILIA_DETAILS.getReleaseDate(), TMDB_SIMILIA_DETAILS.getTitle());
					}
				});
			}
		}
		genreLabel.setText(Constants.getString(Constants.GENRE, this));
		if(TMDB_SIMILIA_GENRE == null || TMDB_SIMILIA_GENRE.equals("")){
			genreText.setText(Constants.NA);
		}else{
			genreText.setText(TMDB_SIMILIA_GENRE);
		}
		directionLabel.setText(Constants.getString(Constants.DIRECTION, this));
		if(TMDB_SIMILIA_DIRECTOR == null || TMDB_SIMILIA_DIRECTOR.equals("")){
			directionText.setText(Constants.NA);
		}else{
			// The director's name is underlined and coloured like a link, and a click starts a
			// person search for that name through goToPerson.
			SpannableString content = new SpannableString(TMDB_SIMILIA_DIRECTOR);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			directionText.setText(content);
			directionText.setTextColor(Color.parseColor("#365F91"));
			directionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPerson(TMDB_SIMILIA_DIRECTOR);
				}
			});
		}
		castLabel.setText(Constants.getString(Constants.CAST, this));
		// With no actors only the first cast line gets a text; the second collapses to 0x0 and the
		// overview heading moves up under the first line.
		if(TMDB_SIMILIA_ACTORS_AS_LIST.size() > 0){
			setCastTextViews(TMDB_SIMILIA_ACTORS_AS_LIST);
		}else{
			castText.setText(Constants.NA);
			castText2.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
			anchorOverview(R.id.cast_text);
		}
		overviewLabel.setText(Constants.getString(Constants.OVERVIEW, this));
		if(TMDB_SIMILIA_OVERVIEW == null || TMDB_SIMILIA_OVERVIEW.equals("")){
			overviewText.setText(Constants.NA);
		}else{
			overviewText.setText(TMDB_SIMILIA_OVERVIEW);
		}
		// "0" is treated as an unknown length and leaves durationLabel unchanged; other values get
		// an apostrophe, so "118" shows as 118'.
		if(!TMDB_SIMILIA_DURATION.equals("0")){
			durationLabel.setText(TMDB_SIMILIA_DURATION+"'");
		}
		// Last, because the bean copies the texts just placed in the views.
		saveActualMovieBean();
	}
	
	
	/**
	 * restoreObjects runs first so that the restarted instance clones this movie from Results.
	 * Either branch then updates WLManager, by the bean or by its id, finishes, clears runRev and
	 * starts a new copy of the same intent, whose onCreate reads the watchlist state again to pick
	 * the button icon.
	 */
	private void setWatchlistButtonFuncAndListener(){
		watchlistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WLManager manager = WLManager.getInstance(MovieDetailsActivity.this);
				restoreObjects();
				if(!isInWatchlist){
					hideBasicObjects();
					manager.add(ACTUAL_MOVIE_BEAN);
					finish();
					runRev = false;
					startActivity(getIntent());
					displayToast(Constants.getString(Constants.ADDED_TO_WATCHLIST, MovieDetailsActivity.this));
				}else{
					hideBasicObjects();
					manager.remove(ACTUAL_MOVIE_BEAN.getId());
					finish();
					runRev = false;
					startActivity(getIntent());
					displayToast(Constants.getString(Constants.REMOVED_FROM_WATCHLIST, MovieDetailsActivity.this));
				}
			}
		});
	}
	
	private void displayToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds the watchlist entry from what the views show, not from the raw data: the title is the
	 * cut one, the year is the reformatted date or Constants.NA, the cast is only the first cast
	 * line, and the duration includes the apostrophe or keeps the label's earlier text when the
	 * length was "0".
	 */
	private void saveActualMovieBean(){
		ACTUAL_MOVIE_BEAN = new MovieBean();
		ACTUAL_MOVIE_BEAN.setId(WHAT_ID);
		ACTUAL_MOVIE_BEAN.setTitle(mainMovieTitle.getText().toString());
		ACTUAL_MOVIE_BEAN.setYear(mainMovieYear.getText().toString());
		ACTUAL_MOVIE_BEAN.setGenre(genreText.getText().toString());
		ACTUAL_MOVIE_BEAN.setDirection(directionText.getText().toString());
		ACTUAL_MOVIE_BEAN.setCast(castText.getText().toString());
		ACTUAL_MOVIE_BEAN.setOverview(overviewText.getText().toString());
		ACTUAL_MOVIE_BEAN.setDuration(durationLabel.getText().toString());
		ACTUAL_MOVIE_BEAN.setMyUri(ACTUAL_MY_URI);
		float rating = 0f;
		if(what.equals(Constants.MAIN_MOVIE)){
			 // The rating stays 0 if the read throws, and the actor list is then not set either,
			 // since both share one try.
			 try{
		    		rating = MAIN_MOVIE_DETAILS.getVoteAverage();
		    		ACTUAL_MOVIE_BEAN.setActorList(MAIN_MOVIE_ACTORS_AS_LIST);
		    	}catch(Exception e){}
		}else if(what.equals(Constants.TMDB_SIMILIA)){
			try{
	    		rating = TMDB_SIMILIA_DETAILS.getVoteAverage();
	    		ACTUAL_MOVIE_BEAN.setActorList(TMDB_SIMILIA_ACTORS_AS_LIST);
		    	}catch(Exception e){}
		}
		ACTUAL_MOVIE_BEAN.setVoteAverage(rating);		
	}
	
	/**
	 * Same steps as initTmdbSimiliaDetails on the MAIN_MOVIE_* copies; ACTUAL_MY_URI is not
	 * cleared first, but both poster branches assign it.
	 */
	private void initMainMovieDetails(){
		WHAT_ID = MAIN_MOVIE_DETAILS.getId();
		try{
			// Same 50-character cut as in initTmdbSimiliaDetails: shorter titles throw and stay
			// whole.
			ACTUAL_TITLE = MAIN_MOVIE_DETAILS.getTitle().substring(0, 50);
		}catch(Exception e){
			ACTUAL_TITLE = MAIN_MOVIE_DETAILS.getTitle();
		}
		if(MAIN_MOVIE_DETAILS.getPosterPath() != null && Constants.ICON_BIG_SIZE != null && Constants.ICON_BASE_URL != null){
			ACTUAL_MY_URI = Constants.ICON_BASE_URL+Constants.ICON_BIG_SIZE+MAIN_MOVIE_DETAILS.getPosterPath();
			mainMovieIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browse = new Intent(	Intent.ACTION_VIEW , Uri.parse(ACTUAL_MY_URI));
					startActivity(browse);
				}
			});
		}else{
			mainMovieIcon.setAlpha(0.3f);
			mainMovieIcon.setClickable(false);
			ACTUAL_MY_URI = "";
		}
		if(!MAIN_MOVIE_TRAILER.equals("")){
			trailerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browse = new Intent(	Intent.ACTION_VIEW , Uri.parse(Constants.YOUTUBE_PART_URL+MAIN_MOVIE_TRAILER));
					startActivity(browse);
				}
			});
		}else{
			trailerButton.setAlpha(0.3f);
			trailerButton.setClickable(false);
		}
		String myTitle = "";
		try{
			myTitle = MAIN_MOVIE_DETAILS.getTitle().substring(0, 50);
		}catch(Exception e){
			myTitle = MAIN_MOVIE_DETAILS.getTitle();
		}
		if(!myTitle.equals("")){
			mainMovieTitle.setText(myTitle);
		}
		yearLabel.setText(Constants.getString(Constants.RELEASE, this));
		if(MAIN_MOVIE_DETAILS.getReleaseDate() == null || MAIN_MOVIE_DETAILS.getReleaseDate().equals("")){
			mainMovieYear.setText(Constants.NA);
		}else{
			String myYear = "";
			try{
				myYear = MAIN_MOVIE_DETAILS.getReleaseDate();
				DateFormat formatter ; 
			    formatter = new SimpleDateFormat(Constants.DATE_FORMAT_EN);
			    Date date = formatter.parse(myYear); 
			    formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
			    myYear = formatter.format(date);
			}catch(Exception e){
				myYear = MAIN_MOVIE_DETAILS.getReleaseDate();
			}
			if(!myYear.equals("")){
				mainMovieYear.setText(myYear);
			}else{
				mainMovieYear.setText(Constants.NA);
			}
			if(myYear.equals("") || !DateManager.isInTheFuture(MAIN_MOVIE_DETAILS.getReleaseDate())){
				if(myYear.equals("")){
					mainMovieYear.setText(Constants.NA);
				}else{
					mainMovieYear.setText(myYear);
				}
				calendarButton.setAlpha(0.3f);
				calendarButton.setClickable(false);
			}else{
				mainMovieYear.setText(myYear);
				calendarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCalendar(MAIN_MOVIE_DETAILS.getReleaseDate(), MAIN_MOVIE_DETAILS.getTitle());
					}
				});
			}
		}
		genreLabel.setText(Constants.getString(Constants.GENRE, this));
		if(MAIN_MOVIE_GENRE == null || MAIN_MOVIE_GENRE.equals("")){
			genreText.setText(Constants.NA);
		}else{
			genreText.setText(MAIN_MOVIE_GENRE);
		}
		directionLabel.setText(Constants.getString(Constants.DIRECTION, this));
		if(MAIN_MOVIE_DIRECTOR == null || MAIN_MOVIE_DIRECTOR.equals("")){
			directionText.setText(Constants.NA);
		}else{
			SpannableString content = new SpannableString(MAIN_MOVIE_DIRECTOR);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			directionText.setText(content);
			directionText.setTextColor(Color.parseColor("#365F91"));
			directionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPerson(MAIN_MOVIE_DIRECTOR);
				}
			});
		}
		castLabel.setText(Constants.getString(Constants.CAST, this));
		// Here the empty-cast test uses the joined actor string while setCastTextViews gets the
		// list, so a non-empty string with an empty list reaches setCastTextViews, which then
		// collapses the first cast line.
		if(MAIN_MOVIE_ACTORS == null || MAIN_MOVIE_ACTORS.equals("")){
			castText.setText(Constants.NA);
			castText2.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
			anchorOverview(R.id.cast_text);
		}else{
			setCastTextViews(MAIN_MOVIE_ACTORS_AS_LIST);
		}
		overviewLabel.setText(Constants.getString(Constants.OVERVIEW, this));
		if(MAIN_MOVIE_OVERVIEW == null || MAIN_MOVIE_OVERVIEW.equals("")){
			overviewText.setText(Constants.NA);
		}else{
			overviewText.setText(MAIN_MOVIE_OVERVIEW);
		}
		if(!MAIN_MOVIE_DURATION.equals("0")){
			durationLabel.setText(MAIN_MOVIE_DURATION+"'");
		}
		saveActualMovieBean();
	}
	
	/**
	 * Opens the calendar app's insert screen, filled in with a busy event from 09:00 to 23:59 on
	 * the release day. Year, month and day come from DateManager and go straight into
	 * Calendar.set, which counts months from 0. The event title is the movie title in double
	 * quotes followed by the GOES_OUT text.
	 */
	private void setCalendar(String releaseDate, String title){
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(DateManager.getYearFromDateString(releaseDate), DateManager.getMonthFromDateString(releaseDate), DateManager.getDayFromDateString(releaseDate), 9, 0);
		Calendar endTime = Calendar.getInstance();
		endTime.set(DateManager.getYearFromDateString(releaseDate), DateManager.getMonthFromDateString(releaseDate), DateManager.getDayFromDateString(releaseDate), 23, 59);
		Intent intent = new Intent(Intent.ACTION_INSERT)
		    .setData(CalendarContract.Events.CONTENT_URI)
		    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
		    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
		    .putExtra(CalendarContract.Events.TITLE, "\""+title+"\""+Constants.getString(Constants.GOES_OUT, this))
		    .putExtra(CalendarContract.Events.DESCRIPTION, Constants.getString(Constants.MEMO, this))
		    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
		startActivity(intent);
	}
	
	/**
	 * Same polling as the other wait methods, ending in finalizeSearch4FirstPerson.
	 */
	private void waitAndCheck4FirstPerson(final MovieService service){
     	new Thread(){
     		public void run(){
     			try{
     				runOnUiThread(new Runnable(){
     					public void run(){
     						hideBasicObjects();
     					}
     				});
     	    		do{
     	    			sleep(500);
     	    		}while(!service.getStatus().equals(AsyncTask.Status.FINISHED));
     	    		finalizeSearch4FirstPerson();
     			}catch(Exception e){
     				e.printStackTrace();
     			}
     		}
     	}.start();
     }
     
     /**
      * On success stores this activity in Results.PERSON_LIST_ACTIVITY before opening the person
      * screen; on failure shows the error dialog and brings the details back.
      */
     private void finalizeSearch4FirstPerson(){
  	 	runOnUiThread(new Runnable(){
  			public void run(){
  				if(Results.MAIN_PERSON_DETAILS_EXCEPTION){
  					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MovieDetailsActivity.this));
					showBasicObjects();
  				}else{
  					Results.PERSON_LIST_ACTIVITY = MovieDetailsActivity.this;
  					Intent intent = new Intent(MovieDetailsActivity.this,MainPersonDetailsActivity.class);
  					startActivity(intent);
  				}
  			}
  		});
  	}
     
     /**
      * Public, unlike showDialog, and it shows the dialog without showDialog's isFinishing check.
      */
     public void showExternalDialog(String message){
   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		builder.setMessage(message)
   		.setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int id) {
   			}
   		})
       	.create().show();
   	}
	
	private void setCastTextViews(ArrayList<String>cast){
		boolean myBreak = false;
		if(!myBreak){
		try{
			SpannableString content = new SpannableString(cast.get(0));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			castText.setText(content);
			castText.setTextColor(Color.parseColor("#365F91"));
			castText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPerson(castText.getText().toString());
				}
			});
			}catch(Exception e){
			// An empty list collapses the first line itself and sets no overview anchor.
			myBreak = true;
			castText.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
		}
		}
		if(!myBreak){
			try{
				SpannableString content = new SpannableString(cast.get(1));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText2.setText(content);
				castText2.setTextColor(Color.parseColor("#365F91"));
				castText2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToPerson(castText2.getText().toString());
					}
				});
			}catch(Exception e){
				myBreak = true;
				castText2.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
				anchorOverview(R.id.cast_text);
			}
		}
		if(!myBreak){
			try{
				SpannableString content = new SpannableString(cast.get(2));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText3.setText(content);
				castText3.setTextColor(Color.parseColor("#365F91"));
				castText3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToPerson(castText3.getText().toString());
					}
				});
			}catch(Exception e){
				myBreak = true;
				castText3.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
				anchorOverview(R.id.cast_text2);
			}
		}
		if(!myBreak){
			try{
				SpannableString content = new SpannableString(cast.get(3));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText4.setText(content);
				castText4.setTextColor(Color.parseColor("#365F91"));
				castText4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToPerson(castText4.getText().toString());
					}
				});
			}catch(Exception e){
				myBreak = true;
				castText4.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
				anchorOverview(R.id.cast_text3);
			}
		}		
		if(!myBreak){
			try{
				SpannableString content = new SpannableString(cast.get(4));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				castText5.setText(content);
				castText5.setTextColor(Color.parseColor("#365F91"));
				castText5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToPerson(castText5.getText().toString());
					}
				});
			}catch(Exception e){
				castText5.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
				anchorOverview(R.id.cast_text4);
			}
		}
	}
	
	/**
	 * Replaces the overview heading's layout params with new ones, so any rules it had from the
	 * layout file are dropped; it then sits centred below anchorId with 20 px of top padding.
	 */
	private void anchorOverview(int anchorId){
		RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		myParams.addRule(RelativeLayout.BELOW,anchorId);
		myParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		overviewLabel.setLayoutParams(myParams);
		overviewLabel.setPadding(0, 20, 0, 0);
	}
	
	/**
	 * Overwrites the shared search bean with a person search for the name, with year 0, the
	 * current ISO language and adult results included. It also resets the person list and its
	 * error flag so that finalizeSearch4Person sees only this search's outcome.
	 */
	private void goToPerson(String name){
		Results.MAIN_MOVIE_PERSONS = null;
		Results.MAIN_PERSON_EXCEPTION = false;
		Results.MAIN_SEARCH_BEAN.setMovieName(name);
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(Constants.FOR_PERSON);
		Results.MAIN_SEARCH_BEAN.setSearchYear(0);
		Results.MAIN_SEARCH_BEAN.setLanguage(Constants.getString(Constants.ISO_LANGUAGE, MovieDetailsActivity.this));
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(true);
		MovieService service = new MovieService(Constants.CODE_MAIN_MOVIE_PERSONS,0,-1);
		service.execute();
    	waitAndCheck4Person(service);
	}
	
	/**
	 * Sets the button captions through Constants.getString, then attaches the watchlist listener.
	 */
	private void initKeyLanguage(){
 		goSimiliaTmdb.setText(Constants.getString(Constants.SIMILAR_TITLES_FROM,this));
 		mainMovieIcon.setText(Constants.getString(Constants.POSTER,this));
 		trailerButton.setText(Constants.getString(Constants.TRAILER,this));
 		calendarButton.setText(Constants.getString(Constants.CALENDAR,this));
 		watchlistButton.setText(Constants.getString(Constants.WATCHLIST,this));
 		setWatchlistButtonFuncAndListener();
 	}
	
	private void initLabel(){
		detailsPoweredLabel.setText(Constants.getString(Constants.DETAILS_POWERED_LABEL, this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_movie_details, menu);
		return true;
	}

	/**
	 * The three ids are tested in turn, and the superclass handler runs for every item afterwards.
	 * Changing language blanks the saved language preference, drops the cached genre list and
	 * relaunches the app's launch intent with CLEAR_TOP; the watchlist item opens the watchlist
	 * only when it has entries and otherwise shows a toast.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.settings_change_language) {
			SharedPreferences.Editor editor = getSharedPreferences(Constants.LANGUAGE_PREFERENCE, MODE_PRIVATE).edit();
			editor.putString(Constants.LANGUAGE, "");
			// commit() writes synchronously, so the preference is saved before the relaunch
			// starts.
			editor.commit();
			Constants.GENRE_LIST = null;
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);		
		}
		if(id == R.id.settings_offline_watchlist){
			WLManager manager = WLManager.getInstance(this);
			if(manager.getWatchlistSize() == 0){
				displayToast(Constants.getString(Constants.EMPTY_WATCHLIST,this));
			}else{
				Intent intent = new Intent(this,WatchlistActivity.class);
				startActivity(intent);
			}		
		}
		if(id == R.id.settings_home){
			CommonMethods.getInstance();
			CommonMethods.goHome(this);
		}
		return super.onOptionsItemSelected(item);
	}

}
