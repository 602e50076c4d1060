/*
 * Exit screen with a grid of promotional links, a rate button and an exit button. Promotions come
 * from PromoItemDAO for this app's package, and tapping one opens its URL. Exit sets
 * GlobalAppData.loggingOut and finishes, which makes the list activities finish themselves on
 * their next resume. Destroying this screen stops the analytics tracker session.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.PromoItemDAO;
import com.evmezo.livetv.utils.DataRepo;
import com.evmezo.livetv.utils.GAnalytics;
import com.evmezo.livetv.utils.PromoObj;
import com.evmezo.livetv.utils.UpgradeObject;
import com.evmezo.livetv.utils.Utils;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	TextView exitButton;
	TextView rateButton;
	GridView gridView;
	List<PromoObj> gridArray = new ArrayList<PromoObj>();
	CustomGridViewAdapter customGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_view);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);

		exitButton = (TextView) findViewById(R.id.lblexit);
		exitButton.setOnClickListener(this);

		rateButton = (TextView) findViewById(R.id.lblrate);
		rateButton.setOnClickListener(this);

		PromoItemDAO promoDao = new PromoItemDAO(this);
		gridArray = promoDao.getAllPromoObj(getPackageName());
		// When there are no promotions, whether the result is null or empty, the grid is hidden
		// and customGridAdapter stays null.
		if (gridArray != null && !gridArray.isEmpty()) {
			customGridAdapter = new CustomGridViewAdapter(this,
					R.layout.grid_row, gridArray);
			gridView.setAdapter(customGridAdapter);
		} else
			gridView.setVisibility(View.GONE);
	}

	private void rateApp() {
		// The rating is recorded as done before the store is opened, so it stays stored even if
		// the launch below fails.
		DataRepo.getInstance(this).commitRatingDone(true);
		String marketLink = "market://details?id=" + getPackageName();
		UpgradeObject upgradeObj = DataRepo.upgradeObj;
		// The store link for this package is the default. A non-empty share URL from the upgrade
		// data, when present, replaces it.
		if (upgradeObj != null && !Utils.isEmpty(upgradeObj.getShareUrl()))
			marketLink = upgradeObj.getShareUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(marketLink));
		startActivity(intent);
	}

	private void exitApp() {
		// Other screens check this flag in onResume and finish, so the back stack closes as each
		// one comes forward.
		GlobalAppData.loggingOut = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lblexit)
			exitApp();
		else if (v.getId() == R.id.lblrate)
			rateApp();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		PromoObj promoObj = (PromoObj) parent.getItemAtPosition(position);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(promoObj.getUrl()));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoogleAnalyticsTracker.getInstance().stopSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this, getString(R.string.app_name) + "/ExitPage");
	}
}
