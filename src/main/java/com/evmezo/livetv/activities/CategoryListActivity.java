/*
 * Shows every category returned by CategoryDAO in a list with an InMobi banner below it, and sends
 * a tapped row either to a fixed web page or to ItemListActivity with the category key. The back
 * key starts LiveCricketHomeActivity instead of closing the screen. Each resume logs a page view
 * and finishes the activity once GlobalAppData.loggingOut has been set, so an exit chosen on
 * another screen also closes this one.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.utils.GAnalytics;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import java.util.List;

public class CategoryListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private IMAdRequest mAdRequest;
	private IMAdView mIMAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		CategoryDAO catDao = new CategoryDAO(this);
		List<Category> categories = catDao.getAllCategories();
		CategoryListAdapter adapter = new CategoryListAdapter(this, categories);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadInmobiAd();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Category category = (Category) parent.getItemAtPosition(position);
		int catId = category.getPk();

		// Category key 1 is special-cased to a web page shown in WebViewActivity. Any other key,
		// say 4, is passed as the int extra CT_PK, which ItemListActivity reads to load that
		// category's items.
		if (catId == 1) {
			Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
			intent.putExtra("TV_LINK",
					"http://www.androidlivetv.com/tv/t20/t20-sports.html");
			startActivity(intent);
		} else {
			Intent intent = new Intent(getBaseContext(), ItemListActivity.class);
			intent.putExtra("CT_PK", catId);
			startActivity(intent);
		}
	}

	private void loadInmobiAd() {
		mIMAdView = (IMAdView) findViewById(R.id.imAdview);
		mAdRequest = new IMAdRequest();
		mIMAdView.setIMAdRequest(mAdRequest);
		mIMAdView.loadNewAd(mAdRequest);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reuturnVal;
		// Returning true consumes the back press, so the default finish never runs and a new home
		// activity is started instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getBaseContext(),
					LiveCricketHomeActivity.class);
			startActivity(intent);
			reuturnVal = true;
		} else {
			reuturnVal = super.onKeyDown(keyCode, event);
		}
		return reuturnVal;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this, getString(R.string.app_name)
				+ "/CategoryListingPage");
		if (GlobalAppData.loggingOut)
			finish();
	}
}
