/*
 * Shows one page of upcoming movies taken from the shared Results state, lets the user page
 * through them, and opens a details screen for a tapped movie. On creation it snapshots the shared
 * search parameters and copies the shared result list. Before each page request it writes that
 * snapshot back into the shared search bean. Each request runs in a MovieService task while a
 * background thread checks its status every 500 ms. When the task ends, the outcome goes back to
 * the UI thread, which either rebuilds the list and page counter or shows a dialog. The options
 * menu resets the language, opens the watchlist or goes home.
 */
package com.evreren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.evreren.utils.DateManager;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.util.ArrayList;
import java.util.List;

public class ComingSoonListActivity extends AppCompatActivity {

	private RelativeLayout searchMovieLayout;

	private RelativeLayout searchWaitingLayout;

	private ListView mainMovieList;

	private TextView pageProgress;

	private ImageButton searchArrowRight;

	private ImageButton searchArrowLeft;

	private TextView searchPoweredLabel;

	/**
	 * Local copy of the current page with its page number and total, built by cloneMovieList;
	 * initPageProgress reads the page numbers from it, so it must be set before that call.
	 */
	private TmdbResultsList<MovieDb> MAIN_COMING_SOON_LIST = null;

	/**
	 * Items shown in the list; the click listener indexes it by row position, so it must be the
	 * same list the adapter was built from.
	 */
	private List<MovieDb> MAIN_COMING_SOON_LIST_AS_LIST = null;

	/**
	 * Set from MAIN_COMING_SOON_LIST in initPageProgress; the arrows compare it with totalPages,
	 * and search adds -1 or +1 to it.
	 */
	private int currentPage;

	private int totalPages;

	// SEARCH BEAN BACKUP
	private String typeOfSearch;

	private String movieName;

	private int searchYear;

	private String language;

	private boolean includeAdult;

	private String yearFrom;

	private String yearTo;

	private String genre;

	@Override
	protected void onResume() {
		// finish() only schedules closing, so the rest of onResume still runs after it.
		if (CommonMethods.RESTART_APP) {
			finish();
		}
		super.onResume();
		// Rebuilds the adapter and brings the list back on return, for example from a details
		// screen, since searchDetails left the waiting layout visible when it started that screen.
		initMovieList();
		showBasicObjects();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coming_soon_list);
		mainMovieList = (ListView) findViewById(R.id.main_movie_list);
		pageProgress = (TextView) findViewById(R.id.search_page_progress);
		searchArrowRight = (ImageButton) findViewById(R.id.search_arrow_right);
		searchArrowLeft = (ImageButton) findViewById(R.id.search_arrow_left);
		searchMovieLayout = (RelativeLayout) findViewById(R.id.search_movie_layout);
		searchWaitingLayout = (RelativeLayout) findViewById(R.id.search_waiting_layout);
		searchPoweredLabel = (TextView) findViewById(R.id.search_powered_label);

		// The snapshot is taken here and written back by restoreSearchBean before every page
		// request, so each page uses the parameters this screen was opened with.
		this.backupSearchBean();

