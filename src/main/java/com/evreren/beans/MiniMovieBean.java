package com.evreren.beans;

/**
 * Watchlist index entry: what WLManager keeps under WATCHLIST_IDX for each saved movie and what
 * the watchlist rows show.
 */
public class MiniMovieBean {

	private int id;
	private String title;
	private String year;
	private float voteAverage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public float getVoteAverage() {
		return voteAverage;
	}

	public void setVoteAverage(float voteAverage) {
		this.voteAverage = voteAverage;
	}

}
