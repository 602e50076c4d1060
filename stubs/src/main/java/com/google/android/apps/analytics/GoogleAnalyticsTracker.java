/*
 * Stand-in for the analytics SDK's tracker; the analytics service is not rebuilt here. It keeps
 * the page views of the running session and, on dispatch, writes each one to the log (tag
 * "GoogleAnalyticsTracker") instead of sending it. Views tracked outside a session are dropped.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;
	private final List<String> pending = new ArrayList<>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		Log.i(TAG, "session started for " + accountId);
	}

	public void trackPageView(String page) {
		if (accountId == null) {
			Log.w(TAG, "no session, page view dropped: " + page);
			return;
		}
		pending.add(page);
	}

	public void dispatch() {
		for (String page : pending) {
			Log.i(TAG, accountId + " page view " + page);
		}
		pending.clear();
	}

	public void stopSession() {
		if (accountId != null) {
			Log.i(TAG, "session stopped for " + accountId);
		}
		accountId = null;
		pending.clear();
	}
}
