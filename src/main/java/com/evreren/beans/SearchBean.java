/*
 * Mutable criteria holder read and written field by field; apart from the two year bounds,
 * references start null, searchYear starts at 0 and includeAdult at false.
 */
package com.evreren.beans;

/**
 * Search criteria shared between screens through Results.MAIN_SEARCH_BEAN. The year bounds start
 * empty, which MovieService and Results.trimYears read as "no bound".
 */
public class SearchBean {

	private String typeOfSearch;
	private String movieName;
	private int searchYear;
	/**
	 * GenreService passes this value to the TMDb genre request, so it must be set before that task
	 * runs.
	 */
	private String language;
	private boolean includeAdult;
	/**
	 * An empty bound is open: in RulesTest, with yearFrom "1990" and yearTo "", trimYears keeps a
	 * 2005 release and drops a 1985 one.
	 */
	private String yearFrom = "";
	private String yearTo = "";
	private String genre;

	public String getTypeOfSearch() {
		return typeOfSearch;
	}

	public void setTypeOfSearch(String typeOfSearch) {
		this.typeOfSearch = typeOfSearch;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public int getSearchYear() {
		return searchYear;
	}

	public void setSearchYear(int searchYear) {
		this.searchYear = searchYear;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean isIncludeAdult() {
		return includeAdult;
	}

	public void setIncludeAdult(boolean includeAdult) {
		this.includeAdult = includeAdult;
	}

	public String getYearFrom() {
		return yearFrom;
	}

	public void setYearFrom(String yearFrom) {
		this.yearFrom = yearFrom;
	}

	public String getYearTo() {
		return yearTo;
	}

	public void setYearTo(String yearTo) {
		this.yearTo = yearTo;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

}
