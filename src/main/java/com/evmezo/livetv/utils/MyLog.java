package com.evmezo.livetv.utils;

import android.util.Log;

public class MyLog {
	/**
	 * These flags are read elsewhere; Log below writes regardless of enableLog.
	 */
	public static final boolean enableLog = true;
	public static final boolean disableBannerAds = false;
	public static final boolean disableConnectionCheckForDebug = false;
	
	/**
	 * Tag used for every message logged through this class.
	 */
	private static final String LOG_TAG = "TV"; 
	

	/**
	 * Send a log message.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void Log( String msg) {
		
			Log.i(LOG_TAG, msg);
		
	}

}
