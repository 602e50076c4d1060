/*
 * Shows a list of Item objects as rows of the item_row layout, with each row's itemTitle text set
 * to that item's title. The list given to the constructor goes to the ArrayAdapter superclass and
 * is also kept here so getView can read the item at each position.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.pojo.Item;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter<Item> {

	private final Activity context;
	private final List<Item> itemObj;

	public ItemListAdapter(Activity context, List<Item> objects) {
		super(context, R.layout.item_row, objects);
		this.context = context;
		this.itemObj = objects;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.item_row, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.itemTitle);

		// Reads the constructor's list directly, so position must lie within its size.
		txtTitle.setText(itemObj.get(position).getTitle());
		return rowView;
	}

}
