/*
 * Runs one TMDb request on a background thread, chosen by the what code given to the constructor,
 * and publishes the result in static fields of Results, each kind with its own exception flag.
 * Movie lists come from a title search or from discover queries built from
 * Results.MAIN_SEARCH_BEAN, with direction used as the page number. Detail requests also derive
 * strings for the director, actors, runtime, overview, trailer and genres. Person details read the
 * id from Results.MAIN_PERSON_DETAILS, so that field must hold a person before the task starts.
 * onPostExecute does nothing, so callers must read Results themselves once the task has finished.
 */
package com.evreren.services;

import android.os.AsyncTask;

import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.evreren.utils.DateManager;
import com.omertron.themoviedbapi.TheMovieDbApi;
import com.omertron.themoviedbapi.model.Discover;
import com.omertron.themoviedbapi.model.Genre;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.model.Person;
import com.omertron.themoviedbapi.model.PersonCredit;
import com.omertron.themoviedbapi.model.Trailer;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.util.ArrayList;

public class MovieService extends AsyncTask<Void, Void, Void> {

	/**
	 * Request code compared against the Constants codes in doInBackground; a value that matches
	 * none makes the task do nothing.
	 */
	int what;
	int movieId;
	/**
	 * Sent to TMDb as the page number for title search, discover, similar-movie and coming-soon
	 * requests; the detail and person requests ignore it.
	 */
	int direction;
	
	/**
	 * The parameter order (what, direction, movieId) differs from the field order, so callers must
	 * pass the page before the movie id.
	 */
	public MovieService(int what, int direction, int movieId) {
		this.what = what;
		this.movieId = movieId;
		this.direction = direction;
	}
	
	
	@Override
	protected void onPreExecute() {
		
	}
  	
	@Override
	protected void onPostExecute(Void result) {
	}
		
