package com.evreren.beans;

import java.util.ArrayList;

/**
 * Holds two lists: MiniMovieBean entries as an index and full MovieBean watchlist entries. The
 * setters store the given references.
 */
public class WatchlistBean {

	private ArrayList<MiniMovieBean> index;
	private ArrayList<MovieBean> watchlist;

	public ArrayList<MiniMovieBean> getIndex() {
		return index;
	}

	public void setIndex(ArrayList<MiniMovieBean> index) {
		this.index = index;
	}

	public ArrayList<MovieBean> getWatchlist() {
		return watchlist;
	}

	public void setWatchlist(ArrayList<MovieBean> watchlist) {
		this.watchlist = watchlist;
	}

}
