package com.iflytek.speech;

/**
 * Stand-in for the iFlytek text-to-speech SDK, which can't be had here: an error of the player.
 */
public class SpeechError {
	private final int myCode;
	private final String myDescription;

	public SpeechError(int code, String description) {
		myCode = code;
		myDescription = description;
	}

	@Override
	public String toString() {
		return myDescription + " (" + myCode + ")";
	}
}
