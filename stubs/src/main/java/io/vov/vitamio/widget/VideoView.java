/*
 * Stand-in for the Vitamio player library's VideoView: the platform VideoView, taking Vitamio's
 * listeners and millisecond positions as longs and handing them on.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(mp -> listener.onPrepared(new MediaPlayer(mp)));
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(mp -> listener.onCompletion(new MediaPlayer(mp)));
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		super.setOnErrorListener((mp, what, extra) -> listener.onError(new MediaPlayer(mp), what, extra));
	}

	/**
	 * Unlike Vitamio's long seek, the int cast here wraps positions past about 24.8 days.
	 */
	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}
}
