/*
 * Robolectric tests for the category and item lists, the play dialog with its built-in and
 * external player choices, and the exit path that closes the screens still open. Data goes in
 * through the DAOs with a set-up home screen as context. The list screens are then opened and
 * clicked, and the routing is read from the next started intent or the latest dialog.
 */
package com.evmezo.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evmezo.livetv.activities.CategoryListActivity;
import com.evmezo.livetv.activities.ExitActivity;
import com.evmezo.livetv.activities.ItemListActivity;
import com.evmezo.livetv.activities.LiveCricketHomeActivity;
import com.evmezo.livetv.activities.MyPlayer;
import com.evmezo.livetv.activities.PlayerActivity;
import com.evmezo.livetv.activities.WebViewActivity;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.ItemDAO;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.db.pojo.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestSupport {

	private static Category category(int pk, String title) {
		Category category = new Category();
		category.setPk(pk);
		category.setTitle(title);
		return category;
	}

	private static Item item(String title, String url) {
		Item item = new Item();
		item.setTitle(title);
		item.setUrl(url);
		// Every item belongs to category 2, the CT_PK that itemList() passes, so each inserted
		// item shows up in that list.
		item.setCatPk(2);
		return item;
	}

	/**
	 * Each row is expected to be a TextView itself. A null convertView makes the adapter build a
	 * new row.
	 */
	private static String rowTitle(ListView list, int position) {
		TextView row = (TextView) list.getAdapter().getView(position, null, list);
		return row.getText().toString();
	}

	private ItemListActivity itemList() {
		Intent intent = new Intent().putExtra("CT_PK", 2);
		return Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
	}

	@Test
	public void categoryListRoutesWebStreamAndItemListAndBackGoesHome() {
		LiveCricketHomeActivity app = Robolectric.setupActivity(LiveCricketHomeActivity.class);
		new CategoryDAO(app).insertCategories(Arrays.asList(category(1, "Web"), category(2, "Cricket")));
		CategoryListActivity list = Robolectric.setupActivity(CategoryListActivity.class);
		ListView view = (ListView) list.findViewById(R.id.list);
		assertEquals("Cricket", rowTitle(view, 1));

		// Position 0 must open WebViewActivity with the web stream page. Position 1 must open
		// ItemListActivity with that category's pk, 2.
		shadowOf(view).performItemClick(0);
		Intent next = nextStarted(list);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.androidlivetv.com/tv/t20/t20-sports.html", next.getStringExtra("TV_LINK"));
		shadowOf(view).performItemClick(1);
		next = nextStarted(list);
		assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("CT_PK", 0));

		// Back is consumed and starts the home screen.
		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(LiveCricketHomeActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void itemListRoutesByUrlAndBackGoesToCategories() {
		// Urls that must open PlayerActivity directly: m3u8, including one with a query string,
		// mp4, and the rtsp, mmp and vnd.youtube schemes.
		String[] players = { "http://h/a.m3u8", "http://h/b.m3u8?bitrate=800", "http://h/c.mp4",
				"rtsp://h/d", "mmp://h/e", "vnd.youtube:f" };
		// Urls that must start nothing and show the play dialog instead: rtmp, avi, mms and flv.
		String[] dialogs = { "rtmp://h/g", "http://h/h.avi", "mms://h/i", "https://h/j.flv" };
		// 6 player urls plus 4 dialog urls plus one unknown url make 11 items.
		Item[] items = new Item[players.length + dialogs.length + 1];
		for (int i = 0; i < items.length - 1; i++)
			items[i] = item("Item " + i, i < players.length ? players[i] : dialogs[i - players.length]);
		items[items.length - 1] = item("Unknown", "ftp://h/k");
		new ItemDAO(Robolectric.setupActivity(LiveCricketHomeActivity.class)).insertItems(Arrays.asList(items));

		ItemListActivity list = itemList();
		ListView view = (ListView) list.findViewById(R.id.list);
		assertEquals(items.length, view.getAdapter().getCount());
		assertEquals("Item 1", rowTitle(view, 1));
		for (int i = 0; i < items.length; i++) {
			// Comparing with the dialog that was latest before the click separates a new dialog
			// from an old one. Each assert's message names the url that failed.
			Dialog before = ShadowDialog.getLatestDialog();
			shadowOf(view).performItemClick(i);
			Intent next = nextStarted(list);
			if (i < players.length) {
				assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(players[i], next.getStringExtra("TV_LINK"));
			} else {
				assertNull(items[i].getUrl(), next);
				Dialog play = ShadowDialog.getLatestDialog();
				// The expected value is true for the 4 dialog urls and false for the final ftp
				// url, which must start nothing and show no dialog.
				assertEquals(items[i].getUrl(), i < items.length - 1, play != before && play.isShowing());
				// New dialogs are dismissed so the next click starts with none open.
				if (play != before)
					play.dismiss();
			}
		}

		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(CategoryListActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void playDialogOpensBuiltInPlayerOrMxPlayerFreeProOrItsDownload() {
		new ItemDAO(Robolectric.setupActivity(LiveCricketHomeActivity.class))
				.insertItems(Arrays.asList(item("Radio", "rtmp://h/radio")));
		ItemListActivity list = itemList();
		ListView view = (ListView) list.findViewById(R.id.list);
		// Order matters here. With no external player installed, the dialog offers a download.
		// After the pro package is installed it opens that one. Once the free package is installed
		// as well, the free one is chosen over pro.
		String[] expected = { "download", "com.mxtech.videoplayer.pro/com.mxtech.videoplayer.ActivityScreen",
				"com.mxtech.videoplayer.ad/com.mxtech.videoplayer.ad.ActivityScreen" };
		for (String component : expected) {
			shadowOf(view).performItemClick(0);
			Dialog play = ShadowDialog.getLatestDialog();
			play.findViewById(R.id.play_with_mx_player).performClick();
			// Either choice must close the play dialog.
			assertFalse(play.isShowing());
			if (component.equals("download")) {
				assertNull(nextStarted(list));
				AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("Down load MX Player", shadowOf(download).getTitle());
				click(download, AlertDialog.BUTTON_POSITIVE);
				assertEquals("market://details?id=com.mxtech.videoplayer.ad", nextStarted(list).getDataString());
				install("com.mxtech.videoplayer.pro");
			} else {
				Intent mx = nextStarted(list);
				assertEquals(component, mx.getComponent().flattenToString());
				// The external player gets the stream as the intent's data. The built-in player
				// below gets it in the TV_LINK extra instead.
				assertEquals("rtmp://h/radio", mx.getDataString());
				install("com.mxtech.videoplayer.ad");
			}
		}

		shadowOf(view).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.play_with_native_player).performClick();
		Intent builtIn = nextStarted(list);
		assertEquals(MyPlayer.class.getName(), builtIn.getComponent().getClassName());
		assertEquals("rtmp://h/radio", builtIn.getStringExtra("TV_LINK"));
	}

	/**
	 * Registers the package with the shadow package manager, so getPackageInfo for that name
	 * succeeds from then on.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void exitFinishesListAndHomeScreensAsTheyResume() {
		ActivityController<LiveCricketHomeActivity> home = Robolectric.buildActivity(LiveCricketHomeActivity.class).setup();
		ActivityController<CategoryListActivity> categories = Robolectric.buildActivity(CategoryListActivity.class).setup();
		ActivityController<ItemListActivity> items = Robolectric.buildActivity(ItemListActivity.class).setup();
		// All three screens are set up and then paused, as if the exit screen had covered them.
		for (ActivityController<?> screen : Arrays.asList(home, categories, items))
			screen.pause();

		ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
		// The exit label finishes the exit screen. Each paused screen must then finish itself when
		// it resumes, checked from the top screen down.
		exit.findViewById(R.id.lblexit).performClick();
		assertTrue(exit.isFinishing());

		for (ActivityController<?> screen : Arrays.asList(items, categories, home))
			assertTrue(screen.resume().get().isFinishing());
	}
}
