/*
 * Lists the persons in Results.MAIN_MOVIE_PERSONS and, when one is tapped, loads that person's
 * details before opening MainPersonDetailsActivity. The tap stores the chosen person in
 * Results.MAIN_PERSON_DETAILS and starts a MovieService; a worker thread shows the waiting layout
 * and polls the task every 500 ms. On the UI thread it then either shows an error dialog or
 * registers this activity as Results.PERSON_LIST_ACTIVITY and opens the details screen. The
 * details screen can call back into showDialog here. The options menu resets the language, opens
 * the offline watchlist or goes home.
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
import android.widget.TextView;
import android.widget.Toast;

import com.evreren.adapters.PersonListAdapter;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.MovieService;
import com.omertron.themoviedbapi.model.Person;

import java.util.ArrayList;

public class MainPersonListActivity extends ActionBarActivity {
    /**
     * Copy of Results.MAIN_MOVIE_PERSONS in the same order as the adapter rows; it stays null when
     * the shared list is null.
     */
    private ArrayList<Person> MAIN_MOVIE_PERSONS = null;
    
    private TextView searchPoweredLabel;
    private ListView mainPersonList;
    
    private RelativeLayout searchPersonLayout;
    private RelativeLayout searchWaitingLayout;
    
    @Override
    protected void onResume() {
    	// With the restart flag set the screen closes, but onResume still runs on and brings back
    	// the list layout hidden during a search.
    	if (CommonMethods.RESTART_APP) {
    		finish();
    	}
    	super.onResume();
  	  	showBasicObjects();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_person_list);
		
		mainPersonList = (ListView) findViewById(R.id.main_person_list);
		searchPersonLayout = (RelativeLayout) findViewById(R.id.search_person_layout);
		searchWaitingLayout = (RelativeLayout) findViewById(R.id.search_waiting_layout);
		searchPoweredLabel = (TextView) findViewById(R.id.search_powered_label);
		
		// Must run before initPersonList so the adapter receives this activity's copy.
		clonePersonList();
		
		initLabel();
		initPersonList();
		initListListener();
	}
	
	private void clonePersonList(){
		if (Results.MAIN_MOVIE_PERSONS != null){
			MAIN_MOVIE_PERSONS = new ArrayList<Person>();
			for (Person s : Results.MAIN_MOVIE_PERSONS){
				MAIN_MOVIE_PERSONS.add(s);
			}
		}
	}
	
	private void initListListener(){
		mainPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> arg0,
			    View arg1, int position, long arg3) {
				  // Set before searchDetails, since the lookup is started with zero ids and
				  // MainPersonDetailsActivity later reads this same field.
				  Results.MAIN_PERSON_DETAILS = MAIN_MOVIE_PERSONS.get(position);
				  searchDetails();
			  }
			});
	}
	
	private void searchDetails(){
		// Cleared first so a failure from an earlier tap is not reported for this one.
		Results.MAIN_PERSON_DETAILS_EXCEPTION = false;
		MovieService service = new MovieService(Constants.CODE_MAIN_PERSON_DETAILS, 0, 0);
		service.execute();
		waitAndCheck(service);
	}
    
    private void initLabel(){
		searchPoweredLabel.setText(Constants.getString(Constants.SEARCH_POWERED_LABEL, this));
    }
    
    private void initPersonList(){
		PersonListAdapter listAdapter = new PersonListAdapter(this, MAIN_MOVIE_PERSONS);
		mainPersonList.setAdapter(listAdapter);
    }
    
	private void waitAndCheck(final MovieService service){		
		Thread t = new Thread() {
	        public void run() {
	        	try {
	        		
	        		// View changes must happen on the UI thread, so the worker posts the switch to
	        		// the waiting layout.
	        		runOnUiThread(new Runnable() {
	        			@Override
	        			public void run() {
	        				hideBasicObjects();
	        			}
	        		});
		            // Sleeps before each check, so a finished task still costs one 500 ms wait.
		            do {
		                sleep(500);
		            } while (!service.getStatus().equals(AsyncTask.Status.FINISHED));
	            	
		            finalizeSearch();
	        	}
	        	catch (Exception e){
	        		e.printStackTrace();
	        	}
	        }
	    };
	    t.start();
	}
	
	private void finalizeSearch(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the exception flag decides; on failure the list comes back so another
				// person can be tapped.
				if (Results.MAIN_PERSON_DETAILS_EXCEPTION){
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MainPersonListActivity.this));
				    showBasicObjects();
				}
				else{
					// Registered before the details screen starts, because its checkEmpty casts
					// this reference to show a no-results message on this screen.
					Results.PERSON_LIST_ACTIVITY = MainPersonListActivity.this;			    
					Intent intent = new Intent(MainPersonListActivity.this, MainPersonDetailsActivity.class);
					startActivity(intent);
				}
			}
		});    	
	}
    
    private void showBasicObjects(){
  	  	searchPersonLayout.setVisibility(View.VISIBLE);
  	  	searchWaitingLayout.setVisibility(View.INVISIBLE);
    }
	
    /**
     * Public so MainPersonDetailsActivity can show a message here through
     * Results.PERSON_LIST_ACTIVITY.
     */
    public void showDialog(String message){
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
    
    private void hideBasicObjects(){
    	searchPersonLayout.setVisibility(View.INVISIBLE);
    	searchWaitingLayout.setVisibility(View.VISIBLE);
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
		getMenuInflater().inflate(R.menu.menu_person_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Blanks the saved language synchronously and drops the cached genre list, then relaunches
		// the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP.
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
			// An empty watchlist shows a short toast instead of opening the watchlist screen.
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
		// The superclass result is returned even when a branch above handled the item.
		return super.onOptionsItemSelected(item);
	}
}
