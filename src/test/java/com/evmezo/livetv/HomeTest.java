package com.evmezo.livetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmezo.livetv.activities.LiveCricketHomeActivity;
import com.evmezo.livetv.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void watchWithEmptyDbOpensWebStream() {
		LiveCricketHomeActivity home = Robolectric.setupActivity(LiveCricketHomeActivity.class);
		home.findViewById(R.id.website).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.streams.example/tv/t20/t20-sports.html", next.getStringExtra("TV_LINK"));
	}
}
