/*
 * Fetches the TMDb configuration on a background thread and stores the image base URL and the
 * first and fifth listed poster sizes in static fields of Constants. If any step throws, the stack
 * trace is printed and the fields already assigned keep their new values.
 */
package com.evreren.services;

import android.os.AsyncTask;

import com.evreren.constants.Constants;
import com.omertron.themoviedbapi.TheMovieDbApi;

public class ConfigurationService extends AsyncTask<Void, Void, Void> {

	public ConfigurationService() {
		
	}
	
	@Override
	protected void onPreExecute() {
	}
  	
	@Override
	protected void onPostExecute(Void result) {
	}
	
	@Override
    protected Void doInBackground(Void... params) {
    	try {
    		TheMovieDbApi tmdb = new TheMovieDbApi(Constants.TMDB_API_KEY);
    		Constants.ICON_BASE_URL = tmdb.getConfiguration().getBaseUrl();
    		Constants.ICON_BASE_SIZE = tmdb.getConfiguration().getPosterSizes().get(0);
    		Constants.ICON_BIG_SIZE = tmdb.getConfiguration().getPosterSizes().get(4);
    	} 
    	catch(Exception e) {
    		e.printStackTrace();
    	}
        return null;
    }
}
