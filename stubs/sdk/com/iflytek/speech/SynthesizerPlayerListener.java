package com.iflytek.speech;

/**
 * Stand-in for the iFlytek text-to-speech SDK, which can't be had here: what the player reports
 * while it reads a text.
 */
public interface SynthesizerPlayerListener {
	void onPlayBegin();

	void onPlayPaused();

	void onPlayResumed();

	/** percent read, and the begin and end offsets of the part being read. */
	void onPlayPercent(int percent, int beginPos, int endPos);

	void onBufferPercent(int percent, int beginPos, int endPos);

	/** The text is read; error is null unless reading failed. */
	void onEnd(SpeechError error);
}
