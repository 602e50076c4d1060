/*
 * Turns on JavaScript before the first load, hides the loading panel from the WebViewClient
 * callback, and logs a page view each time the screen resumes.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmezo.livetv.R;
import com.evmezo.livetv.utils.GAnalytics;

/**
 * Shows the web stream page passed as "TV_LINK", with a loading panel until the page has loaded.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvweb_view);
		final View loadingPanel = findViewById(R.id.loadingPanel);
		WebView webView = (WebView) findViewById(R.id.tvwebview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links the page follows load inside this WebView.
		// onPageFinished can fire once per loaded page, and hiding a panel that is already gone
		// again does no harm.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingPanel.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("TV_LINK"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs in onResume rather than onCreate, so each return to the screen logs another
		// view.
		GAnalytics.Log(this, getString(R.string.app_name) + "/WebViewPage");
	}
}
