/*
 * Plays one video stream full screen through the platform VideoView and MediaPlayer, beside an
 * InMobi banner with a delayed close button. onCreate sets up the window, binds views including a
 * StartApp banner, reads the "TV_LINK" extra and then calls startVideo, loadInmobiAd and
 * handleInComingCalls. playVideo registers the callbacks. onPrepared starts playback, links
 * buffering updates to the overlay and schedules the close button. The call listener uses videoPos
 * and isPausedInCall to pause during a call and resume after it. onDestroy releases the player,
 * the pending timer message and the phone listener.
 */
package com.evmezo.livetv.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evmezo.livetv.R;
import com.evmezo.livetv.utils.DataRepo;
import com.evmezo.livetv.utils.GAnalytics;
import com.evmezo.livetv.utils.MyLog;
import com.evmezo.livetv.utils.Utils;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.startapp.android.publish.banner.Banner;

public class PlayerActivity extends CommonActivity implements View.OnClickListener {
	private VideoView mVideoView;
	private LinearLayout mLoadingLayout;
	private TextView mProgressMessage;
	private MediaController mMediaController;

	/**
	 * The "TV_LINK" extra overwrites url whenever extras exist. title appears only in
	 * toastVideoName's toast.
	 */
	private String title = "Testing"
							, url = "rtsp://203.0.113.10:554/playlists/hotshots_hvga.hpl.3gp"								;

	private IMAdView mIMAdView;
	private IMAdRequest mAdRequest;
	private Banner startAppAd;

	protected static final String MSG_COMM_ERR = "Communications Error";

	protected static final String MSG_HD_BAND = "Requesting for HD Video";

	protected static final String MSG_HD_WAIT = "Pls wait, initial buffering of HD video will take some time..";

	protected static final String MSG_LOW_BAND = "Buffering low-band width Video";

	protected static final String MSG_HD_LINK_ERR = "HD Video link is broken or could not connect to server.";

	protected static final String MSG_ERR = "An error occurred during the retrieval of the video. This could be due to network issues. Please try again later.";

