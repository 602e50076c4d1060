package com.evmezo.livetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.evmezo.livetv.activities.GlobalAppData;
import com.evmezo.livetv.activities.LiveCricketHomeActivity;
import com.evmezo.livetv.activities.SplashActivity;
import com.evmezo.livetv.utils.DataRepo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Resets the app's static state before each test, and serves stubs/feed.json over HTTP on
 * 127.0.0.1 in place of the channel feed server.
 */
public abstract class AppTestSupport {
	protected HttpServer server;

	@Before
	public void resetAppState() {
		// Static fields outlive each test's application. Clearing them stops rating, share and
		// launch flags from leaking into the next test.
		ReflectionHelpers.setStaticField(DataRepo.class, "thisInstance", null);
		DataRepo.upgradeObj = null;
		DataRepo.launches = 0;
		GlobalAppData.loggingOut = false;
	}

	@After
	public void stopServer() {
		// Stays null in tests that never serve a feed.
		if (server != null)
			server.stop(0);
	}

	/** Serves the given feed file at /feed.json and returns the server's base URL. */
	protected String serveFeed(String file) throws IOException {
		byte[] feed = Files.readAllBytes(Paths.get(file));
		// Port 0 lets the system pick a free port, bound to loopback only.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/feed.json", exchange -> {
			// The length sent is exact because the whole file is written in one go.
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		server.start();
		// Returns the base URL only. Callers add "/feed.json".
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts the launcher on the given feed and returns the home screen that it opens. */
	protected LiveCricketHomeActivity launch(String feedUrl) throws InterruptedException {
		SplashActivity.feedUrl = feedUrl;
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = null;
		// Polls for up to 10 s (400 × 25 ms) while the launcher's thread reads the feed. Each idle
		// runs the start it posted to the main looper.
		for (int i = 0; i < 400 && next == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// The launcher must have finished, confirming the start came from its posted runnable.
		if (!splash.isFinishing())
			throw new AssertionError("the launcher did not finish");
		return Robolectric.buildActivity(LiveCricketHomeActivity.class, next).setup().get();
	}

	/** The home screen after the launcher has loaded stubs/feed.json. */
	protected LiveCricketHomeActivity launchWithFeed() throws Exception {
		return launch(serveFeed("stubs/feed.json") + "/feed.json");
	}

	/** Clicks a dialog button and runs the click that the dialog posts. */
	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The button's listener is delivered through the main looper, so idle runs it before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
