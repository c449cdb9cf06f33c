/*
 * Changes the music stream volume rather than the page, and only while audio is playing; otherwise
 * running it does nothing.
 */
package com.zalbera.fbreader.fbreader;

import android.content.Context;
import android.media.AudioManager;

class VolumeKeyTurnPageAction extends FBAction {
	private final boolean myForward;

	VolumeKeyTurnPageAction(FBReaderApp fbreader, boolean forward) {
		super(fbreader);
		myForward = forward;
	}

	@Override
	public void run(Object... params) {
		AudioManager am = (AudioManager) Reader.mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (Reader.isAudioPlay()) {
			// Forward lowers the volume and backward raises it, one step at a time, with the
			// system volume panel shown.
			if (myForward) {
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			} else {
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
		}
	}
}
