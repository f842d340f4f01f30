/*
 * Fills list rows with saved watchlist movies from MiniMovieBean entries. The row has title, year
 * and a rating rounded down to one decimal. It uses the same movie row layout and rating rule as
 * the main movie list.
 */
package com.evreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evreren.R;
import com.evreren.beans.MiniMovieBean;
import com.evreren.constants.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class WatchlistListAdapter extends ArrayAdapter<MiniMovieBean> {
	private final Context context;
	private final List<MiniMovieBean> movies;

	public WatchlistListAdapter(Context context, List<MiniMovieBean> movies) {
		super(context, R.layout.main_movie_row, movies);
		this.context = context;
		this.movies = movies;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.main_movie_row, parent, false);
		TextView title = (TextView) rowView.findViewById(R.id.movie_title_line);
		TextView year = (TextView) rowView.findViewById(R.id.movie_year_line);
		TextView rating = (TextView) rowView
				.findViewById(R.id.main_movie_rating);

		title.setText(movies.get(position).getTitle());
		// getYear must be non-null. Constants.NA blanks the year. Otherwise the text after the
		// last '/' is kept: "12/05/2014" gives "2014", and a value with no '/' is shown whole
		// because lastIndexOf returns -1.
		if (movies.get(position).getYear().equals(Constants.NA)) {
			year.setText("");
		} else {
			year.setText(movies.get(position).getYear()
					.substring(movies.get(position).getYear().lastIndexOf('/')
							+ 1));
		}

		// Zero or negative averages leave the rating untouched; the String route avoids float
		// artifacts before rounding down.
		if (movies.get(position).getVoteAverage() > 0F) {
			DecimalFormat df = new DecimalFormat("#.#");
			df.setRoundingMode(RoundingMode.DOWN);
			rating.setText(df.format(new BigDecimal(String.valueOf(movies.get(position)
					.getVoteAverage()))));
		}

		return rowView;
	}

}
