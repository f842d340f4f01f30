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

/**
 * Results fields are shared statics that a new search overwrites, so this screen keeps its own
 * copies of the search criteria and of the result list, and pages with those.
 */
public class MainMovieListActivity extends ActionBarActivity {
	private ListView mainMovieList;
	private TextView pageProgress;
	private ImageButton searchArrowRight;
	private ImageButton searchArrowLeft;
	private RelativeLayout searchMovieLayout;
	private RelativeLayout searchWaitingLayout;
	private TextView searchPoweredLabel;
	
	private TmdbResultsList<MovieDb> MAIN_MOVIE_LIST;
	private List<MovieDb> MAIN_MOVIE_LIST_AS_LIST;
	
	private int currentPage;
	private int totalPages;
	
	//from main search
	private String typeOfSearch;
	private String movieName;
	private int searchYear;
	private String language;
	private boolean includeAdult;
	private String yearFrom;
	private String yearTo;
	private String genre;
	
	//LIFE-CYCLE
	@Override
	protected void onResume() {
		// finish only schedules closing. super.onResume must still run, and the rest of the method
		// still executes.
		if (CommonMethods.RESTART_APP) {
			finish();
		}
		
		super.onResume();
		
		// Rebuilds the list from this screen's copy and hides the waiting layout, which a
		// successful details search leaves visible when it opens the details screen.
		initMovieList();
		showBasicObjects();
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_movie_list);
		
		mainMovieList = (ListView)findViewById(R.id.main_movie_list);
		pageProgress = (TextView)findViewById(R.id.search_page_progress);
		searchArrowRight = (ImageButton)findViewById(R.id.search_arrow_right);
		searchArrowLeft = (ImageButton)findViewById(R.id.search_arrow_left);
		searchMovieLayout = (RelativeLayout)findViewById(R.id.search_movie_layout);
		searchWaitingLayout = (RelativeLayout)findViewById(R.id.search_waiting_layout);
		searchPoweredLabel = (TextView)findViewById(R.id.search_powered_label);
		
		//vado a prendere i dati di ricerca
		backupSearchBean();
		
		//copia la lista di main (in modo da non venire sovrascritta)
		//(vedi pagination quando sovrascriveremo questa lista)
		cloneMovieList();
		
		//chiama gli init
		initLabel();
		// initPageProgress needs MAIN_MOVIE_LIST, which cloneMovieList only sets when
		// Results.MAIN_MOVIE_LIST_AS_LIST was non-null.
		initMovieList();
		initPageProgress();
		