	protected static final String MSG_RECONNECING = "pls wait, re-connecting to sever";

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	/**
	 * Milliseconds from getCurrentPosition, stored when a call pauses playback and passed to
	 * seekTo when the call ends.
	 */
	private int videoPos;
	/**
	 * True only while a call, not the user, holds the video paused, so idle resumes just that
	 * case.
	 */
	private boolean isPausedInCall = false;
	private EnableCloseAdTimer closeButtonTimer = new EnableCloseAdTimer();
	/**
	 * Bound at field creation to the creating thread's looper. Any message, regardless of its what
	 * value, posts a runnable that shows closeAd when it is bound.
	 */
	final class EnableCloseAdTimer extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					if(closeAd != null)
						closeAd.setVisibility(View.VISIBLE);
				}
			}) ;
		}
	};
	private ImageButton closeAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_player);

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mProgressMessage = (TextView) findViewById(R.id.progress_msg);

		DataRepo.getInstance();
		closeAd = (ImageButton)findViewById(R.id.closead);
		closeAd.setOnClickListener(this);
		startAppAd = (Banner) findViewById(R.id.startAppBanner); 
		Utils.isNetworkAvailable(PlayerActivity.this);
		Bundle extras = getIntent().getExtras();
		// Without extras, url keeps its default. With extras but no "TV_LINK" key it becomes null,
		// and playVideo puts the link error text on the overlay.
		if (extras != null) {
			url = extras.getString("TV_LINK");
		}
	
		startVideo(url);
		// Binds mIMAdView, which onClick later dereferences, so it must run before a close click
		// can arrive.
		loadInmobiAd();
		handleInComingCalls();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts playback that onStop paused.
		if (mVideoView != null)
			mVideoView.start();
		GAnalytics.Log(this, getString(R.string.app_name) + "/PlayerScreen");
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Drops a close button message still pending, so it can't reach the closed screen.
		closeButtonTimer.removeCallbacksAndMessages(null);

		// The manager is assigned before the listener, so a non-null listener guarantees a manager
		// here.
		if (phoneStateListener != null)
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}
	@Override
	public void onClick(View v) {
		// Removes the banner and its close button together. Only the timer makes the button
		// visible again.
		if (v.getId() == R.id.closead) 
		{
			mIMAdView.setVisibility(View.GONE);
			closeAd.setVisibility(View.GONE);
		}
	}
	/**
	 * Always takes the non-HD path and logs an exception that escapes playVideo instead of showing
	 * it.
	 */
	private void startVideo(String link) {
		try {
			
			playVideo(link, false);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("Exception: PlayerActivity -> " + e.toString());
		}
	}

	/**
	 * Preparation runs asynchronously, and the work continues in the callbacks set here.
	 * onPrepared uses mMediaController, which is assigned near the end of this method.
	 */
	private void playVideo(String url, boolean playingHD) {
		try {
			// A null or empty link shows the link error text on the loading overlay.
			if (url == null || url.length() == 0) {
				updateProgressMsg(MSG_HD_LINK_ERR);
			}

			Uri rtspLink = Uri.parse(url);

			mVideoView.setVideoURI(rtspLink);

			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer pMp) {
				}
			});

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer pMp) {
					mVideoView.start();
					mLoadingLayout.setVisibility(View.GONE);

					// An update shows the overlay with the percentage only while the video is not
					// playing. It hides again once playing or at 100 percent.
					pMp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							if (mLoadingLayout != null && !mVideoView.isPlaying()) {
								mLoadingLayout.setVisibility(View.VISIBLE);
								mProgressMessage.setText("Buffering : " + percent + " %");
							}
							// Example: a stall reporting 40 shows "Buffering : 40 %". The next
							// update, after playback restarts, hides it again, and so does any
							// update of exactly 100.
							if (mLoadingLayout != null && (percent == 100 || mVideoView.isPlaying()))
								mLoadingLayout.setVisibility(View.GONE);
						}

					});
					mMediaController.show(10000);
					// Makes the close button visible 30000 ms, that is 30 seconds, after
					// preparation. onDestroy cancels it if it is still queued.
					closeButtonTimer.sendEmptyMessageDelayed(1,30000);

				}
			});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error handled, so the platform MediaPlayer does not
					// then call the completion listener.
					showErrorAlert(MSG_ERR);

					return true;
				}
			});

			// Shows the controls for 10000 ms, that is 10 seconds, now and again in onPrepared.
			mMediaController = new MediaController(this);
			mMediaController.show(10000);
			mVideoView.setMediaController(mMediaController);
			mVideoView.requestFocus();
		} catch (Exception ex) {
			showErrorAlert(MSG_ERR);
		}
	}

	/**
	 * Posts through runOnUiThread because a Toast must be shown on the UI thread.
	 */
	private void toastVideoName() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PlayerActivity.this, "Now Playing: " + title, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Exceptions are dropped silently, so callers such as the call listener continue even if the
	 * views are missing.
	 */
	public void updateProgressMsg(String progressMsg) {
		try {

			mProgressMessage.setText(progressMsg);
			mLoadingLayout.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}
	}

	private void showErrorAlert(String msg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
			// Cancelable lets the back key close only the dialog. The Back button also finishes
			// the activity.
			builder.setCancelable(true);
			builder.setIcon(null);
			builder.setTitle(null);
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		} catch (Exception ex) {
			MyLog.Log("Problem showing error dialog: " + ex.toString());
		}

	}

	/**
	 * Any exception during setup is swallowed. phoneStateListener can then remain null, which
	 * onDestroy guards against.
	 */
	private void handleInComingCalls() {
		try {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {

					// Ringing and off-hook both save the position and pause. For example, a pause
					// at 90000 ms seeks back to 90000 on idle, and a saved 0 just starts.
					switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if (mVideoView != null) {
							if (mVideoView.isPlaying()) {
								videoPos = mVideoView.getCurrentPosition();
								mVideoView.pause();
								isPausedInCall = true;
							}
						}
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						if (mVideoView != null) {
							if (isPausedInCall) {
								isPausedInCall = false;

								// Skips the resume when something else, such as onResume, already
								// restarted playback.
								if (!mVideoView.isPlaying()) {
									if (mMediaController != null)
										mMediaController.show(10000);
									if (mLoadingLayout != null)
										mLoadingLayout.setVisibility(View.VISIBLE);
									updateProgressMsg(MSG_RECONNECING);
									if (videoPos > 0) {
										mVideoView.seekTo(videoPos);
										mVideoView.start();
									} else
										mVideoView.start();
								}
							}
						}
						break;
					default:
						break;
					}
				}

			};
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception ex) {

		}
	}
	/**
	 * Attaches the request to the banner view and asks the ad server for a new ad.
	 */
	private void loadInmobiAd() 
	{
		mIMAdView = (IMAdView)findViewById(R.id.imAdview);
		mAdRequest = new IMAdRequest();
		mIMAdView.setIMAdRequest(mAdRequest);
		// Retrieve an ad from the server
		mIMAdView.loadNewAd(mAdRequest);
	}
}
