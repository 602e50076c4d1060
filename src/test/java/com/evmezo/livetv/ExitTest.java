/*
 * Robolectric tests for the exit screen's promo grid, for how the DAOs replace their tables and
 * recover from a failed insert, and for the toast that follows a connectivity broadcast. Each test
 * writes directly into the shared database through the DAOs, or into the shadowed connectivity
 * service. It then checks what a screen or DAO reads back. AppTestSupport resets the static app
 * state before each test.
 */
package com.evmezo.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.evmezo.livetv.activities.ExitActivity;
import com.evmezo.livetv.activities.GlobalAppData;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.ItemDAO;
import com.evmezo.livetv.db.PromoItemDAO;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.db.pojo.Item;
import com.evmezo.livetv.utils.DataRepo;
import com.evmezo.livetv.utils.PromoObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends AppTestSupport {

	/**
	 * img comes from the title, so "News" gives "News.png". new URL rejects a name with no
	 * protocol, so the grid adapter only logs it and keeps the layout's icon.
	 */
	private static PromoObj promo(String title, String url) {
		PromoObj promo = new PromoObj();
		promo.setTitle(title);
		promo.setUrl(url);
		promo.setImg(title + ".png");
		return promo;
	}

	@Test
	public void exitGridLeavesOutOwnAppAndOpensPromoAndRate() {
		// Three promos are stored, and the middle one links to this app's own store page.
		new PromoItemDAO(RuntimeEnvironment.getApplication()).insertPromoItems(Arrays.asList(
				promo("Football", "market://details?id=com.streams.football"),
				promo("Ourselves", "market://details?id=com.evmezo.livetv"),
				promo("News", "market://details?id=com.streams.news")));
		ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
		GridView grid = (GridView) exit.findViewById(R.id.gridview);
		// Only 2 of the 3 rows reach the grid, so the entry naming this app's package must be
		// dropped. That moves "News" from index 2 to index 1.
		assertEquals(2, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_text);
		assertEquals("News", title.getText().toString());

		// Clicking position 1 must open News's link, which ties the click handler to the same
		// filtered list the grid shows.
		shadowOf(grid).performItemClick(1);
		assertEquals("market://details?id=com.streams.news", nextStarted(exit).getDataString());
		// The rate label must open this app's store page and also set the rating flag in DataRepo.
		exit.findViewById(R.id.lblrate).performClick();
		assertEquals("market://details?id=com.evmezo.livetv", nextStarted(exit).getDataString());
		assertTrue(DataRepo.getInstance().isRatingDone());
	}

	@Test
	public void daosReplaceTheirTables() {
		CategoryDAO categories = new CategoryDAO(RuntimeEnvironment.getApplication());
		List<Category> first = new ArrayList<Category>();
		for (int pk = 1; pk <= 3; pk++) {
			Category category = new Category();
			category.setPk(pk);
			category.setTitle("C" + pk);
			first.add(category);
		}
		// Storing C1 to C3 and then only C3 must leave just C3. This shows that insertCategories
		// replaces the table instead of appending to it.
		categories.insertCategories(first);
		categories.insertCategories(first.subList(2, 3));
		assertEquals("C3", categories.getFirstCategory().getTitle());
		assertEquals(1, categories.getAllCategories().size());

		PromoItemDAO promos = new PromoItemDAO(RuntimeEnvironment.getApplication());
		promos.insertPromoItems(Arrays.asList(promo("A", "a"), promo("B", "b")));
		// An empty list must also clear the table, leaving no promo rows at all.
		promos.insertPromoItems(Collections.<PromoObj>emptyList());
		assertEquals(0, promos.getAllPromoObj("x").size());
	}

	@Test
	public void failedInsertKeepsTheTableAndEndsTheTransaction() {
		ItemDAO items = new ItemDAO(RuntimeEnvironment.getApplication());
		List<Item> stored = new ArrayList<Item>();
		// The third item has a null url, which is what makes the second insert fail partway
		// through.
		for (String url : new String[] { "http://h/a.m3u8", "http://h/b.m3u8", null }) {
			Item item = new Item();
			item.setTitle("T");
			item.setUrl(url);
			stored.add(item);
		}
		// The first insert stores a and b. The second insert gets b and the null-url item and must
		// throw IllegalArgumentException.
		items.insertItems(stored.subList(0, 2));
		try {
			items.insertItems(stored.subList(1, 3));
			fail("an item without a url was stored");
		} catch (IllegalArgumentException expected) {
		}
		// After the failure the shared database must be out of any transaction and still hold the
		// 2 rows from the first insert. That means the failed replace is undone as a whole.
		assertFalse(GlobalAppData.getDB().inTransaction());
		assertEquals(2, items.getAllItemObj().size());
	}

	@Test
	public void connectivityChangeToastsTheConnectionType() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Each case holds the network type, whether it is connected, and the expected toast text.
		// A disconnected Wifi network must still report that it isn't connected.
		Object[][] cases = {
				{ ConnectivityManager.TYPE_WIFI, true, "Wifi enabled" },
				{ ConnectivityManager.TYPE_MOBILE, true, "Mobile data enabled" },
				{ ConnectivityManager.TYPE_WIFI, false, "Not connected to Internet" } };
		for (Object[] c : cases) {
			// The detailed state stays CONNECTED in every case. Only the State argument changes,
			// and that is what isConnected reports.
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					(Integer) c[0], 0, true, (Boolean) c[1] ? NetworkInfo.State.CONNECTED
							: NetworkInfo.State.DISCONNECTED);
			shadowOf(connectivity).setActiveNetworkInfo(info);
			// The broadcast reaches its receiver through the main looper, so the looper must be
			// idled before the latest toast can be read.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}
}
