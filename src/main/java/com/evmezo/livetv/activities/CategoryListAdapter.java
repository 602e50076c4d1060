/*
 * Turns a list of Category objects into rows of the item_row layout, each showing the category's
 * title.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.pojo.Category;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<Category> {

	private final Activity context;
	private final List<Category> catObj;

	public CategoryListAdapter(Activity context, List<Category> objects) {
		super(context, R.layout.item_row, objects);
		this.context = context;
		this.catObj = objects;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on each call instead of reusing the passed view. The title is read
		// from the constructor's list at the position the list view asks for.
		View rowView = inflater.inflate(R.layout.item_row, null, true);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.itemTitle);
		txtTitle.setText(catObj.get(position).getTitle());

		return rowView;
	}

}
