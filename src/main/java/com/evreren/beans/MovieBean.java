/*
 * Mutable holder for one movie's display fields, with a plain getter and setter per field and no
 * checks, so each reference field stays null and id and voteAverage stay zero until set. RulesTest
 * stores beans through WLManager and expects id, title, genre, direction, cast, overview,
 * duration, actorList and voteAverage back unchanged.
 */
package com.evreren.beans;

import java.util.ArrayList;

/**
 * A watchlist movie as the details screens show it, stored as JSON under its id and written into
 * the exported backup.
 */
public class MovieBean {

	private int id;
	private String title;
	/**
	 * The tests fill this with a whole date in dd/MM/yyyy form, such as "01/01/2001", not only a
	 * year.
	 */
	private String year;
	private String genre;
	private String direction;
	private String cast;
	private String overview;
	/**
	 * The tests keep the minutes with a trailing apostrophe, as in "90'".
	 */
	private String duration;
	private String myUri;
	private ArrayList<String> actorList;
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

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMyUri() {
		return myUri;
	}

	public void setMyUri(String myUri) {
		this.myUri = myUri;
	}

	public ArrayList<String> getActorList() {
		return actorList;
	}

	public void setActorList(ArrayList<String> actorList) {
		this.actorList = actorList;
	}

	public float getVoteAverage() {
		return voteAverage;
	}

	public void setVoteAverage(float voteAverage) {
		this.voteAverage = voteAverage;
	}

}
