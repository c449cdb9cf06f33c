package com.zalbera.fbreader.fbreader;

/**
 * The ids the reader's actions are registered and fired under.
 */
public interface ActionCode {
	// core actions, registered by FBReaderApp
	String NEXT_PAGE = "nextPage";
	String FIND_NEXT = "findNext";
	String FIND_PREVIOUS = "findPrevious";
	String CLEAR_FIND_RESULTS = "clearFindResults";
	String SET_SCREEN_ORIENTATION_SYSTEM = "screenOrientationSystem";
	String SET_SCREEN_ORIENTATION_PORTRAIT = "screenOrientationPortrait";
	String SET_SCREEN_ORIENTATION_LANDSCAPE = "screenOrientationLandscape";
	String INCREASE_FONT = "increaseFont";
	String DECREASE_FONT = "decreaseFont";
	String SELECTION_COPY_TO_CLIPBOARD = "selectionCopyToClipboard";
	String VOLUME_KEY_SCROLL_FORWARD = "volumeKeyScrollForward";
	String VOLUME_KEY_SCROLL_BACKWARD = "volumeKeyScrollBackward";
	String SHOW_SALON = "show_salon_action";

	// actions of the reading activity (android.fbreader), registered by FBReader
	String ADD_BOOK_NOTE = "add_book_note";
	String ADD_HIGHLIGHT = "add_highlight";
	String SELECTION_TRANSLATE = "selectionTranslate";
	String SELECTION_SHARE = "selectionShare";
	String AUDIO_PLAY = "audio_play";
	String AUDIO_PAUSE = "audio_pause";
	String AUDIO_RESUME = "audio_resume";
	String AUDIO_CANCEL = "audio_cancel";
	String ANIMATION_MODEL = "animationmodel";
	String REST_REMINDER = "rester";
	/** Fired by FBView on a tap on a saved note: params (ZLTextSelection, Note). */
	String POP_BOOK_NOTE = "popBookNote";
	/** Fired by FBView on a long press on a saved note: params (ZLTextSelection, Note). */
	String EDIT_BOOK_NOTE = "editBookNote";
	/** Fired by FBView on a tap on a remark: params (String text, Integer y, Integer arrowX). */
	String SHOW_REMARK = "showRemark";
}
