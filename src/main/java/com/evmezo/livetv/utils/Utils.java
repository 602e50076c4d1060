/*
 * Static helpers over the platform connectivity service, the database path and the package
 * manager, plus a check for blank strings. isNetworkAvailable and getConnectionType both go
 * through getActiveNetwork, so they read the same active network and agree on what counts as
 * connected.
 */
package com.evmezo.livetv.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmezo.livetv.activities.GlobalAppData;

public class Utils {

	/**
	 * Whitespace-only text counts as empty, so "  " gives true. Null also gives true instead of
	 * throwing.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Names the active connection for the user: Wifi, mobile data or none.
	 */
	public static String getConnectionType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A null info means there is no active network. It gets the same message as a network that
		// isn't connected.
		if (info == null || !info.isConnected())
			return "Not connected to Internet";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "Wifi enabled";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "Mobile data enabled";
		// Any other connected type, such as ethernet, falls through to this generic text.
		return "Connected to Internet";
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * True when the app's database file is on disk.
	 */
	public static boolean isDBExists(Context context) {
		return context.getDatabasePath(GlobalAppData.DATABASE_NAME).exists();
	}

	public static boolean isPackageExisted(Context context, String packageName) {
		try {
			// Only whether the lookup throws matters here. Flags 0 ask for no extra package data.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
