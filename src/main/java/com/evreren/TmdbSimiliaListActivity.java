/*
 * Shows one page of movies similar to a chosen title and lets the user page through the results or
 * open one movie's details. The page data is copied from the static Results fields into this
 * activity's own fields. An arrow tap or item tap starts a MovieService task and a worker thread
 * that checks its status every 500 ms. When the task finishes, the worker hands off to the UI
 * thread, which reads Results again. The UI thread then either shows an error dialog, rebuilds the
 * list and page counter, or opens MovieDetailsActivity. The options menu can reset the language,
 * open the watchlist or go home.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreren.adapters.MovieListAdapter;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.MovieService;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.util.ArrayList;
import java.util.List;

public class TmdbSimiliaListActivity extends ActionBarActivity {
	
	/**
	 * Carries the page number and total page count for the local copy; initPageProgress reads both
	 * from here.
	 */
	private TmdbResultsList<MovieDb> TMDB_SIMILIA_LIST;
	/**
	 * Local copy of the list. The adapter and item clicks use it, so a later search that replaces
	 * the Results data leaves the shown rows unchanged until cloneMovieList runs again.
	 */
	private List<MovieDb> TMDB_SIMILIA_LIST_AS_LIST;
	
	/**
	 * Stays -1 when the launching intent has no "movieId" extra, and that -1 is then passed to
	 * every page request.
	 */
	private int movieId = -1;
    private ListView mainMovieList;
    private TextView pageProgress;
    private TextView similarTo;
    private ImageButton searchArrowRight;
    private ImageButton searchArrowLeft;
    private RelativeLayout searchMovieLayout;
    private RelativeLayout searchWaitingLayout;
    private TextView searchPoweredLabel;
    
    /**
     * Set only in initPageProgress, after the local copy changes; the arrow handlers and
     * decidePageProgressButtons compare against these two values.
     */
    private int currentPage;
    private int totalPages;
    private String actualTitle;
    
    @Override
    protected void onResume() {
    	// finish() only marks the activity to close, so super.onResume and the list rebuild below
    	// still run in this call.
    	if (CommonMethods.RESTART_APP) {
	    	finish();
    	}
    	
    	super.onResume();
    	
    	// Rebuilding here also brings the list back after a successful details search, whose
    	// success path leaves the waiting layout visible while MovieDetailsActivity opens.
    	initMovieList();
    	showBasicObjects();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmdb_similia_list);

        mainMovieList = (ListView) findViewById(R.id.main_movie_list);
        pageProgress = (TextView) findViewById(R.id.search_page_progress);
        searchArrowRight = (ImageButton) findViewById(R.id.search_arrow_right);
        searchArrowLeft = (ImageButton) findViewById(R.id.search_arrow_left);
        searchMovieLayout = (RelativeLayout) findViewById(R.id.search_movie_layout);
        searchWaitingLayout = (RelativeLayout) findViewById(R.id.search_waiting_layout);
        searchPoweredLabel = (TextView) findViewById(R.id.search_powered_label);
        similarTo = (TextView) findViewById(R.id.titles_similar_to);
        
        // Read once at creation, so the "similar to" label keeps this title even if
        // Results.ACTUAL_TITLE changes later.
        actualTitle = Results.ACTUAL_TITLE;
        
        Intent myIntent = getIntent();
       	movieId = myIntent.getIntExtra("movieId", -1);
       	
       	// Must run before initMovieList and initPageProgress, which read the copied list and
       	// TMDB_SIMILIA_LIST.
       	cloneMovieList();
        
       	initLabel();
        initMovieList();
        initPageProgress();
        initPageProgressListeners();
        initListListener();
	}
	
	/**
	 * Copies the same MovieDb references from Results into a new ArrayList, then wraps it with the
	 * page and total pages from Results.TMDB_SIMILIA_LIST. When Results holds no list, only the
	 * list field becomes null and TMDB_SIMILIA_LIST keeps its earlier value.
	 */
	private void cloneMovieList() {
		TMDB_SIMILIA_LIST_AS_LIST = null; 
		
		if (Results.TMDB_SIMILIA_LIST_AS_LIST != null) {
			TMDB_SIMILIA_LIST_AS_LIST = new ArrayList<MovieDb>();
			
			for (MovieDb m : Results.TMDB_SIMILIA_LIST_AS_LIST) {
				TMDB_SIMILIA_LIST_AS_LIST.add(m);
			}
	
			TMDB_SIMILIA_LIST = new TmdbResultsList<MovieDb>(TMDB_SIMILIA_LIST_AS_LIST);
			TMDB_SIMILIA_LIST.setPage(Results.TMDB_SIMILIA_LIST.getPage());
			TMDB_SIMILIA_LIST.setTotalPages(Results.TMDB_SIMILIA_LIST.getTotalPages());
		}
	}
    
	private void initLabel() {
        searchPoweredLabel.setText(Constants.getString(Constants.SEARCH_POWERED_LABEL, this));
	}
	
    private void initListListener() {
    	mainMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	       @Override
    	       public void onItemClick(AdapterView<?> parent, View view,
    	               int position, long id) {
    	    	   // The position indexes straight into the local list because the adapter was
    	    	   // built from that same list.
    	    	   searchDetails(TMDB_SIMILIA_LIST_AS_LIST.get(position).getId());
    	    	}
    	});
    }
    
    /**
     * With page 2 of 5, the label reads "2", then the separator, then "5", and both arrows are
     * shown as active.
     */
    private void initPageProgress() {
    	currentPage = TMDB_SIMILIA_LIST.getPage();
    	totalPages = TMDB_SIMILIA_LIST.getTotalPages();
    	
    	pageProgress.setText(currentPage + Constants.PAGE_SEPARATOR + totalPages);
    	decidePageProgressButtons();
    }
    
    private void searchDetails(int movieId) {
    	// Cleared before the task starts so a failure flag left from an earlier request cannot
    	// turn this result into an error.
    	Results.TMDB_SIMILIA_DETAILS_EXCEPTION = false;
    	MovieService service = new MovieService(Constants.CODE_TMDB_SIMILIA_DETAILS, 0, movieId);
		service.execute();
		waitAndCheck(Constants.CODE_TMDB_SIMILIA_DETAILS, service);
    }

    private void search(int direction) {
    	Results.TMDB_SIMILIA_EXCEPTION = false;
    	// The page number is requested relative to the shown page; from page 3, the right arrow
    	// asks for 4. currentPage itself changes only after a successful result reaches
    	// initPageProgress.
    	MovieService service = new MovieService(Constants.CODE_TMDB_SIMILIA_LIST, currentPage + direction, movieId);
		service.execute();
		waitAndCheck(Constants.CODE_TMDB_SIMILIA_LIST, service);
    }
    
    /**
     * The two branches differ only in the finalize method they call; any other code starts no
     * thread.
     */
    private void waitAndCheck(final int what, final MovieService service) {
    	
    	if (what == Constants.CODE_TMDB_SIMILIA_LIST) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// run() executes on the worker thread, so the view change is posted to the
						// UI thread.
						TmdbSimiliaListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideBasicObjects();
							}
						});
						
						// The do-while waits at least 500 ms before the first check, then keeps
						// polling until the task reports FINISHED.
						do {
							sleep(500);
						} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));	
						
						finalizeSearch();
					} catch (Exception e) {
						  e.printStackTrace();
					}
				}
			};
			thread.start();
    	} else if (what == Constants.CODE_TMDB_SIMILIA_DETAILS) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						TmdbSimiliaListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideBasicObjects();
							}
						});
						
						do {
							sleep(500);
						} while (!service.getStatus().equals(AsyncTask.Status.FINISHED));	
						
						finalizeSearchDetails();
					} catch (Exception e) {
						  e.printStackTrace();
					}
				}
			};
			thread.start();
    	} 
    }
    
    private void finalizeSearchDetails() {
    	runOnUiThread( new Runnable() {
			
            @Override 
            public void run() {
                
				// A missing details object is treated like a reported exception: the dialog is
				// shown and the list comes back.
				if ((Results.TMDB_SIMILIA_DETAILS_EXCEPTION) || (Results.TMDB_SIMILIA_DETAILS == null)) {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, TmdbSimiliaListActivity.this));
					showBasicObjects();
				} else {  

                    // The details themselves stay in Results; the intent carries only which source
                    // opened the screen.
                    Intent intent = new Intent(TmdbSimiliaListActivity.this, MovieDetailsActivity.class);
					intent.putExtra(Constants.BUNDLE_WHAT, Constants.TMDB_SIMILIA);
                    startActivity(intent);		    						
				}
            } } );
    }

    private void finalizeSearch() {
    	runOnUiThread( new Runnable() {
			
            @Override 
            public void run() {
                
				// Checks run in order: exception flag or null list gives the error dialog, an
				// empty page gives the no-results dialog, and anything else replaces the shown
				// page.
				if ((Results.TMDB_SIMILIA_EXCEPTION) || (Results.TMDB_SIMILIA_LIST == null)) {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, TmdbSimiliaListActivity.this));
					showBasicObjects();
				} else {    			
					if (Results.TMDB_SIMILIA_LIST.getResults().size() == 0) {
						showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, TmdbSimiliaListActivity.this));
						showBasicObjects();
					} else {
						// Runs before cloneMovieList, which copies
						// Results.TMDB_SIMILIA_LIST_AS_LIST and the page numbers of
						// Results.TMDB_SIMILIA_LIST.
						Results.setMovieListAsList(Constants.CODE_TMDB_SIMILIA_LIST);
						cloneMovieList();
						
						initMovieList();
						initPageProgress();   
						
						showBasicObjects();
					}
				}
            } 
    	} );
    }

    private void showDialog(String message) {
    	// A search that ends after the user has left this screen shows nothing.
    	if (isFinishing()) {
    		return;
    	}
    	// The OK button has an empty handler, so it only dismisses the dialog.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(message)
    	       .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();    	
    }
    
    private void initPageProgressListeners() {
    	searchArrowLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// On page 1 the tap does nothing. Otherwise the list is hidden here and again
					// by the worker thread.
					if (currentPage != 1) {
	                    hideBasicObjects();
	                    search(-1);
					}
			}
		});
    	
    	searchArrowRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// On the last page the tap is ignored.
					if (currentPage != totalPages) {
							hideBasicObjects();
	                    	search(+1);
					}
			}
		});    	
    }

    private void showBasicObjects() {
    	searchMovieLayout.setVisibility(RelativeLayout.VISIBLE);
    	searchWaitingLayout.setVisibility(RelativeLayout.INVISIBLE);
    }
    
    private void hideBasicObjects() {
    	searchMovieLayout.setVisibility(RelativeLayout.INVISIBLE);
    	searchWaitingLayout.setVisibility(RelativeLayout.VISIBLE);
    }
    
    /**
     * Page 1 of 1 makes both arrows inactive. Page 1 of 3 makes only the left one inactive, and
     * page 3 of 3 makes only the right one inactive.
     */
    private void decidePageProgressButtons() {
    	if ((currentPage == 1) && (totalPages == 1)) {
        	searchArrowLeft.setImageResource(R.drawable.left_inactive);
        	searchArrowRight.setImageResource(R.drawable.right_inactive);
    	} else {
    		if (currentPage == 1) {
            	searchArrowLeft.setImageResource(R.drawable.left_inactive);
    		} else {
            	searchArrowLeft.setImageResource(R.drawable.left_active);
    		}
    		
    		if (currentPage == totalPages) {
            	searchArrowRight.setImageResource(R.drawable.right_inactive);
    		} else {
            	searchArrowRight.setImageResource(R.drawable.right_active);
    		}
    	}
    }
    
    private void initMovieList() {
    	// Shows the localized prefix followed by the title in double quotes.
    	similarTo.setText(Constants.getString(Constants.SIMILAR_TO, this) + " \"" + actualTitle + "\"");
    	// The adapter receives the local copy, which is null if Results had no list at the last
    	// clone.
    	MovieListAdapter listAdapter = new MovieListAdapter(this, TMDB_SIMILIA_LIST_AS_LIST, Constants.TMDB_SIMILIA);
    	mainMovieList.setAdapter(listAdapter);
    }

	private void displayToast(String message) {
		Toast.makeText(this, message,
				Toast.LENGTH_SHORT).show();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_movie_list, menu);
    
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Overwrites the stored language, clears the cached genre list and relaunches the app's
        // launch activity with FLAG_ACTIVITY_CLEAR_TOP.
        if (id == R.id.settings_change_language) {
        	SharedPreferences prefs = getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = prefs.edit();
        	editor.putString(Constants.LANGUAGE, "");
        	editor.commit();
        	Constants.GENRE_LIST = null;
        	
    	    Intent i = getBaseContext().getPackageManager()
    	    	     .getLaunchIntentForPackage( getBaseContext().getPackageName() );
    	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    startActivity(i);  		
        } 
        
        if (id == R.id.settings_offline_watchlist) {
        	// An empty watchlist gives a short toast instead of opening a screen with nothing in
        	// it.
        	if (WLManager.getInstance(this).getWatchlistSize() == 0) {
        		displayToast(Constants.getString(Constants.EMPTY_WATCHLIST, this));
        	} else {
        		Intent intent = new Intent(this, WatchlistActivity.class);
    			startActivity(intent);
        	}
        } 
        
        if (id == R.id.settings_home) {
        	CommonMethods.getInstance();
        	CommonMethods.goHome(this);
        } 
    	
        // Each menu id is checked separately, and every selection still reaches the superclass.
        return super.onOptionsItemSelected(item);
    }
}