		//chiama i listener
		initPageProgressListeners();
		initListListener();
	}
	
	
	//INIT FUNCTIONS
	private void backupSearchBean() {
		typeOfSearch = Results.MAIN_SEARCH_BEAN.getTypeOfSearch();
		movieName = Results.MAIN_SEARCH_BEAN.getMovieName();
		searchYear = Results.MAIN_SEARCH_BEAN.getSearchYear();
		language = Results.MAIN_SEARCH_BEAN.getLanguage();
		includeAdult = Results.MAIN_SEARCH_BEAN.isIncludeAdult();
		yearFrom = Results.MAIN_SEARCH_BEAN.getYearFrom();
		yearTo = Results.MAIN_SEARCH_BEAN.getYearTo();
		genre = Results.MAIN_SEARCH_BEAN.getGenre();
	}
	
	private void restoreSearchBean() {
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(typeOfSearch);
		Results.MAIN_SEARCH_BEAN.setMovieName(movieName);
		Results.MAIN_SEARCH_BEAN.setSearchYear(searchYear);
		Results.MAIN_SEARCH_BEAN.setLanguage(language);
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(includeAdult);
		Results.MAIN_SEARCH_BEAN.setYearFrom(yearFrom);
		Results.MAIN_SEARCH_BEAN.setYearTo(yearTo);
		Results.MAIN_SEARCH_BEAN.setGenre(genre);
	}
	
	/**
	 * Copies only the list container, so the MovieDb objects stay shared with Results. Page and
	 * total pages come from Results.MAIN_MOVIE_LIST, so both Results fields must describe the same
	 * search.
	 */
	private void cloneMovieList() {
		//inizializza la lista a null
		MAIN_MOVIE_LIST_AS_LIST = null;
		
		//se arriva dal semplice, la lista e' ancora a null
		if (Results.MAIN_MOVIE_LIST_AS_LIST != null) {
			//inizializza la lista
			MAIN_MOVIE_LIST_AS_LIST = new ArrayList<MovieDb>();
			
			//copia tutti i campi
			for (MovieDb m : Results.MAIN_MOVIE_LIST_AS_LIST) {
				MAIN_MOVIE_LIST_AS_LIST.add(m);
			}
			
			//inizializza MAIN_MOVIE_LIST
			MAIN_MOVIE_LIST = new TmdbResultsList<MovieDb>(MAIN_MOVIE_LIST_AS_LIST);
			
			//copia la pagina
			MAIN_MOVIE_LIST.setPage(Results.MAIN_MOVIE_LIST.getPage());
			MAIN_MOVIE_LIST.setTotalPages(Results.MAIN_MOVIE_LIST.getTotalPages());
		}
	}
	
	private void initLabel() {
		//carica la label
		searchPoweredLabel.setText(Constants.getString(Constants.SEARCH_POWERED_LABEL, this));
	}
	
	private void initListListener() {
		mainMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {  		    	
		    	// The position indexes MAIN_MOVIE_LIST_AS_LIST, the same list given to the adapter
		    	// in initMovieList.
		    	searchDetails(MAIN_MOVIE_LIST_AS_LIST.get(position).getId());
		    }  
		});
	}
	
	private void initPageProgress() {
		currentPage = MAIN_MOVIE_LIST.getPage();
		totalPages = MAIN_MOVIE_LIST.getTotalPages();
		
		//aggiorna il testo
		pageProgress.setText(currentPage + Constants.PAGE_SEPARATOR + totalPages);
		
		//controlla i pulsanti delle pagine
		decidePageProgressButtons();
	}
	

	//SEARCH FUNCTIONS
	private void searchDetails(int id) {
		//elimina l'errore dalla precedente ricerca
		Results.MAIN_MOVIE_DETAILS_EXCEPTION = false;
		
		//inizializza il movie service
		//imposta i parametri di ricerca
		MovieService movieService = new MovieService(Constants.CODE_MAIN_MOVIE_DETAILS, 0, id);
		
		//avvia la ricerca
		movieService.execute();
		
		//avvia il thread che monitora l'esito della ricerca delle detail
		waitAndCheck(Constants.CODE_MAIN_MOVIE_DETAILS, movieService);
	}
	
	private void search(int vector) {
		//elimina l'errore dalla precedente ricerca
		Results.MAIN_MOVIE_LIST_EXCEPTION = false;
		
		//ripristina il bean della ricerca
		restoreSearchBean();
		
		//inizializza il movie service
		//imposta i parametri di ricerca
		MovieService movieService = new MovieService(Constants.CODE_MAIN_MOVIE_LIST, currentPage + vector, -1);
		
		//avvia la ricerca
		movieService.execute();
		
		//avvia il thread che monitora l'esito della ricerca della lista
		waitAndCheck(Constants.CODE_MAIN_MOVIE_LIST, movieService);
	}
	
	/**
	 * Polls the AsyncTask every 500 ms on a background thread. There is no timeout, so it waits
	 * until the task reports FINISHED.
	 */
	private void waitAndCheck(final int what, final MovieService movieService) {
		//1 = ricerca della lista, 2 = ricerca delle detail
		if (what == Constants.CODE_MAIN_MOVIE_LIST) {
			Thread myThread = new Thread() {  
				@Override  
				public void run() {  
					try {
						//nasconde gli elementi
						runOnUiThread(new Runnable() {
	                        @Override
						        public void run() {
	                        	hideBasicObjects();
						    }
						});  	
						while (true) {
					    	//attesa di mezzo secondo
				    	  	sleep(500);
				    	  	
				    	  	//se la ricerca e' finita
							if (movieService.getStatus().equals(AsyncTask.Status.FINISHED)) {
								//lancia la finalizzazione della ricerca
								finalizeSearch();
								// finalizeSearch moves its own work to the UI thread, so calling
								// it from here is allowed.
								break;
							}
						}
					} catch (Exception e) {  
						e.printStackTrace();  
					}  
				}
			};  
			myThread.start();  
		} else if (what == Constants.CODE_MAIN_MOVIE_DETAILS) {
			Thread myThread = new Thread() {  
				@Override  
				public void run() {  
					try {
						//nasconde gli elementi
						runOnUiThread(new Runnable() {
	                        @Override
						        public void run() {
	                        	hideBasicObjects();
						    }
						});  
						while (true) {
					    	//attesa di mezzo secondo
				    	  	sleep(500);
				    	  	
				    	  	//se la ricerca e' finita
							if (movieService.getStatus().equals(AsyncTask.Status.FINISHED)) {
								//lancia la finalizzazione della ricerca
								finalizeSearchDetails();
								break;
							}
						}
					} catch (Exception e) {  
						e.printStackTrace();  
					}  
				}
			};  
			myThread.start(); 
		}
	}
	
	private void finalizeSearchDetails() {
		//scrive sull'application thread
		runOnUiThread(new Runnable() {
	        @Override
	        	public void run() {
	        	//se non ci sono errori
	        	if (!Results.MAIN_MOVIE_DETAILS_EXCEPTION && Results.MAIN_MOVIE_DETAILS != null) {
	        		//passa alla movie detail
					Intent intent = new Intent(MainMovieListActivity.this, MovieDetailsActivity.class);
					intent.putExtra(Constants.BUNDLE_WHAT, Constants.MAIN_MOVIE);
					startActivity(intent);
	        	} else {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MainMovieListActivity.this));
					
					//mostra gli oggetti base
					showBasicObjects();
				}
	        }
		});
	}
	
	private void finalizeSearch() {
		//scrive sull'application thread
		runOnUiThread(new Runnable() {
	        @Override
	        	public void run() {
	        	//se non ci sono errori
	        	if (!Results.MAIN_MOVIE_LIST_EXCEPTION && Results.MAIN_MOVIE_LIST != null) {
	        		//dimensione della lista
	        		if (Results.MAIN_MOVIE_LIST.getResults().size() == 0) {
	        			showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, MainMovieListActivity.this));
						
						//mostra gli oggetti base
						showBasicObjects();
	        		} else {
	        			//salva la lista come array
	        			Results.setMovieListAsList(Constants.CODE_MAIN_MOVIE_LIST);
	        			
	        			//clona la lista
	        			cloneMovieList();
	        			
						//inizializza la movie list
						initMovieList();
		        		
		        		//inizializza il page progress
		        		initPageProgress();
		        		
		        		//mostra gli oggetti base
						showBasicObjects();
	        		}
	        	} else {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, MainMovieListActivity.this));
					
					//mostra gli oggetti base
					showBasicObjects();
				}
	        }
		});
	}
	
	private void showDialog(String message) {
		// A search that ends after the user has left this screen shows nothing.
		if (isFinishing()) {
			return;
		}
		//prepara il dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(MainMovieListActivity.this);
		builder.setMessage(message)
	       .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
	         // Empty on purpose. The button only dismisses the dialog.
	         public void onClick(DialogInterface dialog, int id) {
	        	 
	         }
	       });
		
		// crea e mostra il dialog
		builder.create().show();
	}
		
	
	//LISTENERS
	private void initPageProgressListeners() {
		searchArrowLeft.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		// The arrows stay clickable even when drawn inactive, so these guards stop
	    		// requests before the first page or past the last.
	    		if (currentPage != 1) {
	    			hideBasicObjects();
	        		//vector = -1 pagina precedente
	        		search(-1);
	        	}
			}
	      
	    });
		searchArrowRight.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		if (currentPage != totalPages) {
	    			hideBasicObjects();
	        		//vector = 1 pagina successiva
	        		search(1);
	        	}
			}
	      
	    });
	}
	
	//COMMONS
	private void showBasicObjects() {
		searchMovieLayout.setVisibility(View.VISIBLE);
		searchWaitingLayout.setVisibility(View.INVISIBLE);
	}
	
	private void hideBasicObjects() {
		searchMovieLayout.setVisibility(View.INVISIBLE);
		searchWaitingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Example: page 1 of 1 has both arrows inactive, page 2 of 5 has both active, and page 5 of 5
	 * has only the left arrow active.
	 */
	private void decidePageProgressButtons() {
		//se solo una pagina
		if (currentPage == 1 && totalPages == 1) {
			searchArrowLeft.setImageResource(R.drawable.left_inactive);
			searchArrowRight.setImageResource(R.drawable.right_inactive);
		} else {
			
			//se siamo alla prima
			if (currentPage == 1) {
				searchArrowLeft.setImageResource(R.drawable.left_inactive);
			} else {
				searchArrowLeft.setImageResource(R.drawable.left_active);
			}
			
			//se siamo all'ultima
			if (currentPage == totalPages) {
				searchArrowRight.setImageResource(R.drawable.right_inactive);
			} else {
				searchArrowRight.setImageResource(R.drawable.right_active);
			}
		}
	}
	
	private void initMovieList() {
		MovieListAdapter movieListAdapter = new MovieListAdapter(this, MAIN_MOVIE_LIST_AS_LIST, Constants.MAIN_MOVIE);
		mainMovieList.setAdapter(movieListAdapter);
	}
	
	private void displayToast(String text) {
		Toast.makeText(MainMovieListActivity.this, text, Toast.LENGTH_SHORT).show();
	}
	
	
	//SETTINGS SCREEN + LEFT MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_movie_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    
	    //cambio lingua
	    if (id == R.id.settings_change_language) {
	    	//reset del preference
	    	SharedPreferences.Editor editor = getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE).edit();
	    	editor.putString(Constants.LANGUAGE, "");
	        editor.commit();
	        
	        //resetta la lista dei generi
	        Constants.GENRE_LIST = null;
	        
	        //riparte l'app
	        Intent i = getBaseContext().getPackageManager()
	                .getLaunchIntentForPackage(getBaseContext().getPackageName());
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
	    
	    //torna alla home
	    if (id == R.id.settings_home) {
			CommonMethods.getInstance();
			CommonMethods.goHome(this);
	    }
	    
	    // None of the branches return true, so every item also reaches the superclass handler.
	    return super.onOptionsItemSelected(item);
	}

}
