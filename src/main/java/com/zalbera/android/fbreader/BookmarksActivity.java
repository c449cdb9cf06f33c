/*
 * Builds a one-line list of bookmark texts for the current book. On a tap, it moves the reader to
 * that bookmark and closes itself.
 */
package com.zalbera.android.fbreader;

import java.util.ArrayList;
import java.util.List;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.zlibrary.core.application.ZLApplication;

/**
 * The bookmarks of the open book as a list of their texts; a tap goes to the chosen bookmark.
 */
public class BookmarksActivity extends ListActivity {
	/**
	 * Starts empty, so a null result from visiableBookmarks leaves an empty list instead of a
	 * null.
	 */
	private List<Bookmark> myBookmarks = new ArrayList<Bookmark>();

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		final FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
		// With no running app or no book there is nothing to list, so the activity closes before
		// setting an adapter.
		if (reader == null || reader.currentBook == null) {
			finish();
			return;
		}
		final List<Bookmark> bookmarks = Bookmark.visiableBookmarks(reader.currentBook);
		if (bookmarks != null) {
			myBookmarks = bookmarks;
		}
		final List<String> texts = new ArrayList<String>();
		// Texts go in the same order as myBookmarks, so a list position indexes both.
		for (Bookmark bookmark : myBookmarks) {
			texts.add(bookmark.getText());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		final FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
		reader.gotoBookmark(myBookmarks.get(position));
		reader.showBookTextView();
		finish();
	}
}
