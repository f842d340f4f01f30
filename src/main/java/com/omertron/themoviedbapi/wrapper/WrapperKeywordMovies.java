/*
 * Jackson-mapped response holder that exposes the "results" JSON array as a list of KeywordMovie;
 * its constructor passes its own class to the superclass.
 */
package com.omertron.themoviedbapi.wrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.omertron.themoviedbapi.model.KeywordMovie;

import java.util.List;

public class WrapperKeywordMovies extends AbstractWrapperAll {
	@JsonProperty("results")
	private List<KeywordMovie> results;

	public WrapperKeywordMovies() {
		super(WrapperKeywordMovies.class);
	}
	
	public List<KeywordMovie> getResults() {
		return results;
	}

	public void setResults(List<KeywordMovie> results) {
		this.results = results;
	}
}
