/*
 * Sends page views to the Google Analytics tracker singleton. StartAnalytics opens a session and
 * logs the app name, Log sends each page at once, and stopSession ends the session.
 */
package com.evmezo.livetv.utils;

import android.app.Activity;

import com.evmezo.livetv.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.net.URLEncoder;

public class GAnalytics {

	private static final String APP_CATEGORY = "android_Entertainment";

	public static void StartAnalytics(Activity activity) {
		try {
			GoogleAnalyticsTracker.getInstance().startNewSession(
					"UA-XXXXXXXX-X", activity);
			Log(activity, activity.getString(R.string.app_name));
		} catch (Exception e) {
		}
	}

	/**
	 * Builds "android_Entertainment/<page>" and URL-encodes it, so the slash becomes "%2F". A null
	 * page sends the category alone, and if encoding fails the raw path is sent.
	 */
	public static void Log(Activity activity, String pageName) {
		try {
			String appDetails = APP_CATEGORY;
			if (pageName != null)
				appDetails += "/" + pageName;
			try {
				appDetails = URLEncoder.encode(appDetails, "utf-8");
			} catch (Exception e) {
			}

			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker
					.getInstance();
			tracker.trackPageView(appDetails);
			tracker.dispatch();
		} catch (Exception e) {
		}

	}

	/**
	 * This call is not wrapped in try, so tracker exceptions reach the caller.
	 */
	public static void stopSession() {

		GoogleAnalyticsTracker.getInstance().stopSession();
	}
}
