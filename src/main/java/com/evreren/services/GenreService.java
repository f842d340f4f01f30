package com.evreren.services;

import android.os.AsyncTask;

import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.omertron.themoviedbapi.TheMovieDbApi;

/**
 * Loads the TMDb genre list, in the language of Results.MAIN_SEARCH_BEAN, into
 * Constants.GENRE_LIST. On failure the stack trace is only printed and the list stays null.
 */
public class GenreService extends AsyncTask<Void, Void, Void> {

	public GenreService() {
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
			Constants.GENRE_LIST = tmdb.getGenreList(Results.MAIN_SEARCH_BEAN.getLanguage());
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
