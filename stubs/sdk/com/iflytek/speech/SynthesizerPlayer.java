package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek text-to-speech SDK, which can't be had here. It makes no sound: it
 * "reads" each text silently for a time that grows with its length and, like the real player,
 * reports the beginning, the buffer and the reading progress and the end to the listener later,
 * on the main thread, so that a caller may start the next text from onEnd.
 */
public class SynthesizerPlayer {
	/** Silent reading time per character, and its bounds for one text. */
	private static final long MILLIS_PER_CHAR = 20;
	private static final long MIN_MILLIS = 40;
	private static final long MAX_MILLIS = 2000;
	private static final int STEPS = 4;

	private final Handler myHandler = new Handler(Looper.getMainLooper());
	private SynthesizerPlayerListener myListener;
	private int myLength;
	private long myStepMillis;
	private int myStep;
	private boolean myPaused;

	private final Runnable myTick = new Runnable() {
		public void run() {
			final SynthesizerPlayerListener listener = myListener;
			if (listener == null) {
				return;
			}
			if (myStep == 0) {
				listener.onPlayBegin();
				listener.onBufferPercent(100, 0, myLength);
			}
			if (myStep < STEPS) {
				++myStep;
				listener.onPlayPercent(100 * myStep / STEPS, myLength * (myStep - 1) / STEPS,
						myLength * myStep / STEPS);
				myHandler.postDelayed(this, myStepMillis);
			} else {
				myListener = null;
				listener.onEnd(null);
			}
		}
	};

	public SynthesizerPlayer(Context context) {
	}

	/**
	 * Reads text (params are the engine's settings, unused here); whatever was being read is
	 * dropped.
	 */
	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		cancel();
		myListener = listener;
		myLength = text != null ? text.length() : 0;
		final long millis = Math.min(MAX_MILLIS, Math.max(MIN_MILLIS, myLength * MILLIS_PER_CHAR));
		myStepMillis = millis / STEPS;
		myStep = 0;
		myHandler.post(myTick);
	}

	public void pause() {
		if (myListener != null && !myPaused) {
			myPaused = true;
			myHandler.removeCallbacks(myTick);
			myListener.onPlayPaused();
		}
	}

	public void resume() {
		if (myListener != null && myPaused) {
			myPaused = false;
			myListener.onPlayResumed();
			myHandler.postDelayed(myTick, myStepMillis);
		}
	}

	/** Stops reading; the listener hears nothing more. */
	public void cancel() {
		myHandler.removeCallbacks(myTick);
		myListener = null;
		myPaused = false;
	}
}
