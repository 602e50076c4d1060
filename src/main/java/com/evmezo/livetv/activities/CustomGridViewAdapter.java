package com.evmezo.livetv.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.utils.MyLog;
import com.evmezo.livetv.utils.PromoObj;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Draws each promoted app as a grid cell with its title and its icon, which is fetched from the
 * promo's img link; the layout's icon stays when the link can't be read.
 */
public class CustomGridViewAdapter extends ArrayAdapter<PromoObj> {

	/**
	 * Keeps the layout id so getView can inflate the same cell layout that was passed to the
	 * superclass.
	 */
	private final int layoutResourceId;

	public CustomGridViewAdapter(Context context, int layoutResourceId,
			List<PromoObj> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	/**
	 * Every row builds its own cell and starts its own icon download, so scrolling back over a row
	 * fetches the icon again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell each call, so an icon that arrives late can't land in a recycled cell.
		View row = LayoutInflater.from(getContext()).inflate(layoutResourceId,
				parent, false);
		PromoObj promo = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.item_text);
		title.setText(promo.getTitle());
		loadImage((ImageView) row.findViewById(R.id.item_image), promo.getImg());
		return row;
	}

	/**
	 * Each call fetches on a new thread. A null or malformed link, a failed read or data that
	 * isn't an image only logs, and the cell keeps its layout icon.
	 */
	private void loadImage(final ImageView image, final String link) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(link).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null when the bytes are not an image. Nothing is posted
					// then.
					if (bitmap != null) {
						// The bitmap is handed back through the view's queue because views may
						// only be changed on the UI thread.
						image.post(new Runnable() {
							@Override
							public void run() {
								image.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					MyLog.Log("Promo image not loaded: " + link + " " + e);
				}
			}
		}).start();
	}
}
