/*
 * Callback through which the Library asks the shelf to reload.
 */
package com.zalbera.reader.activity;

public interface ShelfCallBackListener {
	public void notifyBookShelfRefresh() ;

}
