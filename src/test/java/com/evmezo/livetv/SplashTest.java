/*
 * Tests the launch path from the remote feed to the home screen. A complete feed fills the
 * category, item and promo tables, sets the static DataRepo.upgradeObj and shows a promo button. A
 * missing or truncated feed leaves the stored data untouched and the promo buttons hidden.
 */
package com.evmezo.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;

import com.evmezo.livetv.activities.LiveCricketHomeActivity;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.ItemDAO;
import com.evmezo.livetv.db.PromoItemDAO;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.utils.DataRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

	@Test
	public void feedReachesDbUpgradeInfoAndHomeScreen() throws Exception {
		LiveCricketHomeActivity home = launchWithFeed();

		assertEquals(3, new CategoryDAO(home).getAllCategories().size());
		assertEquals(6, new ItemDAO(home).getAllItemObj().size());
		// Promo rows are looked up by the app's own package name.
		assertEquals(3, new PromoItemDAO(home).getAllPromoObj(home.getPackageName()).size());
		assertEquals("2", DataRepo.upgradeObj.getVersion());
		assertEquals(3, DataRepo.upgradeObj.getPromoObj().size());
		Button promo = (Button) home.findViewById(R.id.otherapps2);
		assertEquals(View.VISIBLE, promo.getVisibility());
		assertEquals("Live Movies TV", promo.getText().toString());
	}

	@Test
	public void unreadableOrBrokenFeedKeepsDbAndStillOpensHome() throws Exception {
		// A category stored before launch lets the test check that a failed feed neither deletes
		// nor replaces existing rows.
		Category kept = new Category();
		kept.setPk(7);
		kept.setTitle("Kept");
		new CategoryDAO(RuntimeEnvironment.getApplication()).insertCategories(Collections.singletonList(kept));

		File broken = File.createTempFile("feed", ".json");
		byte[] feed = Files.readAllBytes(Paths.get("stubs/feed.json"));
		// Keeping only the first half of the bytes leaves the JSON cut off, so parsing it fails.
		Files.write(broken.toPath(), Arrays.copyOf(feed, feed.length / 2));
		String base = serveFeed(broken.getPath());

		// The first URL names no served file, and the second should reach the half-length feed;
		// both must fail the same way.
		for (String url : new String[] { base + "/missing.json", base + "/feed.json" }) {
			LiveCricketHomeActivity home = launch(url);
			assertNull(DataRepo.upgradeObj);
			assertEquals(View.GONE, home.findViewById(R.id.otherapps0).getVisibility());
			assertEquals("Kept", new CategoryDAO(home).getFirstCategory().getTitle());
			// The database is shared across both passes, so a count of 1 after each launch shows
			// neither failure added rows.
			assertEquals(1, new CategoryDAO(home).getAllCategories().size());
		}
	}
}
