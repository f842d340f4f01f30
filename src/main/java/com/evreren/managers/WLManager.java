/*
 * Persists a movie watchlist in a private SharedPreferences file under two kinds of keys.
 * WATCHLIST_IDX holds a JSON array of MiniMovieBean summaries, and each movie id, as a string,
 * holds that movie's full MovieBean JSON. Adding writes the full entry and then appends to the
 * index, while removing drops the index item and then the entry. Methods without arguments act on
 * Results.ACTUAL_MOVIE_BEAN, which must be set first. writeWatchlist replaces or merges an
 * imported watchlist using these same operations.
 */
package com.evreren.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evreren.beans.MiniMovieBean;
import com.evreren.beans.MovieBean;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;

import java.util.ArrayList;
import java.util.List;

public class WLManager { 
	
    private SharedPreferences sharedPreferences;
    private static WLManager thisWLManager;
    
    /**
     * The first context's preferences are kept; contexts passed in later calls are ignored.
     */
    public static WLManager getInstance(Context context) {
        if (thisWLManager == null) {
            thisWLManager = new WLManager(context);
        }
        return thisWLManager;
    }
    
    private WLManager(Context context) {
	  sharedPreferences = context.getSharedPreferences(Constants.WATCHLIST_PREFERENCE, Context.MODE_PRIVATE);
    }
    
    /**
     * commit writes synchronously before returning. A null value removes the key, which
     * writeWatchlist uses to clear the index.
     */
    public void saveData(String key, String value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }
    
    /**
     * An empty string stands for a missing key, and the callers here treat "" as no data.
     */
    public String getData(String key) {
    	if (sharedPreferences!=null) 
    		return sharedPreferences.getString(key,"");
    	else
    		return "";
    }
    
    /**
     * Appends a four-field summary of mm to the index and stores the full bean under its id. There
     * is no duplicate check, so adding the same id twice leaves two index items but only one full
     * entry.
     */
    public void add(MovieBean mm) {
    	
    	Gson g = new Gson();
    	MiniMovieBean m = new MiniMovieBean();
    	m.setId(mm.getId());
    	m.setTitle(mm.getTitle());
    	m.setYear(mm.getYear());
    	m.setVoteAverage(mm.getVoteAverage());

    	String onDisk = getData(Constants.WATCHLIST_IDX);
    	ArrayList<MiniMovieBean> watchlist = null;
    	if (onDisk.equals("")) {
    		watchlist = new ArrayList<MiniMovieBean>();
    	} else {
    		// With the raw ArrayList class, Gson builds the existing items as generic maps rather
    		// than MiniMovieBean objects. Here they are only serialized back into the index JSON.
    		watchlist = g.fromJson(onDisk,ArrayList.class);
    	}
    	
    	watchlist.add(m);

    	addInWatchlist(mm);
    	saveData(Constants.WATCHLIST_IDX,g.toJson(watchlist));
    }
    
    /**
     * Same as add(MovieBean), applied to Results.ACTUAL_MOVIE_BEAN.
     */
    public void add() {
    	
    	Gson g = new Gson();
    	MiniMovieBean m = new MiniMovieBean();
    	m.setId(Results.ACTUAL_MOVIE_BEAN.getId());
    	m.setTitle(Results.ACTUAL_MOVIE_BEAN.getTitle());
    	m.setYear(Results.ACTUAL_MOVIE_BEAN.getYear());
    	m.setVoteAverage(Results.ACTUAL_MOVIE_BEAN.getVoteAverage());

    	String onDisk = getData(Constants.WATCHLIST_IDX);
    	ArrayList<MiniMovieBean> watchlist = null;
    	if (onDisk.equals("")) {
    		watchlist = new ArrayList<MiniMovieBean>();
    	} else {
    		watchlist = g.fromJson(onDisk,ArrayList.class);
    	}
    	
    	watchlist.add(m);

    	addInWatchlist();
    	saveData(Constants.WATCHLIST_IDX,g.toJson(watchlist));
    }
   
    /**
     * Writes only the per-movie entry and leaves the index untouched.
     */
    public void addInWatchlist(MovieBean m) {
    	Gson g = new Gson();
    	saveData(String.valueOf(m.getId()),g.toJson(m));
    }
    
    public void addInWatchlist() {
    	Gson g = new Gson();
    	saveData(String.valueOf(Results.ACTUAL_MOVIE_BEAN.getId()),g.toJson(Results.ACTUAL_MOVIE_BEAN));
    }
    
    /**
     * key is the movie id as a string. Returns null when nothing is stored under it.
     */
    public MovieBean getSavedMovie(String key) {
    	String onDisk = getData(key);
    	if (onDisk.equals("")) {
    		return null;
    	} else {
    		return new Gson().fromJson(onDisk, MovieBean.class);
    	}
    }
    
    /**
     * Deletes only the per-movie entry; remove() also drops the index item.
     */
    public void removeFromWatchlist(MovieBean m) {
    	
    	SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.remove(String.valueOf(m.getId())).commit();
        
    }
    
    public void removeFromWatchlist() {
    	
    	SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.remove(String.valueOf(Results.ACTUAL_MOVIE_BEAN.getId())).commit();
        
    }
    
