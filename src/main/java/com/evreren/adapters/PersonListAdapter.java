/*
 * Fills person list rows with only the name, inflating a fresh main_person_row view for each
 * position from the list given at construction.
 */
package com.evreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evreren.R;
import com.omertron.themoviedbapi.model.Person;

import java.util.List;

public class PersonListAdapter extends ArrayAdapter<Person> {
	private final Context context;
	private final List<Person> persons;

	public PersonListAdapter(Context context, List<Person> persons) {
		super(context, R.layout.main_person_row, persons);
		this.context = context;
		this.persons = persons;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.main_person_row, parent,
				false);
		TextView name = (TextView) rowView.findViewById(R.id.person_name_line);

		// The position indexes the same list that was handed to the superclass, so both agree on
		// the row count.
		name.setText(persons.get(position).getName());

		return rowView;
	}

}
