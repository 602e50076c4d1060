/*
 * Robolectric tests for the two video player screens and the web stream screen, each started with
 * the same TV_LINK extra. The tests never play real media: they pull the listeners each screen
 * registered out of shadows or private fields and call them directly. They step the main looper's
 * clock to fire delayed work, and they change the shadow call state to imitate incoming calls. The
 * buffering helper only works after prepare, because the buffering listener is registered from the
 * prepared callback.
 */
package com.evmezo.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evmezo.livetv.activities.MyPlayer;
import com.evmezo.livetv.activities.PlayerActivity;
import com.evmezo.livetv.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestSupport {
	/**
	 * Passed in as the TV_LINK extra, then expected back as the video URI and as the web view's
	 * last loaded URL.
	 */
	private static final String LINK = "http://h/live.m3u8";

	/**
	 * setup() runs the activity through create, start and resume, so the views and listeners exist
	 * when this returns.
	 */
	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("TV_LINK", LINK)).setup().get();
	}

	/** Fires the video view's prepared callback and returns the player it was handed. */
	private static MediaPlayer prepare(VideoView video) {
		MediaPlayer player = new MediaPlayer();
		// The listener comes from the shadow, so the screen's own prepared handler runs on this
		// fresh player, just as a real prepare would call it.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		return player;
	}

	private static void buffer(MediaPlayer player, int percent) {
		MediaPlayer.OnBufferingUpdateListener listener =
				ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
		listener.onBufferingUpdate(player, percent);
	}

	@Test
	public void playerPlaysLinkAndShowsBufferingOnlyWhileNotPlaying() {
		PlayerActivity screen = start(PlayerActivity.class);
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		View loading = screen.findViewById(R.id.loading_layout);
		assertEquals(LINK, shadowOf(video).getVideoURIString());
		assertEquals(View.VISIBLE, loading.getVisibility());

		MediaPlayer player = prepare(video);
		assertEquals(View.GONE, loading.getVisibility());
		assertTrue(video.isPlaying());
		buffer(player, 40);
		assertEquals(View.GONE, loading.getVisibility());
		// Pausing makes isPlaying false, so the same 40 % update that was ignored above now shows
		// the panel.
		video.pause();
		buffer(player, 40);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals("Buffering : 40 %", ((TextView) screen.findViewById(R.id.progress_msg)).getText().toString());
		buffer(player, 100);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void adCloseButtonShowsThirtySecondsAfterPrepareAndHidesAd() {
		PlayerActivity screen = start(PlayerActivity.class);
		View close = screen.findViewById(R.id.closead);
		prepare((VideoView) screen.findViewById(R.id.videoView));
		// idleFor advances the looper clock and runs every message due by then; 29 s is one short
		// of the 30 s delay, so the button must still be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(View.GONE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals(View.GONE, close.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.imAdview).getVisibility());
	}

	@Test
	public void closingEitherPlayerDropsItsPendingCloseButton() {
		for (Class<? extends Activity> type : Arrays.asList(PlayerActivity.class, MyPlayer.class)) {
			ActivityController<? extends Activity> player =
					Robolectric.buildActivity(type, new Intent().putExtra("TV_LINK", LINK)).setup();
			View close = player.get().findViewById(R.id.closead);
			// MyPlayer's layout names its video view surface_view, while PlayerActivity's is
			// videoView.
			prepare((VideoView) player.get().findViewById(
					type == MyPlayer.class ? R.id.surface_view : R.id.videoView));
			player.pause().stop().destroy();
			// The screen is destroyed before the 30 s delay runs out; if the pending show were not
			// removed, this idle would run it and the button would become visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			assertEquals(View.GONE, close.getVisibility());
		}
	}

	@Test
	public void playbackErrorShowsAlertWhoseBackFinishes() {
		PlayerActivity screen = start(PlayerActivity.class);
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		// The listener must return true, meaning the screen handled the error itself.
		assertTrue(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("An error occurred"));
		click(alert, AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void callPausesPlaybackAndIdleResumesItInBothPlayers() {
		// Both screens are started up front when the array is built; each is finished at the end
		// of its pass.
		for (Activity screen : new Activity[] { start(PlayerActivity.class), start(MyPlayer.class) }) {
			VideoView video = (VideoView) screen.findViewById(
					screen instanceof MyPlayer ? R.id.surface_view : R.id.videoView);
			prepare(video);
			TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
			// The shadow hands the new state to the screen's registered call listener: ringing
			// must pause playback, and idle must resume it with the reconnect message.
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
			assertFalse(video.isPlaying());
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertTrue(video.isPlaying());
			assertEquals("pls wait, re-connecting to sever",
					((TextView) screen.findViewById(R.id.progress_msg)).getText().toString());
			screen.finish();
		}
	}

	@Test
	public void vitamioPlayerShowsBufferingOnlyUntilNinetyNine() {
		MyPlayer screen = start(MyPlayer.class);
		VideoView video = (VideoView) screen.findViewById(R.id.surface_view);
		View loading = screen.findViewById(R.id.loading_layout);
		assertEquals(LINK, shadowOf(video).getVideoURIString());
		MediaPlayer player = prepare(video);
		assertTrue(video.isPlaying());
		// Unlike PlayerActivity, this screen shows the panel while still playing.
		buffer(player, 50);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals("Buffering : 50 %", ((TextView) screen.findViewById(R.id.progress_msg)).getText().toString());
		buffer(player, 100);
		assertEquals(View.GONE, loading.getVisibility());
		// Once 100 has been reached, a later lower percentage does not bring the panel back.
		buffer(player, 60);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void webStreamShowsLoadingPanelUntilPageLoads() {
		WebViewActivity screen = start(WebViewActivity.class);
		WebView page = (WebView) screen.findViewById(R.id.tvwebview);
		assertEquals(LINK, shadowOf(page).getLastLoadedUrl());
		View loading = screen.findViewById(R.id.loadingPanel);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The panel hides only through the web view client's page-finished callback.
		shadowOf(page).getWebViewClient().onPageFinished(page, LINK);
		assertEquals(View.GONE, loading.getVisibility());
	}
}
