/*
 * Fills list rows with the title, year or formatted release date, and rating of TMDb movies. The
 * mode string set at construction is passed to Results.initIconCache. getView uses it to pick the
 * date shown: the first four characters, or, for Constants.MAIN_COMING_SOON, a date reparsed from
 * DATE_FORMAT_EN into DATE_FORMAT.
 */
package com.evreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evreren.R;
import com.evreren.constants.Constants;
import com.evreren.constants.Results;
import com.omertron.themoviedbapi.model.MovieDb;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MovieListAdapter extends ArrayAdapter<MovieDb> {
	private final Context context;
	private final List<MovieDb> movies;
	/**
	 * Compared against Constants.MAIN_COMING_SOON on every getView call, so it must not be null.
	 */
	private String what;
	
	public MovieListAdapter(Context context, List<MovieDb> movies, String what) {
		super(context, R.layout.main_movie_row, movies);
		this.context = context;
		this.movies = movies;
		this.what = what;
		Results.initIconCache(what);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.main_movie_row, parent, false);
		TextView title = (TextView) rowView.findViewById(R.id.movie_title_line);
		TextView year = (TextView) rowView.findViewById(R.id.movie_year_line);
		TextView rating = (TextView) rowView.findViewById(R.id.main_movie_rating);

		title.setText(movies.get(position).getTitle());
		// A null or empty date leaves the year blank. Otherwise a row outside coming-soon mode
		// needs at least four characters for substring(0, 4).
		if (movies.get(position).getReleaseDate() != null
				&& !movies.get(position).getReleaseDate().equals("")) {
			if(!what.equals(Constants.MAIN_COMING_SOON)) {
				year.setText(movies.get(position).getReleaseDate()
						.substring(0, 4));
			} else {
				try {

					String myYear = movies.get(position).getReleaseDate();
					SimpleDateFormat formatter = new SimpleDateFormat(
							Constants.DATE_FORMAT_EN);
					Date date = formatter.parse(myYear);
					formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
					myYear = formatter.format(date);
					year.setText(myYear);
				} catch (Exception e) {
					e.printStackTrace();
					year.setText("");
				}
			}
		} else {
			year.setText("");
		}

		// Averages of zero or below leave the rating as the layout set it. String.valueOf keeps
		// the float's short text: 7.1f becomes "7.1", where its exact value would round down to
		// "7".
		if (movies.get(position).getVoteAverage() > 0F) {
			DecimalFormat df = new DecimalFormat("#.#");
			df.setRoundingMode(RoundingMode.DOWN);
			rating.setText(df.format(new BigDecimal(String.valueOf(movies.get(position)
					.getVoteAverage()))));
		}

		return rowView;
	}
}
