/*
 * Robolectric tests for the home screen: the terms dialog, the upgrade prompt, the watch, share,
 * rate and promo buttons, the rating prompt, back handling and page-view logging. home() starts a
 * screen with no feed loaded. launchWithFeed goes through the launcher, so DataRepo.upgradeObj and
 * the promo table come from stubs/feed.json. Several tests check both paths one after the other.
 * Every check reads the next started intent or the latest dialog, so the order of clicks and reads
 * within a test matters.
 */
package com.evmezo.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.evmezo.livetv.activities.ExitActivity;
import com.evmezo.livetv.activities.ItemListActivity;
import com.evmezo.livetv.activities.LiveCricketHomeActivity;
import com.evmezo.livetv.activities.WebViewActivity;
import com.evmezo.livetv.db.CategoryDAO;
import com.evmezo.livetv.db.pojo.Category;
import com.evmezo.livetv.utils.DataRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {
	/**
	 * The web stream page that the watch button opens when no category is stored, both with and
	 * without the feed.
	 */
	private static final String WEB_STREAM = "http://www.streams.example/tv/t20/t20-sports.html";
	/**
	 * The link stubs/feed.json supplies for sharing. With the feed loaded, the rate button opens
	 * this link too.
	 */
	private static final String SHARE_URL = "https://play.google.com/store/apps/details?id=com.evmezo.livetv";

	/**
	 * setupActivity runs create, start and resume, so each call gives a fresh home screen that may
	 * show its dialogs right away.
	 */
	private LiveCricketHomeActivity home() {
		return Robolectric.setupActivity(LiveCricketHomeActivity.class);
	}

	@Test
	public void termsDialogUntilAcceptedAndDeclineFinishes() throws Exception {
		LiveCricketHomeActivity home = home();
		// The first home screen shows the terms dialog. readFullTerms must reveal its WebView
		// loaded with the bundled policy page, and the asset must be non-empty.
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		terms.findViewById(R.id.readFullTerms).performClick();
		WebView page = (WebView) terms.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("file:///android_asset/legal_agreement/policy.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(home.getAssets().open("legal_agreement/policy.html").read() > 0);
		// Accepting closes the dialog without finishing the home screen.
		terms.findViewById(R.id.accept).performClick();
		assertFalse(terms.isShowing());
		assertFalse(home.isFinishing());

		// A second home screen must add no dialog, so the shown count stays at 1 and acceptance is
		// remembered.
		home();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// After commitFisrtTimeLoad(true), the next home screen shows the terms dialog again, and
		// declining there must finish that screen.
		DataRepo.getInstance().commitFisrtTimeLoad(true);
		home = home();
		ShadowDialog.getLatestDialog().findViewById(R.id.decline).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void upgradeDialogOnlyForAnotherVersionOpensUpgradeUrl() throws Exception {
		LiveCricketHomeActivity home = launchWithFeed();
		// With the feed loaded, the upgrade alert shows the feed's newFeatures text. Its positive
		// button must open this app's store page.
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(DataRepo.upgradeObj.getNewFeatures(), shadowOf(upgrade).getMessage());
		click(upgrade, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.evmezo.livetv", nextStarted(home).getDataString());

		// With version set to "1", a new home screen must show no new alert, so the latest alert
		// is still the earlier one.
		DataRepo.upgradeObj.setVersion("1");
		home();
		assertEquals(upgrade, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void watchOpensFirstCategoryOrWebStream() throws Exception {
		// With no category stored, watch opens WebViewActivity with WEB_STREAM. Loading the feed
		// leaves that unchanged.
		LiveCricketHomeActivity home = home();
		home.findViewById(R.id.website).performClick();
		Intent next = nextStarted(home);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(WEB_STREAM, next.getStringExtra("TV_LINK"));

		home = launchWithFeed();
		home.findViewById(R.id.website).performClick();
		assertEquals(WEB_STREAM, nextStarted(home).getStringExtra("TV_LINK"));

		// Once a category with pk 5 is stored, watch must open ItemListActivity with CT_PK set to
		// 5.
		Category sports = new Category();
		sports.setPk(5);
		sports.setTitle("Sports");
		new CategoryDAO(home).insertCategories(Collections.singletonList(sports));
		home.findViewById(R.id.website).performClick();
		next = nextStarted(home);
		assertEquals(ItemListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("CT_PK", 0));
	}

	@Test
	public void shareCarriesFeedShareUrlAndIsRecordedOnReturn() throws Exception {
		LiveCricketHomeActivity home = launchWithFeed();
		// Share starts a chooser. The intent wrapped in EXTRA_INTENT carries text that ends with
		// the feed's share link.
		home.findViewById(R.id.shareus).performClick();
		Intent chooser = nextStarted(home);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Download the app " + SHARE_URL));
		// The share flag is set only when the chooser's result comes back, and even a cancelled
		// result counts.
		assertFalse(DataRepo.getInstance().isShareDone());
		shadowOf(home).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(DataRepo.getInstance().isShareDone());
	}

	@Test
	public void rateOpensStoreLinkAndRecordsRating() throws Exception {
		LiveCricketHomeActivity home = home();
		// Without a feed, rate opens this app's store page and records the rating. With the feed
		// loaded, it opens SHARE_URL instead.
		home.findViewById(R.id.rateus).performClick();
		assertEquals("market://details?id=com.evmezo.livetv", nextStarted(home).getDataString());
		assertTrue(DataRepo.getInstance().isRatingDone());

		home = launchWithFeed();
		home.findViewById(R.id.rateus).performClick();
		assertEquals(SHARE_URL, nextStarted(home).getDataString());
	}

	@Test
	public void unratedAppAsksForRatingFirstAfterMoreThanThreeLaunches() {
		// Three home screens come first, and then a fourth whose watch click still goes straight
		// to the web stream.
		for (int i = 0; i < 3; i++)
			home();
		LiveCricketHomeActivity home = home();
		home.findViewById(R.id.website).performClick();
		assertEquals(WebViewActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// On the fifth home screen, watch starts nothing and shows the rating alert instead.
		home = home();
		home.findViewById(R.id.website).performClick();
		assertNull(nextStarted(home));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" Rate App ", shadowOf(rate).getTitle());
		// Rating from the alert opens the store page. A later watch click on the same screen goes
		// straight to the web stream, so the prompt isn't shown again once the app is rated.
		click(rate, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.evmezo.livetv", nextStarted(home).getDataString());

		home.findViewById(R.id.website).performClick();
		assertEquals(WebViewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void promoButtonsOpenTheirUrls() throws Exception {
		// otherapps1, the second promo slot, must open the store link asserted here from the
		// feed's promo entries.
		LiveCricketHomeActivity home = launchWithFeed();
		home.findViewById(R.id.otherapps1).performClick();
		assertEquals("market://details?id=com.streams.news", nextStarted(home).getDataString());
	}

	@Test
	public void backOpensExitScreenWithPromosElseQuitDialog() throws Exception {
		// Back on a bare home screen is consumed and shows a quit alert with the buttons "OK,
		// Quit!" and "Rate US". Either order of the two buttons is accepted.
		LiveCricketHomeActivity home = home();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		String buttons = quit.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "|"
				+ quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText();
		assertTrue(buttons, buttons.equals("OK, Quit!|Rate US") || buttons.equals("Rate US|OK, Quit!"));
		assertNull(nextStarted(home));

		// With the feed's promos stored, back opens ExitActivity instead of the quit alert.
		home = launchWithFeed();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(ExitActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void pageViewsAreLoggedInsideTheHomeSession() {
		// Setting up home starts a session and logs the app page and the home page. The first web
		// screen logs its page inside that session, and destroying home stops the session. The
		// second web screen's view must then be dropped. The tracker tag's log must match exactly,
		// in this order.
		ActivityController<LiveCricketHomeActivity> controller =
				Robolectric.buildActivity(LiveCricketHomeActivity.class).setup();
		Robolectric.setupActivity(WebViewActivity.class);
		controller.destroy();
		Robolectric.setupActivity(WebViewActivity.class);
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			log.append(item.msg).append('\n');
		assertEquals("session started for UA-XXXXXXXX-X\n"
				+ "UA-XXXXXXXX-X page view android_Entertainment%2FLive+Cricket+TV\n"
				+ "UA-XXXXXXXX-X page view android_Entertainment%2FLive+Cricket+TV%2FHomePage\n"
				+ "UA-XXXXXXXX-X page view android_Entertainment%2FLive+Cricket+TV%2FWebViewPage\n"
				+ "session stopped for UA-XXXXXXXX-X\n"
				+ "no session, page view dropped: android_Entertainment%2FLive+Cricket+TV%2FWebViewPage\n",
				log.toString());
	}
}
