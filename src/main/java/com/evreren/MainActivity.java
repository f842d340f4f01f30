package com.evreren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evreren.constants.Ads;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.managers.WLManager;
import com.evreren.services.ConfigurationService;

public class MainActivity extends ActionBarActivity {
	private RelativeLayout mainBodyLayout;
	private RelativeLayout mainLanguageLayout;
	private ListView mainListLanguage;
	private ProgressBar mainWaitingWheel;
	
	//LIFE-CYCLE
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//setta le costanti di applicazione
		Constants.initCostants();
	
		// Constants are initialised before anything below reads them, including the language list
		// and the stored language.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//carica i componenti della grafica
		mainBodyLayout = (RelativeLayout)findViewById(R.id.main_body_layout);
		mainLanguageLayout = (RelativeLayout)findViewById(R.id.main_language_layout);
		mainWaitingWheel = (ProgressBar)findViewById(R.id.main_waiting_wheel);
		mainListLanguage = (ListView)findViewById(R.id.main_list_language);
			
		//se non ho mai selezionato una lingua
		if (!thereIsALanguage()) {
			//setta l'entry che contiene le lingue
			setMainLanguageSpinnerEntries();
			
			//setta il listener della spinner
			setMainLanguageSpinnerListener();
			
			//mostra il relative layout	di selezione lingua
			mainLanguageLayout.setVisibility(View.VISIBLE);
			
			//nasconde il relative del body applicazione
			mainBodyLayout.setVisibility(View.INVISIBLE);
		} else {
			//se invece ho lingua
				//mostra una wheel di attesa
				//nasconde il relative layout di scelta lingua
				//mostra il relative layout body applicazione
				//avvia un thread di due secondi con il back di attività
				waitAndSetBody();
		}
		
		//avvia il service di configurazione di TMDB
		checkTmdbConfiguration();
		
		//inizializza la pubblicità
		Ads.initRev();
		// Started last, after the body or the language chooser has been set up.
		Ads.startRev(this);
	}	
	

	//SETTINGS SCREEN + LEFT MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    
	    //cambio lingua
	    if (id == R.id.settings_change_language) {
	    	//reset del preference
	    	SharedPreferences.Editor editor = getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE).edit();
	    	// An empty string is stored instead of removing the key, because thereIsALanguage
	    	// treats both a missing value and "" as no language, so the restarted app shows the
	    	// language list again.
	    	editor.putString(Constants.LANGUAGE, "");
	        editor.commit();
	        
	        //resetta la lista dei generi
	        Constants.GENRE_LIST = null;
	        
	        //riparte l'app
	        Intent i = getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage(getBaseContext().getPackageName());
	        // Relaunches the launch activity with CLEAR_TOP, so its onCreate runs again and reads
	        // the now empty language.
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	    }
	    
	    //passaggio alla schermata della lista offline
	    if (id == R.id.settings_offline_watchlist) {
	    	//se la watch list e' vuota
	    	if (WLManager.getInstance(this).getWatchlistSize() == 0) {
	    		//visualizza il toast
	    		displayToast(Constants.getString(Constants.EMPTY_WATCHLIST, this));
	    	} else {
	    		//lancia la lista
	    		Intent intent = new Intent(this, WatchlistActivity.class);
				startActivity(intent);
	    	}
	    }
	    
	    // Neither branch returns true, so every item also reaches the superclass handler.
	    return super.onOptionsItemSelected(item);
	}

	
	//INIT FUNCTIONS
	private void checkTmdbConfiguration() {
		//setta il service per la configuration
		ConfigurationService configService = new ConfigurationService();
		
		//esegue il service
		configService.execute();
	}
	
	/**
	 * Hides the language chooser, shows the waiting wheel, then after 2000 ms opens the next
	 * screen and finishes this one.
	 */
	private void waitAndSetBody() {
		//nasconde il relativelayout della lingua
		mainLanguageLayout.setVisibility(View.INVISIBLE);
		
		//mostra la wheel di attesa
		mainWaitingWheel.setVisibility(View.VISIBLE);
		
		//mostra il relative body
		mainBodyLayout.setVisibility(View.VISIBLE);
		
		//thread che aspetta due secondi e poi passa
		Thread myThread = new Thread() {
	        @Override
	        public void run(){
	           try{
	               // Sleeps off the UI thread so the wheel keeps drawing while it waits.
	               sleep(2000);
	        	   //scrive sull'application thread
	               runOnUiThread(new Runnable() {
	                    @Override
				        	public void run() {
	                    	// Back during the wait has finished this screen; then nothing opens.
	                    	if (!isFinishing()) {
	                    		switchToSearch();
	                    	}
				        }
					});
	           }catch(Exception ex){
	        	   // If the sleep is interrupted, this only logs and the app stays on the waiting
	        	   // wheel.
	        	   ex.printStackTrace();
	           }
	        }
	    };
	    myThread.start();
	}

	
	//FUNZIONI DI DECISIONE
	private void switchToSearch() {
		//passaggio alla classe successiva
		//se c'e' una importazione pendente dall'esterno
		if (Results.PENDING_IMPORT) {
			// A pending external import takes precedence over the normal search screen.
			Intent intent = new Intent(MainActivity.this, ImportWatchlistActivity.class);
			startActivity(intent);
			// finish removes this screen from the back stack, so Back does not return to the
			// waiting wheel.
			finish();
		} else {
			//lanciare l'activity con la search normale
			Intent intent = new Intent(MainActivity.this, SearchActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Returns true only for a stored, non-empty language, and also copies it into
	 * Constants.MY_LANGUAGE. Any exception counts as no language, so the chooser is shown.
	 */
	private boolean thereIsALanguage() {
		boolean res = false;
		
		try {
			SharedPreferences languagePreferences = 
				this.getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE);
			
			//carica la lingua
			String languageText = languagePreferences.getString(Constants.LANGUAGE, null);
			
			//se e' presente
			if (languageText != null) {
				//salva la lingua
				Constants.MY_LANGUAGE = languagePreferences.getString(Constants.LANGUAGE, "");
				
				//se non e' vuota, c'e' lingua
				if (!Constants.MY_LANGUAGE.equals("")) {
					res = true;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	
	//SPINNER LANGUAGE
	private void setMainLanguageSpinnerEntries() {
		//creo l'array adapter
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.language_row, Constants.languageList);
		 
		//setto la lista delle lingue con l'adapter
		mainListLanguage.setAdapter(listAdapter);
	}
	
	private void setMainLanguageSpinnerListener (){
	    mainListLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	//salva la lingua scelta
	        	setActivityLanguage(Constants.languageList.get(position));
	        }
	    });
	}
	
	private void setActivityLanguage(String language) {
		//salva la lingua nelle preferenze
		SharedPreferences.Editor editor = 
				getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE).edit();
		editor.putString(Constants.LANGUAGE, language);
		// commit writes synchronously, so the choice is stored before the next screen opens.
		editor.commit();
		
		//variabili globali
		Constants.MY_LANGUAGE = language;
		
		//per la wait e per lo switch to search
		waitAndSetBody();
	}
	
	
	//COMMONS
	private void displayToast(String text) {
		Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
	}
	
	
}
