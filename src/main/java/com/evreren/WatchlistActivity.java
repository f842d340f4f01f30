/*
 * Lists the locally saved watchlist and lets the user open an entry, export the whole list to a
 * JSON backup file, or import from a backup. Entries come from the WLManager index. A tap stores
 * the entry's id in Results and opens WatchlistDetailsActivity. Export first asks for
 * confirmation. It then combines the index with each saved movie into a WatchlistBean, serializes
 * it with Gson, writes it through FileManager, and on success offers to share the file through
 * FileProvider. Import reads the timestamp in the first backup file name, shows it as a date, and
 * on OK starts ImportWatchlistActivity with that file's URI. onResume sends the user to
 * MainActivity when the watchlist is empty.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evreren.adapters.WatchlistListAdapter;
import com.evreren.beans.MiniMovieBean;
import com.evreren.beans.MovieBean;
import com.evreren.beans.WatchlistBean;
import com.evreren.common.CommonMethods;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.FileManager;
import com.evreren.managers.WLManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WatchlistActivity extends ActionBarActivity {
	
	/**
	 * Item clicks index into this field, so it must be the same list the adapter was given;
	 * initMovieList sets both together.
	 */
	private ArrayList<MiniMovieBean> list;
    private ListView mainMovieList;
    private Button importButton;
    private Button exportButton;
    private RelativeLayout searchMovieLayout;
    private TextView watchlistLabel;
    private ProgressBar waitingWheel;
    
    @Override
    protected void onResume() {
    	// finish() only marks the activity to close; the reload below still runs.
    	if (CommonMethods.RESTART_APP) {
	    	finish();
    	}
    	
    	super.onResume();
    	
    	// The list is hidden during the reload and shown again afterwards.
    	hideBasicObjects();
    	
    	// A null or empty index counts as zero entries: MainActivity is started and this screen
    	// finishes. showBasicObjects still runs after that.
    	if (initMovieList() == 0) {
    		Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
    	}
    	
    	showBasicObjects();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlist);
		
        mainMovieList = (ListView) findViewById(R.id.main_movie_list);
        searchMovieLayout = (RelativeLayout) findViewById(R.id.search_movie_layout);
        watchlistLabel = (TextView) findViewById(R.id.watchlist_label);
        waitingWheel = (ProgressBar) findViewById(R.id.search_waiting_wheel); 
        importButton = (Button) findViewById(R.id.import_button);
        exportButton = (Button) findViewById(R.id.export_button);
        
        // Android calls onResume right after onCreate, so on first start the list is loaded here
        // and again there.
        hideBasicObjects();
        initLabel();
        initMovieList();
        initListListener();
        showBasicObjects();
        
        // The flag is cleared before the dialog is shown, so the import message appears once.
        if (Results.PENDING_OK_IMPORT) {
        	Results.PENDING_OK_IMPORT = false;
        	showDialog(Constants.getString(Constants.IMPORT_OK,  this));
        }
	}
 
    private void showDialog(String message) {
		// Any exception while building or showing the dialog is silently dropped.
		try {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(message)
	    	       .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	           }
	    	       });
	    	
	    	AlertDialog dialog = builder.create();
	    	dialog.show();
		} catch (Exception e) {}
    }
    
    /**
     * Returns the entry count, with a null index counted as 0; the adapter is set even when the
     * index is null.
     */
    private int initMovieList() {
    	list = WLManager.getInstance(this).getWatchlistIndex();
    	WatchlistListAdapter listAdapter = new WatchlistListAdapter(this, list);
    	mainMovieList.setAdapter(listAdapter);
    	
    	return (list == null) ? 0 : list.size();
    }
    
    private void showDialogExportKO() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(Constants.getString(Constants.EXPORT_KO, this))
    	       .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }
    
    private void showDialogExportOK() {
    	// A successful export goes straight to the question of whether to share the file.
    	askToShare(Constants.getString(Constants.EXPORT_OK, this));
    }

    private void exportWatchlist() {
    	try {
        	WatchlistBean bean = new WatchlistBean();
        	
        	// The index is read again from WLManager, not taken from the list field, so the export
        	// matches what is stored now.
        	bean.setIndex(WLManager.getInstance(this).getWatchlistIndex());
        	ArrayList<MovieBean> watchlist = new ArrayList<MovieBean> ();
        	
        	for (MiniMovieBean m : bean.getIndex()) {
        		// Each full MovieBean is looked up by the index entry's id as a string, so the
        		// saved movies follow the index order.
        		watchlist.add(WLManager.getInstance(this).getSavedMovie(String.valueOf(m.getId())));
        	}
        	
        	bean.setWatchlist(watchlist);
        	
            String content = new Gson().toJson(bean, WatchlistBean.class);
            FileManager manager = FileManager.getInstance(this);

            // Every earlier BKP_ file is deleted once the new one is written, which is why
            // import and share look at only one file; a failed write keeps them. Both results must
            // be 0 for success. Anything else, or any exception, shows the export error.
            ArrayList<String> earlier = manager.listFiles(Constants.BACKUP_PREFIX);
            // The file name is the prefix, the suffix, the current time in milliseconds and the
            // extension. importWatchlist parses the milliseconds back out of exactly this layout.
            int b = manager.writeFile(Constants.BACKUP_PREFIX, Constants.BACKUP_SUFFIX + System.currentTimeMillis() + Constants.BACKUP_EXTENSION, content);
            // When the write fails, no delete happens and a stays 0, so b alone decides the error.
            int a = (b == 0) ? manager.deleteAllFiles(earlier) : 0;
          
            if ((a == 0) && (b == 0)) {
            	showDialogExportOK();
            } else {
                showDialogExportKO();
            }    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		showDialogExportKO();
    	}
    }

    private void importWatchlist() {
    	// Only file names starting with the backup prefix are considered.
    	ArrayList<String> bkp = FileManager.getInstance(this).listFiles(Constants.BACKUP_PREFIX);
    	
    	if (bkp.size() == 0) {
    		showDialog(Constants.getString(Constants.NOTHING_TO_RESTORE, this));
    	} else {
    		Constants c = new Constants();
        	
    		// Only the first listed name is used. For a name built as prefix + suffix + "1234" +
    		// extension, the digits between suffix and extension give "1234". Any non-numeric text
    		// there makes Long.parseLong throw.
    		String timestamp = bkp.get(0);
    		int from = timestamp.indexOf(c.getBackupSuffix());
    		from += c.getBackupSuffix().length();
    		int to = timestamp.indexOf(c.getBackupExtension());
    		
    		timestamp = timestamp.substring(from, to);
    		
    		// The millisecond value is turned into a Calendar and formatted with the pattern from
    		// Constants, in the default time zone.
    		DateFormat formatter = new SimpleDateFormat(c.getDateFormat());
            long milliSeconds = Long.parseLong(timestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSeconds);
            String date = formatter.format(calendar.getTime());
            
    		showDialogImportFound(date);
    	}
    }
    
    private void showDialogImportFound(String message) {
    	// The title is the last-export label and the message is the formatted date; exceptions are
    	// dropped.
    	try {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(message).setTitle(Constants.getString(Constants.LAST_EXPORT_DATE, this))
	    	       .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	               // The backup list is read again at click time, and the first full path
	    	               // is parsed into the data URI for ImportWatchlistActivity.
	    	               String uri = FileManager.getInstance(WatchlistActivity.this).listFullFiles(Constants.BACKUP_PREFIX).get(0);
	    	        	   Intent intent = new Intent(WatchlistActivity.this, ImportWatchlistActivity.class);
	    	        	   intent.setData(Uri.parse(uri));
	    	        	   startActivity(intent);	    	               
	    	           }
	    	       });
	    	
	    	AlertDialog dialog = builder.create();
	    	dialog.show();
    	} catch(Exception e) {
    		
    	}
    }
    
    /**
     * Yes shares the newest backup; No just closes the dialog.
     */
    private void askToShare(String message) {
    	
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	        	try {
        				FileManager f = FileManager.getInstance(WatchlistActivity.this);
        			    // The newest backup name is resolved inside the app's internal files
        			    // directory. FileProvider turns it into a content URI, which requires a
        			    // provider with this authority in the manifest.
        			    File file = new File(getFilesDir(), f.lastFile(Constants.BACKUP_PREFIX));
        			    Uri uri = FileProvider.getUriForFile(
        			    	WatchlistActivity.this,
        			         "com.mydomain.fileprovider",
        			         file);
        			 
        			    // Builds a chooser with an email MIME type, subject, text and the file as
        			    // its stream. The read-permission flag lets the chosen app open the
        			    // content URI.
        			    Intent intent = ShareCompat.IntentBuilder.from(WatchlistActivity.this)
        			            .setType("message/rfc822")
        			            .setSubject(Constants.getString(Constants.EXPORT_SHARE_SUBJECT, WatchlistActivity.this))
        			            .setStream(uri)
        			            .setText(Constants.getString(Constants.EXPORT_SHARE_TEXT, WatchlistActivity.this))
        			            .createChooserIntent()
        			            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        			     startActivity(intent);
        			} catch (Exception e) {
        				e.printStackTrace();
        				showDialogExportKO();
        			}
    	            break;
    	        case DialogInterface.BUTTON_NEGATIVE:
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(message).setPositiveButton(Constants.getString(Constants.YES, this), dialogClickListener)
    	    .setNegativeButton(Constants.getString(Constants.NO, this), dialogClickListener).show();    	
    }

    /**
     * Confirmation dialog whose Yes button runs export or import according to destination. The
     * import button skips it and calls importWatchlist directly.
     */
    private void showDialog(String message, final int destination) {
    	
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	        	// 2 = export, 1 = import
    	        	if (destination == Constants.EXPORT_ACTION) {
    	        		try {
							exportWatchlist();
						} catch (Exception e) {
							e.printStackTrace();
						}
    	        	} else if (destination == Constants.IMPORT_ACTION) {
    	        		try {
							importWatchlist();
						} catch (Exception e) {
							e.printStackTrace();
						}
    	        	}
    	            break;
    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(message).setPositiveButton(Constants.getString(Constants.YES, this), dialogClickListener)
    	    .setNegativeButton(Constants.getString(Constants.NO, this), dialogClickListener).show();    	
    }
    
    private void initListListener() {
    	mainMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	       @Override
    	       public void onItemClick(AdapterView<?> parent, View view,
    	               int position, long id) {
    	    	   // The clicked row's position maps to the same index the adapter shows.
    	    	   searchDetails(list.get(position).getId());
    	    	}
    	});
    	
    	importButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				importWatchlist();				
			}
		});
    	
    	exportButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(Constants.getString(Constants.CONFIRM_EXPORT, WatchlistActivity.this), Constants.EXPORT_ACTION);				
			}
		});
    	
    }
    
    private void searchDetails(int movieId) {
    	// The details screen gets the id through Results; the intent carries no extras.
    	Results.ACTUAL_WATCHLIST_ID = movieId;
    	
    	Intent intent = new Intent(this, WatchlistDetailsActivity.class);
    	startActivity(intent);
    }
 
    /**
     * Shows the label, list and both buttons and hides the progress wheel; hideBasicObjects
     * reverses exactly these five views.
     */
    private void showBasicObjects() {
    	watchlistLabel.setVisibility(RelativeLayout.VISIBLE);
    	searchMovieLayout.setVisibility(RelativeLayout.VISIBLE);
    	importButton.setVisibility(RelativeLayout.VISIBLE);
    	exportButton.setVisibility(RelativeLayout.VISIBLE);
    	waitingWheel.setVisibility(RelativeLayout.INVISIBLE);
    }
    
    private void hideBasicObjects() {
    	watchlistLabel.setVisibility(RelativeLayout.INVISIBLE);
       	searchMovieLayout.setVisibility(RelativeLayout.INVISIBLE);
       	importButton.setVisibility(RelativeLayout.INVISIBLE);
    	exportButton.setVisibility(RelativeLayout.INVISIBLE);
       	waitingWheel.setVisibility(RelativeLayout.VISIBLE);
    }
    
    private void initLabel() {
    	// All three texts come from Constants.getString, so they follow the chosen language.
    	watchlistLabel.setText(Constants.getString(Constants.WATCHLIST_LABEL, this));
    	importButton.setText(Constants.getString(Constants.IMPORT_KEY, this));
    	exportButton.setText(Constants.getString(Constants.EXPORT_KEY, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_watchlist_activity, menu);
    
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
        
        if (id == R.id.settings_home) {
        	CommonMethods.getInstance();
        	CommonMethods.goHome(this);
        } 
        
        // Both menu ids are checked separately, and every selection still reaches the superclass.
        return super.onOptionsItemSelected(item);
    }    
}
