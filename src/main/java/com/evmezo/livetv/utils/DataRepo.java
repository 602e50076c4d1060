/*
 * Holds app-wide values: the app name and version code in static fields set on first construction,
 * plus per-version flags and a launch counter in the default SharedPreferences. Each preference
 * key ends with the current versionCode, so a new version starts fresh: first-launch reads true,
 * shared and rated read false, and the launch count restarts at 0. getInstance(Context) must run
 * before the no-argument getInstance, which returns null until then.
 */
package com.evmezo.livetv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.evmezo.livetv.R;

public class DataRepo {
	/**
	 * Filled by the constructor from the package info; it stays 0 if the lookup fails.
	 */
	public static int appVertion;
	public static boolean isUserSharedApp = false;
	public static String applicationName ;

	private static DataRepo thisInstance = null;
	public static UpgradeObject upgradeObj = null;
	/**
	 * Holds the value that getNumberOfTimesAppLaunched last read from preferences.
	 */
	public static int launches = 0;
	private Context mContext;

	/**
	 * The static fields are written here, so they reflect the first context passed in.
	 */
	private DataRepo(Context context) {
		mContext = context;
		applicationName = getAppName();
		appVertion = getAppVersion();

	}

	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static DataRepo getInstance(Context context) {
		if (thisInstance == null) {
			thisInstance = new DataRepo(context);
		}
		return thisInstance;
	}

	public static DataRepo getInstance() {
		return thisInstance;
	}

	/**
	 * Reads true when the key has never been written. It reads false if the package lookup throws,
	 * because result starts false. With versionCode 12 the key is "key_app_first_launch_12".
	 */
	public boolean isItFisrtTimeLoad() {
		boolean result = false;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appfirstLaunchKey = "key_app_first_launch_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			result = sharedPref.getBoolean(appfirstLaunchKey, true);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * commit writes synchronously. Failures are swallowed, so nothing is stored if the package
	 * lookup throws.
	 */
	public void commitFisrtTimeLoad(boolean value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appfirstLaunchKey = "key_app_first_launch_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			sharedPref.edit().putBoolean(appfirstLaunchKey, value).commit();
		} catch (Exception e) {
		}

	}

	/**
	 * Defaults to false both when the key is missing and when the lookup fails.
	 */
	public boolean isShareDone() {
		boolean result = false;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appSharedKey = "key_app_shared_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			result = sharedPref.getBoolean(appSharedKey, false);
		} catch (Exception e) {
		}

		return result;
	}

	public void commitShare(boolean value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appSharedKey = "key_app_shared_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			sharedPref.edit().putBoolean(appSharedKey, value).commit();
		} catch (Exception e) {
		}

	}

	/**
	 * Uses the same per-version key scheme as the share flag, with the "key_app_rated_" prefix.
	 */
	public boolean isRatingDone() {
		boolean result = false;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appRatedKey = "key_app_rated_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			result = sharedPref.getBoolean(appRatedKey, false);
		} catch (Exception e) {
		}

		return result;
	}

	public void commitRatingDone(boolean value) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appRatedKey = "key_app_rated_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			sharedPref.edit().putBoolean(appRatedKey, value).commit();
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the count before this call and stores count + 1. For a new version the first call
	 * returns 0 and the second returns 1. If the lookup throws, the previous static value is
	 * returned unchanged.
	 */
	public int getNumberOfTimesAppLaunched() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		try {
			String appLaunchesKey = "key_app_launches_"
					+ mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			launches = sharedPref.getInt(appLaunchesKey, 0);
			sharedPref.edit().putInt(appLaunchesKey, launches + 1).commit();
		} catch (Exception e) {
		}
		return launches;
	}

	

	/**
	 * Returns versionCode as text, or null if the package lookup fails.
	 */
	public String getApplicationVersion() {
		String version = null;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pInfo.versionCode + "";
		} catch (Exception e) {
		}
		return version;
	}
	
	public int getAppVersion() {
		int version = 0;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pInfo.versionCode;
		} catch (Exception e) {
		}
		return version;
	}


	
	/**
	 * Returns null if the resource cannot be read.
	 */
	public String getAppName() {
		String appName = null;
		try {
			appName = mContext.getResources().getString(R.string.app_name);
		} catch (Exception e) {
		}
		return appName;
	}


}