    public void removeFromWatchlist(int movieId) {
    	
    	SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.remove(String.valueOf(movieId)).commit();
        
    }
    
    /**
     * Finds the movie's index position, removes that item from a freshly read index, saves the
     * index, then deletes the full entry. Example: ids [5, 9, 12] and movieId 9 give position 1
     * and a saved index of [5, 12]. An absent id changes nothing.
     */
    public void remove(int movieId) {
    	Gson g = new Gson();
    	
    	int i = getWatchlistIndexPosition(movieId);
    	if (i!=-1) {
	    	ArrayList<MiniMovieBean> l = getWatchlistIndex();
	    	// The argument is an int, so this removes by position, not by value.
	    	l.remove(i);
	    	saveData(Constants.WATCHLIST_IDX,g.toJson(l));
	    	removeFromWatchlist(movieId);
    	}
    }
    
    public void remove() {
    	Gson g = new Gson();
    	
    	int i = getWatchlistIndexPosition();
    	if (i!=-1) {
	    	ArrayList<MiniMovieBean> l = getWatchlistIndex();
	    	l.remove(i);
	    	saveData(Constants.WATCHLIST_IDX,g.toJson(l));
	    	removeFromWatchlist();
    	}
    }
    
    /**
     * Scans the index in order and returns the first match, or -1 when the index is missing or
     * lacks the id.
     */
    public int getWatchlistIndexPosition(int movieId) {
    	int i = -1;  
    	
    	ArrayList<MiniMovieBean>l = getWatchlistIndex();
    	
         if (l!=null) {
        	 for (int j=0;j<l.size();j++) {
        		if (l.get(j).getId()==movieId) {
        		    i = j;
        		    break;
        		}
        	 }
    	}
    	return i;
    } 
    
    public int getWatchlistIndexPosition() {
    	int i = -1;
    	
    	ArrayList<MiniMovieBean>l = getWatchlistIndex();
    	
         if (l!=null) {
        	 for (int j=0;j<l.size();j++) {
        		if (l.get(j).getId()==Results.ACTUAL_MOVIE_BEAN.getId()) {
        		    i = j;
        		    break;
        		}
        	 }
    	}
    	return i;
    } 
    
    
    /**
     * Parses the whole index to count it; returns 0 when no index is stored.
     */
    public int getWatchlistSize() {
        Gson g = new Gson();
    	int i = 0;
    	
    	String onDisk = getData(Constants.WATCHLIST_IDX);
    	ArrayList<MiniMovieBean> watchlist = null;
    	if (onDisk.equals("")) {
    		i = 0;
    	} else {
    		watchlist = g.fromJson(onDisk, new TypeToken<List<MiniMovieBean>>(){}.getType());
        	i = watchlist.size();
    	}
    	return i;
    }
    
    /**
     * Returns null rather than an empty list when no index is stored, so callers must check for
     * null.
     */
    public ArrayList<MiniMovieBean> getWatchlistIndex() {
    	Gson g = new Gson();
    	
    	ArrayList<MiniMovieBean> watchlist = null;
    	String onDisk = getData(Constants.WATCHLIST_IDX);
    	
    	if (onDisk.equals("")) {
    		return null;
    	} else {
    		watchlist = g.fromJson(onDisk, new TypeToken<List<MiniMovieBean>>(){}.getType());
        	return watchlist;
    	}
    	
    }
    
    /**
     * Compares ids in string form, the same form as the per-movie keys.
     */
    private boolean isInWatchlist(ArrayList<MiniMovieBean>index,String key) {
    	boolean is = false;
    	if (index!=null) {
    	  for (MiniMovieBean m : index) {
    		if (String.valueOf(m.getId()).equals(key)) {
    			is = true;
 		   	    break;
    		}
    	  }
    	}
    	return is;
    }
    
    /**
     * Without merge, it deletes the current full entries, clears the index, writes each imported
     * bean, and then stores importIndex as given, so importIndex must describe importWatchlist.
     * With merge, each imported movie already in actualIndex is removed from both the index and
     * the entries, then added again, so the imported version wins and sits at the end of the
     * index.
     */
    public void writeWatchlist(ArrayList<MiniMovieBean> actualIndex,
    		                      ArrayList<MovieBean> actualWatchlist,
    		                      ArrayList<MiniMovieBean> importIndex,
    		                      ArrayList<MovieBean> importWatchlist,
    		                      boolean merge) {
    	if (!merge) {
    		//Remove all
    		if (actualIndex!=null) {
    		  for (MovieBean m : actualWatchlist) {
    			  removeFromWatchlist(m);
    	 	  }
    		}
    		// Saving null removes the index key.
    		saveData(Constants.WATCHLIST_IDX,null);
    		for (MovieBean m : importWatchlist) {
	    			addInWatchlist(m);
		   	}
    		saveData(Constants.WATCHLIST_IDX,new Gson().toJson(importIndex));

    	} else  {
    		//Merge
    	   for (MovieBean m : importWatchlist) {
    		  // actualIndex is the list passed in and is not re-read after each change.
    		  if (isInWatchlist(actualIndex,String.valueOf(m.getId()))) {
    			 remove(m.getId());
    		  } 
    		      add(m);
 		   }
    	}
    	
    }
    

}
