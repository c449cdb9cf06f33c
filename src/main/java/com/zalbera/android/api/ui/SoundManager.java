/*
 * Plays the app's two sounds either through a SoundPool or through two lazily created
 * MediaPlayers, one looping for background and one for clicks. In the SoundPool, keys 1 and 2 map
 * to loaded samples, and key 2 starts looping once it has loaded. The SoundPool methods do nothing
 * until isPrepared is set by a completed load, which requires initSounds to have run.
 */
package com.zalbera.android.api.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zalbera.android.api.R;

import java.util.HashMap;

/**
 * 声音管理
 * 
 * 
 */
public class SoundManager {

	private AudioManager mAudioManager;

	private SoundPool mSoundPool;

	private HashMap<Integer, Integer> mSoundPoolMap;

	private Context mContext;
	
	private int backId;

	public SoundManager(Context theContext) {
		mContext = theContext;
	}

	public void initSounds() {
			// 最多同时播放的音效数量
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>();
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// Keys 1 and 2 map to the sample ids returned by SoundPool.load. The play methods take
			// these keys, not raw sample ids.
			mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.bubbleburst, 1));
			mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.bubble, 1));
			// A completed load sets isPrepared; once key 2 has loaded it starts looping.
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					// Set after whichever sample finishes loading first, so key 1 can be requested
					// before key 2 is ready.
					isPrepared = true;
					if (sampleId == mSoundPoolMap.get(2)) {
						playLoopedSound(2);
					}
				}
			});

	}

	public void playSound(int sound) {
			if (isPrepared) {
				// Volume is the music stream's current level as a fraction of its maximum: level 6
				// of 15 gives 0.4 on both channels.
				float volume = (float) mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float max_volume = (float) mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mSoundPool.play(mSoundPoolMap.get(sound), volume / max_volume,
						volume / max_volume, 1, 0, 1.0f);
			}
	}
	public void playLoopedSound(int sound) {
			if (isPrepared) {
				float volume = (float) mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float max_volume = (float) mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// A loop value of -1 repeats forever. The returned stream id is kept in backId for
				// pause, resume and stop.
				backId=mSoundPool.play(mSoundPoolMap.get(sound), volume / max_volume,
						volume / max_volume, 1, -1, 1.0f);
			}
	}
	
	public void stopBack(){
		if (isPrepared){
			mSoundPool.stop(backId);
			// After release, the pool cannot play again until initSounds creates a new one.
			mSoundPool.release();  
		}
	}
	public void pauseBack(){
		if (isPrepared){
			mSoundPool.pause(backId);
		}
	}
	public void startBack(){
		if (isPrepared){
			mSoundPool.resume(backId);
		}
	}
	public boolean isPrepared = false;
	MediaPlayer backMediaPlayer;
	public void playBackMusic() {
		if (null == backMediaPlayer) {
			backMediaPlayer = MediaPlayer.create(mContext, R.raw.bubble);
			backMediaPlayer.setLooping(true);
		}

		try {
			backMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	MediaPlayer clickMediaPlayer;

	public void playClickMusic() {
		if (null == clickMediaPlayer) {
			clickMediaPlayer = MediaPlayer.create(mContext, R.raw.bubbleburst);

		}
		try {
			clickMediaPlayer.start();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		}
	}

	public void pauseBackMusic() {
		if (null != backMediaPlayer) {
			try {
				backMediaPlayer.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	public void stopBackMusic() {
		if (null != backMediaPlayer) {
			try {
				backMediaPlayer.pause();
				backMediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Cleared so the next playBackMusic creates a new player rather than reusing the
			// released one.
			backMediaPlayer = null;
		}
	}
}
