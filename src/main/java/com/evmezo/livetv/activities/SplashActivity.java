/*
 * Runs loadFeed on a worker thread so the network read and JSON parsing stay off the main thread,
 * then returns to the main thread with runOnUiThread to open the home screen and finish. The
 * hand-off happens once loadFeed returns, including when it has caught and logged an exception.
 * loadFeed builds every list and the upgrade object before it writes anything, so a missing key or
 * wrong type throws before any DAO or DataRepo store. The static feedUrl is read when loadFeed
 * runs, so it has to be set before onCreate.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evmezo.livetv.R;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.ItemDAO;
import com.evmezo.livetv.db.PromoItemDAO;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.db.pojo.Item;
import com.evmezo.livetv.utils.DataRepo;
import com.evmezo.livetv.utils.MyLog;
import com.evmezo.livetv.utils.PromoObj;
import com.evmezo.livetv.utils.UpgradeObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Launcher: reads the channel feed off the main thread, stores its categories, items and promo
 * items and keeps its upgrade info in DataRepo, then opens the home screen. A feed that can't be
 * read or parsed leaves the database as it was.
 */
public class SplashActivity extends Activity {

	/**
	 * Where the channel feed is read from.
	 */
	public static String feedUrl = "http://www.streams.example/tv/feed.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadFeed();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Starting the next screen and finishing must happen on the main thread.
						// Finishing takes the launcher off the back stack, so back from the home
						// screen doesn't return here.
						startActivity(new Intent(getBaseContext(),
								LiveCricketHomeActivity.class));
						finish();
					}
				});
			}
		}).start();
	}

	private void loadFeed() {
		try {
			InputStream in = new URL(feedUrl).openStream();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token. An empty body makes next() throw, and the catch below only logs
			// it.
			JSONObject feed = new JSONObject(new Scanner(in, "UTF-8")
					.useDelimiter("\\A").next());
			in.close();

			List<PromoObj> promo = new ArrayList<PromoObj>();
			// getJSONArray throws when a key is missing or isn't an array, so promo, categories
			// and items are all required. An empty array just gives an empty list.
			JSONArray array = feed.getJSONArray("promo");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				PromoObj obj = new PromoObj();
				obj.setTitle(json.getString("title"));
				obj.setUrl(json.getString("url"));
				obj.setImg(json.getString("img"));
				promo.add(obj);
			}
			List<Category> categories = new ArrayList<Category>();
			array = feed.getJSONArray("categories");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Category category = new Category();
				category.setPk(json.getInt("pk"));
				category.setTitle(json.getString("title"));
				category.setAction(json.getInt("action"));
				category.setParentId(json.getInt("parentId"));
				categories.add(category);
			}
			List<Item> items = new ArrayList<Item>();
			array = feed.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				// Items take no pk from the feed, so pk stays at the int default of 0. catPk links
				// each item to a category's pk.
				Item item = new Item();
				item.setTitle(json.getString("title"));
				item.setUrl(json.getString("url"));
				item.setCatPk(json.getInt("catPk"));
				items.add(item);
			}

			UpgradeObject upgradeObj = new UpgradeObject();
			upgradeObj.setVersion(feed.getString("version"));
			upgradeObj.setNewFeatures(feed.getString("newFeatures"));
			upgradeObj.setUpgradeUrl(feed.getString("upgradeUrl"));
			upgradeObj.setShareUrl(feed.getString("shareUrl"));
			upgradeObj.setPromoObj(promo);

			// These stores run only after parsing has fully succeeded. DataRepo.upgradeObj is set
			// last, so it keeps its earlier value if any insert throws.
			new CategoryDAO(this).insertCategories(categories);
			new ItemDAO(this).insertItems(items);
			new PromoItemDAO(this).insertPromoItems(promo);
			DataRepo.upgradeObj = upgradeObj;
		} catch (Exception e) {
			// Any failure here is only logged: network, empty body, missing key or DAO error.
			// onCreate still opens the home screen afterwards.
			MyLog.Log("Feed not loaded from " + feedUrl + ": " + e);
		}
	}
}