  @Override
  protected Void doInBackground(Void... params) {
	  if (what == Constants.CODE_MAIN_MOVIE_LIST) {
		  	// The search type is matched against three constants; any other value leaves the list
		  	// and its exception flag untouched.
		  	if (Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(Constants.FOR_TITLE)) {
		  		try {
		  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
		  			TmdbResultsList<MovieDb> movieList = tmdb.searchMovie(Results.MAIN_SEARCH_BEAN.getMovieName(), Results.MAIN_SEARCH_BEAN.getSearchYear(), Results.MAIN_SEARCH_BEAN.getLanguage(), Results.MAIN_SEARCH_BEAN.isIncludeAdult(), this.direction);
		  			Results.MAIN_MOVIE_LIST = movieList;
		  			Results.MAIN_MOVIE_LIST_EXCEPTION = false;
		  		}
		  		catch (Exception e) {
		  			Results.MAIN_MOVIE_LIST_EXCEPTION = true;
		  			e.printStackTrace();
		  		}
		  	}
		  	else if (Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(Constants.FOR_YEAR)) {
		  		try {
		  			Discover discoverMovie = new Discover();
		  			// An empty year leaves that end of the release window open, and a year is
		  			// turned into a full date by appending the first or last day constant.
		  			if (!Results.MAIN_SEARCH_BEAN.getYearFrom().equals("")) {
		  				discoverMovie.releaseDateGte(Results.MAIN_SEARCH_BEAN.getYearFrom() + Constants.FIRST_DAY);
		  			}
		  			if (!Results.MAIN_SEARCH_BEAN.getYearTo().equals("")) {
		  				discoverMovie.releaseDateLte(Results.MAIN_SEARCH_BEAN.getYearTo() + Constants.LAST_DAY);
		  			}
		  			discoverMovie.page(this.direction);
		  			discoverMovie.language(Results.MAIN_SEARCH_BEAN.getLanguage());
		  			discoverMovie.includeAdult(Results.MAIN_SEARCH_BEAN.isIncludeAdult());
		  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
		  			TmdbResultsList<MovieDb> movieList = tmdb.getDiscover(discoverMovie);
		  			Results.MAIN_MOVIE_LIST = movieList;
		  			// trimYears is called only after the new discover result has been stored in
		  			// Results.MAIN_MOVIE_LIST.
		  			Results.trimYears();
		  			Results.MAIN_MOVIE_LIST_EXCEPTION = false;
		  		}
		  		catch (Exception e) {
		  			Results.MAIN_MOVIE_LIST_EXCEPTION = true;
		  			e.printStackTrace();
		  		}
		  	}	
		  	else if (Results.MAIN_SEARCH_BEAN.getTypeOfSearch().equals(Constants.FOR_GENRE)) {
		  		try {
		  			Discover discoverMovie = new Discover();
		  			discoverMovie.withGenres(Results.MAIN_SEARCH_BEAN.getGenre());
		  			discoverMovie.page(this.direction);
					discoverMovie.language(Results.MAIN_SEARCH_BEAN.getLanguage());
					discoverMovie.includeAdult(Results.MAIN_SEARCH_BEAN.isIncludeAdult());
		  			
					TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
		  			TmdbResultsList<MovieDb> movieList = tmdb.getDiscover(discoverMovie);
		  			Results.MAIN_MOVIE_LIST = movieList;
		  			Results.MAIN_MOVIE_LIST_EXCEPTION = false;
		  		}
		  		catch (Exception e) {
		  			Results.MAIN_MOVIE_LIST_EXCEPTION = true;
		  			e.printStackTrace();
		  		}
		  	}					  	
	  }
	  else if (what == Constants.CODE_MAIN_MOVIE_DETAILS) {
	  		try {
	  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
	  			MovieDb movie = tmdb.getMovieInfo(this.movieId, Results.MAIN_SEARCH_BEAN.getLanguage());
	  			// The trailer is cleared before the inner lookup, so a movie with no trailers, or
	  			// whose first trailer is not hosted on YouTube, never keeps the previous movie's
	  			// trailer. Only the first trailer returned is checked.
	  			Results.MAIN_MOVIE_TRAILER = "";
	  			try {
		  			Trailer trailer = tmdb.getMovieTrailers(this.movieId, Results.MAIN_SEARCH_BEAN.getLanguage()).getResults().get(0);
		  			if (trailer.getWebsite().equals(Constants.YOUTUBE)) {
		  				Results.MAIN_MOVIE_TRAILER = trailer.getSource();
		  			}
	  			} catch (Exception e) {
	  				
	  			}
	  			
	  			TmdbResultsList<Person> casts = tmdb.getMovieCasts(this.movieId);
	  			// The director is the first cast entry whose job equals DIRECTOR, or empty if
	  			// there is none.
	  			Results.MAIN_MOVIE_DIRECTOR = "";
	  			if (casts != null) {
		  			for (int i=0; i < casts.getResults().size(); i++) {
		  				 if (casts.getResults().get(i).getJob().equals(Constants.DIRECTOR)) {
		  					 Results.MAIN_MOVIE_DIRECTOR = casts.getResults().get(i).getName();
		  					 break;
		  				}
		  			 }
	  			}
	  			Results.MAIN_MOVIE_ACTORS = "";
	  			Results.MAIN_MOVIE_ACTORS_AS_LIST = new ArrayList<String>();
	  			if (casts != null) {
		  			for (int i=0; i < casts.getResults().size(); i++) {
		  				 if (casts.getResults().get(i).getJob().equals(Constants.ACTOR)) {
		  					 // The separator goes before every actor but the first one added.
		  					 if (!Results.MAIN_MOVIE_ACTORS.equals("")) { Results.MAIN_MOVIE_ACTORS += Constants.COMMA_ACTORS; }
		  					 Results.MAIN_MOVIE_ACTORS += casts.getResults().get(i).getName();
		  					 Results.MAIN_MOVIE_ACTORS_AS_LIST.add(casts.getResults().get(i).getName());
		  					 // i counts cast entries, not actors added, so the loop stops after
		  					 // adding an actor found at index 4 or later. With five actors at
		  					 // indexes 0 to 4, all five are added. With the director at index 0,
		  					 // the actors at 1 to 4 are added and the loop stops.
		  					 if (i>3) {
			  					 break;
			  				 }
		  				}
		  			 }
		  		}
	  			Results.MAIN_MOVIE_DURATION = "";
	  			Results.MAIN_MOVIE_DURATION = String.valueOf(movie.getRuntime());
	  			
	  			Results.MAIN_MOVIE_OVERVIEW = "";
	  			if (movie.getOverview() != null) {
	  				Results.MAIN_MOVIE_OVERVIEW = movie.getOverview();
	  			}
	  			
	  			Results.MAIN_MOVIE_GENRE = "";	  			
	  			try { 
	  				// the names of the first two genres
		  			// With one genre, get(1) throws and is caught, keeping only the first.
		  			if (movie.getGenres() != null && movie.getGenres().get(0) != null) {
		  				Results.MAIN_MOVIE_GENRE += movie.getGenres().get(0).getName();
		  			}
		  			if (movie.getGenres() != null && movie.getGenres().get(1) != null) {
		  				Results.MAIN_MOVIE_GENRE += ", " + movie.getGenres().get(1).getName();
		  			}
	  			} catch (Exception e) {
	  				
	  			}
	  			
	  			// The movie is stored last, so a failure partway through leaves the previous movie
	  			// in MAIN_MOVIE_DETAILS even though some derived strings have already been reset.
	  			Results.MAIN_MOVIE_DETAILS = movie;
	  			Results.MAIN_MOVIE_DETAILS_EXCEPTION = false;
	  		}
	  		catch (Exception e) {
	  			Results.MAIN_MOVIE_DETAILS_EXCEPTION = true;
	  			e.printStackTrace();
	  		}

	  }	else if (what == Constants.CODE_TMDB_SIMILIA_LIST) {
		  try {
  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
  			// The page comes from direction, and movieId names the movie whose similar titles are
  			// listed.
  			TmdbResultsList<MovieDb> movieList = tmdb.getSimilarMovies(this.movieId, Results.MAIN_SEARCH_BEAN.getLanguage(), this.direction);
  			Results.TMDB_SIMILIA_LIST = movieList;
  			Results.TMDB_SIMILIA_EXCEPTION = false;
  		  }
  		  catch (Exception e) {
  			Results.TMDB_SIMILIA_EXCEPTION = true;
  			e.printStackTrace();
  		  }
	  }	else if (what == Constants.CODE_TMDB_SIMILIA_DETAILS) {
	  		// Follows the same steps as the main-details branch but writes to the TMDB_SIMILIA
	  		// fields. Here the cast is fetched before the trailer lookup.
	  		try {
	  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
	  			MovieDb movie = tmdb.getMovieInfo(this.movieId, Results.MAIN_SEARCH_BEAN.getLanguage());
	  			TmdbResultsList<Person> casts = tmdb.getMovieCasts(this.movieId);
	  			
	  			Results.TMDB_SIMILIA_TRAILER = "";
	  			try {
		  			Trailer trailer = tmdb.getMovieTrailers(this.movieId, Results.MAIN_SEARCH_BEAN.getLanguage()).getResults().get(0);
		  			if (trailer.getWebsite().equals(Constants.YOUTUBE)) {
		  				Results.TMDB_SIMILIA_TRAILER = trailer.getSource();
		  			}
	  			} catch (Exception e) {
	  				
	  			}
	  			
	  			Results.TMDB_SIMILIA_DIRECTOR = "";
	  			if (casts != null) {
		  			for (int i=0; i < casts.getResults().size(); i++) {
		  				 if (casts.getResults().get(i).getJob().equals(Constants.DIRECTOR)) {
		  					 Results.TMDB_SIMILIA_DIRECTOR = casts.getResults().get(i).getName();
		  					 break;
		  				}
		  			 }
	  			}
	  			Results.TMDB_SIMILIA_ACTORS = "";
	  			Results.TMDB_SIMILIA_ACTORS_AS_LIST = new ArrayList<String>();
	  			if (casts != null) {
		  			for (int i=0; i < casts.getResults().size(); i++) {
		  				 if (casts.getResults().get(i).getJob().equals(Constants.ACTOR)) {
		  					 if (!Results.TMDB_SIMILIA_ACTORS.equals("")) { Results.TMDB_SIMILIA_ACTORS += Constants.COMMA_ACTORS; }
		  					 Results.TMDB_SIMILIA_ACTORS += casts.getResults().get(i).getName();
		  					 Results.TMDB_SIMILIA_ACTORS_AS_LIST.add(casts.getResults().get(i).getName());
		  					 if (i>3) {
			  					 break;
			  				 }
		  				}
		  			 }
		  		}
	  			Results.TMDB_SIMILIA_DURATION = "";
	  			Results.TMDB_SIMILIA_DURATION = String.valueOf(movie.getRuntime());
	  			
	  			Results.TMDB_SIMILIA_OVERVIEW = "";
	  			if (movie.getOverview() != null) {
	  				Results.TMDB_SIMILIA_OVERVIEW = movie.getOverview();
	  			}
	  			
	  			Results.TMDB_SIMILIA_GENRE = "";	  			
	  			// An empty genre list makes get(0) throw, leaving the string empty. With a single
	  			// genre, get(1) throws after the first name has already been added.
	  			try { 
	  				// the names of the first two genres
		  			if (movie.getGenres() != null && movie.getGenres().get(0) != null) {
		  				Results.TMDB_SIMILIA_GENRE += movie.getGenres().get(0).getName();
		  			}
	  				
	  				if (movie.getGenres() != null && movie.getGenres().get(1) != null) {
		  				Results.TMDB_SIMILIA_GENRE += ", " + movie.getGenres().get(1).getName();
		  			}
	  			} catch (Exception e) {
	  				
	  			}
	  			
	  			// Stored only after every derived string is set, so the exception flag and this
	  			// movie change together.
	  			Results.TMDB_SIMILIA_DETAILS = movie;
	  			Results.TMDB_SIMILIA_DETAILS_EXCEPTION = false;
	  		}
	  		catch (Exception e) {
	  			Results.TMDB_SIMILIA_DETAILS_EXCEPTION = true;
	  			e.printStackTrace();
	  		}
	  	  
	  } else if (what == Constants.CODE_MAIN_MOVIE_PERSONS) {
		  try {
  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
  			// The person search reuses the movie-name field of the search bean as its query and
  			// always requests page 0.
  			TmdbResultsList<Person> personResults = tmdb.searchPeople(Results.MAIN_SEARCH_BEAN.getMovieName(), Results.MAIN_SEARCH_BEAN.isIncludeAdult(), 0);
  			ArrayList<Person> personList = new ArrayList<Person>();
  			for (int i=0; i<personResults.getResults().size(); i++) {
  				personList.add(personResults.getResults().get(i));
  				System.out.println(personResults.getResults().get(i).getDepartment());
  			}
  			Results.MAIN_MOVIE_PERSONS = personList;
  			Results.MAIN_PERSON_EXCEPTION = false;
  		  }
  		  catch (Exception e) {
  			Results.MAIN_PERSON_EXCEPTION = true;
  			e.printStackTrace();
  		  }
		  
	 } else if (what == Constants.CODE_MAIN_PERSON_DETAILS) {
		  try {
  			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
  			// The id comes from the current MAIN_PERSON_DETAILS, which is then replaced by the
  			// full record fetched for that id. The credit request on the next line uses the id of
  			// that new record.
  			Results.MAIN_PERSON_DETAILS = tmdb.getPersonInfo(Results.MAIN_PERSON_DETAILS.getId());
  			
  			TmdbResultsList<PersonCredit> personCredits = tmdb.getPersonCredits(Results.MAIN_PERSON_DETAILS.getId());
  			ArrayList<PersonCredit> creditList = new ArrayList<PersonCredit>();
  			for (int i=0; i<personCredits.getResults().size(); i++) {
  				// Keeps only the first credit for each movie id. A person credited on movie 10 as
  				// both actor and director ends up with a single entry for movie 10.
  				if (!isInList(creditList, personCredits.getResults().get(i).getMovieId())) {
  					creditList.add(personCredits.getResults().get(i));
  				}
  			}
  			
  			Results.MAIN_PERSON_CREDIT_LIST = creditList;
  			Results.MAIN_PERSON_DETAILS_EXCEPTION = false;
  		  }
  		  catch (Exception e) {
  			Results.MAIN_PERSON_DETAILS_EXCEPTION = true;
  			e.printStackTrace();
  		  }
		  
	 } else if (what == Constants.CODE_MAIN_COMING_SOON) {
		 try {
			 Discover discoverMovie = new Discover();
	  		 // The coming-soon window runs between the two DateManager date strings. Like the
	  		 // other discover queries, it uses the language and adult settings of the search bean.
	  		 discoverMovie.releaseDateGte(DateManager.getTwoWeeksAgoAsString());
	  		 discoverMovie.releaseDateLte(DateManager.getTwoMonthsForwardAsString());
	  		 discoverMovie.page(this.direction);
			 discoverMovie.language(Results.MAIN_SEARCH_BEAN.getLanguage());
			 discoverMovie.includeAdult(Results.MAIN_SEARCH_BEAN.isIncludeAdult());
			  
			 TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
		  	 TmdbResultsList<MovieDb> movieList = tmdb.getDiscover(discoverMovie);
		  	 Results.MAIN_COMING_SOON_LIST = movieList;
		  	 Results.MAIN_COMING_SOON_LIST_EXCEPTION = false;
		  }
		  catch (Exception e) {
		  	Results.MAIN_COMING_SOON_LIST_EXCEPTION = true;
		  	e.printStackTrace();
		  }
	 }
	  	
	  return null;
  }
  
  /**
   * Scans the list linearly and returns true at the first credit whose movie id equals id. An
   * empty list gives false.
   */
  private boolean isInList(ArrayList<PersonCredit> creditList, int id) {
	  boolean isInList = false;
	  
	  for (PersonCredit personCredit : creditList) {
		if (personCredit.getMovieId() == id) {
			isInList = true;
			break;
		}
	  }
	  
	  return isInList;
  }

}
