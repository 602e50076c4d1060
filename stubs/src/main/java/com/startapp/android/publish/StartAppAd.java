/*
 * Stand-in for the StartApp ad SDK's entry point; the ad service is not rebuilt here. init only
 * logs the ids it is given.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	public static void init(Context context, String devId, String appId) {
		Log.i("StartAppAd", "init " + devId + " " + appId);
	}
}
