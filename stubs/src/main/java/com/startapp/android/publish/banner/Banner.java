/*
 * Stand-in for the StartApp ad SDK's banner view; the ad service is not rebuilt here. A plain
 * view that the layout sizes and colours as a placeholder.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {
	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
