/*
 * Opens the Read365Activity screen for a book when run with a single non-empty string, sending
 * that string as the integer book id along with fixed routing extras.
 */
package com.zalbera.fbreader.fbreader;

import android.content.Intent;
import android.os.Bundle;

import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.library.Book;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidActivity;

/**
 * 命令：显示读划界面
 *
 */
public class ShowSalonAction extends FBAction {

	private ZLAndroidActivity fbReader;

	public ShowSalonAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(fbreader);
		fbReader = baseActivity;
	}

	@Override
	protected void run(Object... params) {
		// Any other argument list, such as no values, two values or a non-String value, makes the
		// action do nothing.
		if (params.length == 1 && params[0] instanceof String
				&& (String) params[0] != null
				&& !"".equals((String) params[0])) {
			Intent i = new Intent();
			i.setClass(fbReader, Read365Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("to", "blog");
			bundle.putString("from", "read");
			bundle.putString("readfrom", "detail");

			FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();

			// Trial books send type "0" and every other book type sends "1"; the book is the
			// current book of the shared app instance.
			if (reader.currentBook.getType() == Book.BookType.BOOK_TRIAL) {
				bundle.putString("type", "0");
			} else {
				bundle.putString("type", "1");
			}
			bundle.putInt("bookId", Integer.valueOf((String) params[0]));
			i.putExtras(bundle);
			fbReader.startActivity(i);
		}
	}

}
