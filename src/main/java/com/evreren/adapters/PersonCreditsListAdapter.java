/*
 * Fills list rows with a person's movie credits: the movie title, the first four characters of the
 * release date as a year, and an empty rating. It reuses the movie row layout without showing any
 * score.
 */
package com.evreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evreren.R;
import com.omertron.themoviedbapi.model.PersonCredit;

import java.util.List;

public class PersonCreditsListAdapter extends ArrayAdapter<PersonCredit> {

	private final Context context;
	private final List<PersonCredit> movies;

	public PersonCreditsListAdapter(Context context, List<PersonCredit> movies) {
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

		title.setText(movies.get(position).getMovieTitle());
		if (movies.get(position).getReleaseDate() != null
				&& !movies.get(position).getReleaseDate().equals("")) {
			// The date is non-empty here but must have at least four characters, or substring
			// throws.
			year.setText(movies.get(position).getReleaseDate().substring(0, 4));
		} else {
			year.setText("");
		}

		// Credits carry no rating shown here, so the rating slot is cleared.
		rating.setText("");

		return rowView;
	}

}
