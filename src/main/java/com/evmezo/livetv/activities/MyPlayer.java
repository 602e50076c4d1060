/*
 * Plays one video stream full screen through the Vitamio VideoView, with an InMobi banner and a
 * call-aware pause. onCreate checks the Vitamio libraries, sets up the window, takes the link from
 * the "TV_LINK" extra and calls loadInmobiAd, startVideo and handleInComingCalls in that order.
 * playVideo registers the player callbacks. onPrepared starts playback, drives the buffering
 * overlay and arms the close button timer. The phone listener shares videoPos and isPausedInCall
 * to pause on a call and resume afterwards. onDestroy stops the player, drops a pending timer
 * message and unregisters the phone listener.
 */
package com.evmezo.livetv.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evmezo.livetv.R;
import com.evmezo.livetv.utils.DataRepo;
import com.evmezo.livetv.utils.GAnalytics;
import com.evmezo.livetv.utils.MyLog;
import com.evmezo.livetv.utils.Utils;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class MyPlayer extends Activity implements View.OnClickListener {
	private VideoView mVideoView;
	private LinearLayout mLoadingLayout;
	private TextView mProgressMessage;
	private MediaController mMediaController;

	/**
	 * url is replaced by the "TV_LINK" extra whenever the intent has extras; title is read only by
	 * toastVideoName.
	 */
	private String title = "Testing"
							, url = "rtsp://203.0.113.10:554/playlists/hotshots_hvga.hpl.3gp"								;

	private IMAdView mIMAdView;
	private IMAdRequest mAdRequest;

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
	 * Playback position in milliseconds, saved when a call pauses the video and read back on idle
	 * to seek.
	 */
	private long videoPos;
	/**
	 * Set only when the call listener paused a playing video, so idle resumes a video the call
	 * stopped and never one the user paused.
	 */
	private boolean isPausedInCall = false;
	/**
	 * Once a buffering update of 99 or more sets this, it stays true for the life of the activity,
	 * and later updates never show the overlay again.
	 */
	private boolean onceBufferComplete = false;
	private EnableCloseAdTimer closeButtonTimer = new EnableCloseAdTimer();
	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity. Each
	 * message, whatever its what value, posts one more runnable that shows the close button if it
	 * is bound.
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
		// When the check reports false, onCreate returns before any view is bound. mVideoView then
		// stays null, and the null checks in onResume, onStop and onDestroy skip the player.
		if(!LibsChecker.checkVitamioLibs(this))
			return ;
		// The window feature must be requested before setContentView, which Android enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_live_darshan_shiridi_player);

		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mProgressMessage = (TextView) findViewById(R.id.progress_msg);

		DataRepo.getInstance();
		closeAd = (ImageButton)findViewById(R.id.closead);
		closeAd.setOnClickListener(this);

		Utils.isNetworkAvailable(MyPlayer.this);
		Bundle extras = getIntent().getExtras();
		// Without extras the field default stays. If extras lack the key, getString gives null,
		// and playVideo shows the link error text.
		if (extras != null) {
			url = extras.getString("TV_LINK");

		}

		// loadInmobiAd must run before a close button click, because onClick dereferences the
		// mIMAdView it binds.
		loadInmobiAd();
		startVideo(url);
		handleInComingCalls();

	}

	private void loadInmobiAd() 
	{
		mIMAdView = (IMAdView)findViewById(R.id.imAdview);
		mAdRequest = new IMAdRequest();
		mIMAdView.setIMAdRequest(mAdRequest);
		// Retrieve an ad from the server
		mIMAdView.loadNewAd(mAdRequest);	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes after onStop paused the video.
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

		// telephonyManager is assigned before the listener in handleInComingCalls, so a non-null
		// listener implies a manager to unregister from.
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
		// Hides both the banner and the button. Only the timer message can make the button visible
		// again.
		if (v.getId() == R.id.closead) 
		{
			mIMAdView.setVisibility(View.GONE);
			closeAd.setVisibility(View.GONE);
		}
	}
	/**
	 * Always requests the non-HD path. Exceptions thrown out of playVideo are logged, not shown.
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
	 * Preparing is asynchronous, so the listeners registered here do the rest of the work.
	 * onPrepared reads mMediaController, which is assigned further down in this method.
	 */
	private void playVideo(String url, boolean playingHD) {
		try {
			// A null or empty link puts the link error text on the loading overlay.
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
					// Forces normal 1x speed before starting.
					pMp.setPlaybackSpeed(1f);
					mVideoView.start();
					mLoadingLayout.setVisibility(View.GONE);

					pMp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							// Updates of 12 then 57 show "Buffering : 12 %" and then "Buffering :
							// 57 %". An update of 99 sets the flag and hides the overlay. A later
							// stall reporting 30 shows nothing.
							if (mLoadingLayout != null && !onceBufferComplete) {
								mLoadingLayout.setVisibility(View.VISIBLE);
								mProgressMessage.setText("Buffering : " + percent + " %");
							}
							// Any report of 99 or more sets the flag, so a jump from 98 to 100
							// hides the overlay too.
							if (mLoadingLayout != null && percent >= 99 && !onceBufferComplete)
							{
								onceBufferComplete = true;
								mLoadingLayout.setVisibility(View.GONE);
							}
						}

					});
					mMediaController.show(10000);
					// Reveals the close button 30000 ms, that is 30 seconds, after preparation.
					// onDestroy removes the message if it is still pending.
					closeButtonTimer.sendEmptyMessageDelayed(1,30000);

				}
			});

			// Returning true reports the error as handled, and the dialog's Back button ends the
			// screen.
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					
					showErrorAlert(MSG_ERR);

					return true;
				}
			});

			// Shown for 10000 ms, that is 10 seconds, now and again once prepared.
			mMediaController = new MediaController(this);
			mMediaController.show(10000);
			mVideoView.setMediaController(mMediaController);
			mVideoView.requestFocus();
		} catch (Exception ex) {
			showErrorAlert(MSG_ERR);
		}
	}

	/**
	 * runOnUiThread lets this be called from any thread, since a Toast must be shown from the UI
	 * thread.
	 */
	private void toastVideoName() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyPlayer.this, "Now Playing: " + title, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Any exception, such as views not yet bound, is swallowed, so a message update never stops
	 * the caller.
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
			AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayer.this);
			// Cancelable, so the back key closes only the dialog and leaves the activity open.
			// Only the Back button finishes it.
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
	 * A failure to get the telephony service or to register is swallowed. phoneStateListener may
	 * then stay null, which onDestroy checks.
	 */
	private void handleInComingCalls() {
		try {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {

					// Ringing and off-hook both pause. For example, a call at 125000 ms saves that
					// position, and idle then seeks to 125000 and starts. A position of 0 just
					// starts.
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

								// Skips the resume when playback already restarted, for example
								// through onResume.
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
}
