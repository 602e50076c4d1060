/*
 * Stand-in for the InMobi ad SDK's banner view; the ad service is not rebuilt here. It is a plain
 * view that the layouts size and colour as a placeholder, and it logs each ad request.
 */
package com.inmobi.androidsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class IMAdView extends View {
	public IMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void loadNewAd(IMAdRequest request) {
		Log.i("IMAdView", "ad requested");
	}
}
