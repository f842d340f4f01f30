/*
 * Shows one person's name, biography and film credits, taken from the shared Results fields, and
 * opens movie details when a credit is tapped. onCreate copies the shared person and credit list,
 * then checkEmpty closes the screen when there is neither a biography nor any credit. After that
 * it fills the labels, sorts the credits and binds them to the list. A tap starts a MovieService
 * for that movie; a worker thread shows the waiting layout and polls the task every 500 ms, then
 * on the UI thread either opens MovieDetailsActivity or shows an error dialog. The options menu
 * resets the language, opens the offline watchlist or goes home.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreren.adapters.PersonCreditsListAdapter;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.MovieService;
import com.evreren.utils.PersonCreditsComparator;
import com.omertron.themoviedbapi.model.Person;
import com.omertron.themoviedbapi.model.PersonCredit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MainPersonDetailsActivity extends ActionBarActivity {
	
	/**
	 * Private copy of Results.MAIN_PERSON_CREDIT_LIST. sortPersonCredits replaces it with the
	 * filtered, sorted list before the adapter is built, so click positions index the same list
	 * the rows show.
	 */
	private ArrayList<PersonCredit> MAIN_PERSON_CREDIT_LIST = null;
    /**
     * Same object as Results.MAIN_PERSON_DETAILS, not a copy; checkEmpty and initLabel read it, so
     * clonePersonList must run before them.
     */
    private Person MAIN_PERSON_DETAILS = null;
    
    private TextView searchPoweredLabel;
    private ListView mainMovieList;
    
    private TextView actorNameLabel;
    private TextView actorBiographyLabel;
    /**
     * searchMovieLayout holds the content and searchWaitingLayout the waiting view;
     * hideBasicObjects and showBasicObjects swap which one is visible.
     */
    private RelativeLayout searchMovieLayout;
    private RelativeLayout searchWaitingLayout;
    private ScrollView scrollBio;
    
    @Override
    protected void onResume() {
    	// When the app-wide restart flag is set the screen closes itself, but the rest of onResume
    	// still runs and restores the content layout, undoing the waiting view left from a search.
    	if (CommonMethods.RESTART_APP) {
    		finish();
    	}
    	super.onResume();
  	  	showBasicObjects();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_person_details);
		
		searchPoweredLabel = (TextView) findViewById(R.id.search_powered_label);
		mainMovieList = (ListView) findViewById(R.id.main_movie_list);
		
		actorNameLabel = (TextView) findViewById(R.id.actor_name_label);
		actorBiographyLabel = (TextView) findViewById(R.id.actor_biography_label);
		searchMovieLayout = (RelativeLayout) findViewById(R.id.search_movie_layout);
		searchWaitingLayout = (RelativeLayout) findViewById(R.id.search_waiting_layout);
		
		scrollBio = (ScrollView) findViewById(R.id.details_scroll_space);
		
		// Order matters: the copies must exist before checkEmpty and initLabel read them, and
		// initMovieList sorts the list before the listener indexes it.
		clonePersonList();
		checkEmpty();
		initLabel();
		initMovieList();
		initListListener();
	}
	private void clonePersonList(){
		MAIN_PERSON_DETAILS = Results.MAIN_PERSON_DETAILS;
		// Copies element by element into a new list, so later changes to the shared list do not
		// alter this screen; a null shared list leaves the field null.
		if (Results.MAIN_PERSON_CREDIT_LIST != null){
			MAIN_PERSON_CREDIT_LIST = new ArrayList<PersonCredit>();
			for (PersonCredit p : Results.MAIN_PERSON_CREDIT_LIST){
				MAIN_PERSON_CREDIT_LIST.add(p);
			}
		}
	}
	
	// Nothing to show: let the calling activity report it, whichever kind it is, and close
	private void checkEmpty(){
		if (((MAIN_PERSON_DETAILS.getBiography() == null) || (MAIN_PERSON_DETAILS.getBiography().equals(""))) && 
				(MAIN_PERSON_CREDIT_LIST.size() == 0)){
			// Results.PERSON_LIST_ACTIVITY can be any of several activity types; each cast is
			// tried in turn and the exception from a wrong type is swallowed, so only the matching
			// type shows the message.
			try {
				((MainPersonListActivity) Results.PERSON_LIST_ACTIVITY).showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, this));
			}
			catch (Exception e) {
			}
			try {
				((MovieDetailsActivity) Results.PERSON_LIST_ACTIVITY).showExternalDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, this));
			}
			catch (Exception e) {
			}
			try {
				((SearchActivity) Results.PERSON_LIST_ACTIVITY).showExternalDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, this));
			}
			catch (Exception e){
			}
			try {
				((WatchlistDetailsActivity) Results.PERSON_LIST_ACTIVITY).showExternalDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, this));
			}
			catch (Exception e){
			}
			try {
				((ComingSoonDetailsActivity) Results.PERSON_LIST_ACTIVITY).showExternalDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, this));
			}
			catch (Exception e){
			}
			// finish does not return from onCreate, so initLabel, initMovieList and
			// initListListener still run after this.
			finish();
		}
	}
	
	private void initListListener(){
		mainMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> arg0,
			    View arg1, int position, long arg3) {
				  // position indexes the sorted list that was handed to the adapter, so the tapped
				  // row maps to its own movie id.
				  searchDetails(MAIN_PERSON_CREDIT_LIST.get(position).getMovieId());
			  }
			});
	}
	
	private void searchDetails(int movieId){
		// Cleared before the task starts, so a failure left from an earlier tap does not mark this
		// search as failed; finalizeSearchDetails reads it once the task ends.
		Results.MAIN_MOVIE_DETAILS_EXCEPTION = false;
		MovieService service = new MovieService(Constants.CODE_MAIN_MOVIE_DETAILS, 0, movieId);
		service.execute();
		waitAndCheck(Constants.CODE_MAIN_MOVIE_DETAILS, service);
	}
	
    private void hideBasicObjects(){
  	  	searchMovieLayout.setVisibility(View.INVISIBLE);
  	  	searchWaitingLayout.setVisibility(View.VISIBLE);
    }
    
	private void waitAndCheck(int what, final MovieService service){
		// Only the movie-details code is handled; any other value starts no thread and leaves the
		// layouts unchanged.
		if (what == Constants.CODE_MAIN_MOVIE_DETAILS){
			
			Thread t = new Thread() {
		        public void run() {
		        	try {
		        		
		        		// Views may only change on the UI thread, so this worker posts the switch
		        		// to the waiting layout.
		        		runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				hideBasicObjects();
		        			}
		        		});
			            // Sleeps before every status check, so even a task that is already
			            // finished costs at least one 500 ms wait.
			            do {
			                sleep(500);
			            } while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
		            	
			            finalizeSearchDetails();
		        	}
		        	catch (Exception e){
		        		e.printStackTrace();
		        	}
		        }
		    };
		    t.start();
		}
	}
	
	private void finalizeSearchDetails(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both checks are needed: the flag marks a failed call, and the null test covers a
				// call that ended without a movie.
				if ((!Results.MAIN_MOVIE_DETAILS_EXCEPTION)&&(Results.MAIN_MOVIE_DETAILS != null)){
					Intent intent = new Intent(MainPersonDetailsActivity.this, MovieDetailsActivity.class);
			        intent.putExtra (Constants.BUNDLE_WHAT, Constants.MAIN_MOVIE);
			        startActivity(intent);
				}
				else{
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MainPersonDetailsActivity.this));
					// The content layout comes back so another credit can be tapped.
					showBasicObjects();
				}
			}
		});    	
	}
    
    private void showBasicObjects(){
  	  	searchMovieLayout.setVisibility(View.VISIBLE);
  	  	searchWaitingLayout.setVisibility(View.INVISIBLE);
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
    	               // CANCEL
    	           }
    	       });
		builder.create().show();
    }
    	
	
	private void initLabel(){
		searchPoweredLabel.setText(Constants.getString(Constants.SEARCH_POWERED_LABEL, this));
		actorNameLabel.setText(MAIN_PERSON_DETAILS.getName());
		if ((MAIN_PERSON_DETAILS.getBiography() != null) && (!MAIN_PERSON_DETAILS.getBiography().equals(""))){
			actorBiographyLabel.setText(MAIN_PERSON_DETAILS.getBiography());
		}
		else {
			// No biography: collapse it and let the list fill the space below the name
			scrollBio.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(	  
			    RelativeLayout.LayoutParams.MATCH_PARENT,
			    RelativeLayout.LayoutParams.MATCH_PARENT
			); 
			p.addRule(RelativeLayout.BELOW , R.id.actor_name_label);
			mainMovieList.setLayoutParams(p);
			// setPadding takes pixels, not density-independent units.
			mainMovieList.setPadding(0, 5, 0, 20);
		}
	}

	// Drops credits dated after next year, sorts the rest newest first, undated ones last
	private void sortPersonCredits(){
	    ArrayList<PersonCredit> MAIN_PERSON_CREDIT_LIST2 = new ArrayList<PersonCredit>();
	    for (PersonCredit i : MAIN_PERSON_CREDIT_LIST){
			if ((i.getReleaseDate() != null) && (!i.getReleaseDate().equals(""))){
				// Only the first four characters of the release date are read as the year.
				// Example: if the current year is Y, a credit from Y+1 stays and one from Y+2 is
				// skipped.
				int year = Calendar.getInstance().get(Calendar.YEAR), yearCredit = Integer.valueOf(i.getReleaseDate().substring(0, 4));
				if (yearCredit > year + 1)
					continue;
				
			}
	    	MAIN_PERSON_CREDIT_LIST2.add(i);
	    }
	    ArrayList<PersonCredit> tmp = new ArrayList<PersonCredit>();
	    // Walks backwards so remove(i) does not shift entries still to be visited; tmp therefore
	    // holds the undated credits in reverse of their original order.
	    for (int i = MAIN_PERSON_CREDIT_LIST2.size() - 1; i >= 0; i--){
	    	if ((MAIN_PERSON_CREDIT_LIST2.get(i).getReleaseDate() == null) || 
	    			(MAIN_PERSON_CREDIT_LIST2.get(i).getReleaseDate().equals(""))){
	    		tmp.add(MAIN_PERSON_CREDIT_LIST2.get(i));
	    		MAIN_PERSON_CREDIT_LIST2.remove(i);
	    	}
	    }
	    // Undated credits were taken out first, so the comparator only sees entries with a
	    // non-empty release date.
	    Collections.sort(MAIN_PERSON_CREDIT_LIST2, Collections.reverseOrder(new PersonCreditsComparator()));
	    for (PersonCredit i: tmp){
	    	MAIN_PERSON_CREDIT_LIST2.add(i);
	    }
	    // The field now points to the new list, and the copy made in clonePersonList is dropped.
	    MAIN_PERSON_CREDIT_LIST = MAIN_PERSON_CREDIT_LIST2;
	}
	
	private void initMovieList(){
		sortPersonCredits();
		// The adapter must get the already sorted list so that row positions match
		// MAIN_PERSON_CREDIT_LIST in the click listener.
		PersonCreditsListAdapter listAdapter = new PersonCreditsListAdapter(this, MAIN_PERSON_CREDIT_LIST);
		mainMovieList.setAdapter(listAdapter);
	}
	
	private void displayToast(String message){
		CharSequence text = message;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_person_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// commit writes the blank language synchronously before the relaunch; the package's launch
		// intent with FLAG_ACTIVITY_CLEAR_TOP clears activities above that activity if it is
		// already in the task.
		if (id == R.id.settings_change_language) {
			// Delete Default Language
			SharedPreferences sharedPref = getSharedPreferences(Constants.LANGUAGE_PREFERENCE, MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(Constants.LANGUAGE,"");
			editor.commit();

			// Delete Genre List
			Constants.GENRE_LIST = null;

			// Go Home
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		if (id == R.id.settings_offline_watchlist){
			// An empty watchlist only shows a short toast and opens no screen.
			if (WLManager.getInstance(this).getWatchlistSize() == 0)
				displayToast(Constants.getString(Constants.EMPTY_WATCHLIST, this));
			else{
				Intent intent = new Intent(this, WatchlistActivity.class);
				startActivity(intent);
			}
		}
		
		if (id == R.id.settings_home){
			CommonMethods.getInstance();
			CommonMethods.goHome(this);
		}
		// The superclass result is returned even when one of the branches above handled the item.
		return super.onOptionsItemSelected(item);
	}
}
