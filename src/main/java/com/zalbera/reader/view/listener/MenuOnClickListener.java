/*
 * Each of the six menu buttons has its own callback, and each callback receives the View that was
 * pressed.
 */
package com.zalbera.reader.view.listener;

import android.view.View;

/**
 * The reader menu's buttons, told by MenuView.
 */
public interface MenuOnClickListener {
	void onClick_readProgress(View view);

	void onClick_Search(View view);

	void onClick_Comment(View view);

	void onClick_listenBook(View view);

	void onClick_Setting(View view);

	void onClick_listenBookFinish(View view);
}