		// cloneMovieList fills the local lists that initMovieList and initPageProgress read, so it
		// has to run before them.
		this.cloneMovieList();
		this.initLabel();
		this.initMovieList();
		this.initPageProgress();
		this.initPageProgressListeners();
		this.initListListener();
	}

	private void initListListener() {
		mainMovieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
				// The row position maps straight into the local list, and the movie's id is what
				// the details request needs.
				searchDetails(MAIN_COMING_SOON_LIST_AS_LIST.get(position).getId());
			}
		});
	}

	private void searchDetails(int movieId) {
		// The shared flag is cleared first because finalizeSearchDetails reads it after the task
		// ends, and a value left over from an earlier failure would show an error.
		Results.MAIN_MOVIE_DETAILS_EXCEPTION = false;
		// The task is built with the movie-details code, page 0 and the movie id, while
		// waitAndCheck is given the coming-soon-details code to pick its details branch.
		MovieService movieService = new MovieService(Constants.CODE_MAIN_MOVIE_DETAILS, 0, movieId);
		movieService.execute();
		waitAndCheck(Constants.CODE_MAIN_COMING_SOON_DETAILS, movieService);
	}

	private void hideBasicObjects() {
		searchMovieLayout.setVisibility(RelativeLayout.INVISIBLE);
		searchWaitingLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	private void search(int nextPage) {
		Results.MAIN_COMING_SOON_LIST_EXCEPTION = false;
		// RESTORE SEARCH BEAN AND RUN SEARCH
		this.restoreSearchBean();
		// The requested page is currentPage plus the offset, e.g. page 3 with nextPage -1 asks for
		// page 2; -1 takes the place of a movie id.
		MovieService movieService = new MovieService(Constants.CODE_MAIN_COMING_SOON, currentPage + nextPage, -1);
		movieService.execute();
		waitAndCheck(Constants.CODE_MAIN_COMING_SOON, movieService);
	}

	// Polls the service until it finishes, then handles the result (7: coming soon page, 8: movie details)
	private void waitAndCheck(int what, final MovieService finalMovieService) {
		if (what == Constants.CODE_MAIN_COMING_SOON) {
			// Polling runs on a separate thread so the 500 ms sleeps never block the UI thread,
			// and hideBasicObjects goes through runOnUiThread because views may only be changed
			// there.
			final Thread waitForSearchThread = new Thread() {

				public void run() {
					try {
						runOnUiThread(new Runnable() {

							public void run() {
								hideBasicObjects();
							}
						});
						// The sleep comes before the first status check, so even a task that is
						// already done waits at least 500 ms.
						do {
							sleep(500);
						} while (!finalMovieService.getStatus().equals(AsyncTask.Status.FINISHED));

						// finalizeSearch posts its own work to the UI thread, so calling it from
						// this thread is fine.
						finalizeSearch();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			waitForSearchThread.start();
		} else if (what == Constants.CODE_MAIN_COMING_SOON_DETAILS) {
			final Thread waitForSearchDetailsThread = new Thread() {

				public void run() {
					try {
						runOnUiThread(new Runnable() {

							public void run() {
								hideBasicObjects();
							}
						});
						do {
							sleep(500);
						} while (!finalMovieService.getStatus().equals(AsyncTask.Status.FINISHED));

						// Reached once the details task reports FINISHED; finalizeSearchDetails
						// reads the shared result it left.
						finalizeSearchDetails();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			waitForSearchDetailsThread.start();
		}
	}

	private void finalizeSearchDetails() {
		runOnUiThread(new Runnable() {

			public void run() {
				// Success needs both the cleared error flag and a non-null result.
				if (!Results.MAIN_MOVIE_DETAILS_EXCEPTION && Results.MAIN_MOVIE_DETAILS != null) {
					// IN THIS PERIOD ?
					if (!DateManager.isInThisPeriod(Results.MAIN_MOVIE_DETAILS.getReleaseDate())) {
						// When the release date is not in the period checked by DateManager, the
						// regular details screen opens; otherwise the coming-soon details screen
						// opens, and both get MAIN_MOVIE as the BUNDLE_WHAT extra.
						Intent intent = new Intent(ComingSoonListActivity.this, MovieDetailsActivity.class);
						intent.putExtra(Constants.BUNDLE_WHAT, Constants.MAIN_MOVIE);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ComingSoonListActivity.this, ComingSoonDetailsActivity.class);
						intent.putExtra(Constants.BUNDLE_WHAT, Constants.MAIN_MOVIE);
						startActivity(intent);
					}
				} else {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, ComingSoonListActivity.this));
					// Restores the list so the user can pick another movie.
					showBasicObjects();
				}
			}
		});
	}

	private void showDialog(String text) {
		// A search that ends after the user has left this screen shows nothing.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// do nothing
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void finalizeSearch() {
		runOnUiThread(new Runnable() {

			public void run() {
				if (!Results.MAIN_COMING_SOON_LIST_EXCEPTION && Results.MAIN_COMING_SOON_LIST != null) {
					// An empty page shows the no-results dialog and keeps the previous local list
					// and page counter, because cloneMovieList is not called.
					if (Results.MAIN_COMING_SOON_LIST.getResults().size() == 0) {
						showDialog(Constants.getString(Constants.SEARCH_NO_RESULTS, ComingSoonListActivity.this));
						showBasicObjects();
					} else {
						// This fills Results.MAIN_COMING_SOON_LIST_AS_LIST, which cloneMovieList
						// copies, so it must come first; the list and page counter are then
						// rebuilt from the new copy.
						Results.setMovieListAsList(Constants.CODE_MAIN_COMING_SOON);
						cloneMovieList();
						initMovieList();
						initPageProgress();
						showBasicObjects();
					}
				} else {
					showDialog(Constants.getString(Constants.SEARCH_EXCEPTION, ComingSoonListActivity.this));
					showBasicObjects();
				}
			}
		});
	}

	private void showBasicObjects() {
		searchMovieLayout.setVisibility(RelativeLayout.VISIBLE);
		searchWaitingLayout.setVisibility(RelativeLayout.INVISIBLE);
	}

	private void restoreSearchBean() {
		// Writes all eight backed-up values into the shared bean, so that bean holds this screen's
		// parameters when the next page is requested.
		Results.MAIN_SEARCH_BEAN.setTypeOfSearch(typeOfSearch);
		Results.MAIN_SEARCH_BEAN.setMovieName(movieName);
		Results.MAIN_SEARCH_BEAN.setSearchYear(searchYear);
		Results.MAIN_SEARCH_BEAN.setLanguage(language);
		Results.MAIN_SEARCH_BEAN.setIncludeAdult(includeAdult);
		Results.MAIN_SEARCH_BEAN.setYearFrom(yearFrom);
		Results.MAIN_SEARCH_BEAN.setYearTo(yearTo);
		Results.MAIN_SEARCH_BEAN.setGenre(genre);
	}

	private void initPageProgressListeners() {
		searchArrowLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The left arrow does nothing on page 1 and the right arrow does nothing on the
				// last page, so a result of 1 of 1 allows neither.
				if (currentPage != 1) {
					hideBasicObjects();
					search(-1);
				}
			}
		});
		searchArrowRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (currentPage != totalPages) {
					hideBasicObjects();
					search(+1);
				}
			}
		});
	}

	private void initMovieList() {
		MovieListAdapter movieListAdapter = new MovieListAdapter(this, MAIN_COMING_SOON_LIST_AS_LIST, Constants.MAIN_COMING_SOON);
		mainMovieList.setAdapter(movieListAdapter);
	}

	private void decidePageProgressButtons() {
		// Example: page 1 of 5 gives an inactive left and an active right arrow; page 5 of 5 gives
		// an active left and an inactive right arrow.
		if (currentPage == 1 && totalPages == 1) {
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

	private void initPageProgress() {
		// Page numbers come from the local copy, not from the shared Results list.
		currentPage = MAIN_COMING_SOON_LIST.getPage();
		totalPages = MAIN_COMING_SOON_LIST.getTotalPages();
		// Shown as the current page, the separator and the total, e.g. 3, the separator and 10.
		pageProgress.setText(currentPage + Constants.PAGE_SEPARATOR + totalPages);
		this.decidePageProgressButtons();
	}

	private void initLabel() {
		searchPoweredLabel.setText(Constants.getString(Constants.SEARCH_POWERED_LABEL, ComingSoonListActivity.this));
	}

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

	// Copies the shared results so this screen keeps its own list
	private void cloneMovieList() {
		// Cleared first, so a null shared list leaves the local list null; MAIN_COMING_SOON_LIST
		// then keeps its previous value.
		MAIN_COMING_SOON_LIST_AS_LIST = null;
		if (Results.MAIN_COMING_SOON_LIST_AS_LIST != null) {
			MAIN_COMING_SOON_LIST_AS_LIST = new ArrayList<MovieDb>();
			// Only the list is new; the MovieDb objects in it are the same ones the shared list
			// holds.
			for (MovieDb m : Results.MAIN_COMING_SOON_LIST_AS_LIST) {
				MAIN_COMING_SOON_LIST_AS_LIST.add(m);
			}
			MAIN_COMING_SOON_LIST = new TmdbResultsList<MovieDb>(MAIN_COMING_SOON_LIST_AS_LIST);
			// Page and total are read from Results.MAIN_COMING_SOON_LIST, so that list must be
			// non-null whenever the shared item list is.
			MAIN_COMING_SOON_LIST.setPage(Results.MAIN_COMING_SOON_LIST.getPage());
			MAIN_COMING_SOON_LIST.setTotalPages(Results.MAIN_COMING_SOON_LIST.getTotalPages());
		}
	}

	private void displayToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_movie_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.settings_change_language) {
			// Resetting the language stores an empty string, clears the cached genre list and
			// relaunches the app's launch activity with CLEAR_TOP.
			SharedPreferences sharedPref = this.getSharedPreferences(Constants.LANGUAGE_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(Constants.LANGUAGE, "");
			editor.commit();
			Constants.GENRE_LIST = null;
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		if (id == R.id.settings_offline_watchlist) {
			// An empty watchlist only shows a toast instead of opening the watchlist screen.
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
		// Every item, handled or not, is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
