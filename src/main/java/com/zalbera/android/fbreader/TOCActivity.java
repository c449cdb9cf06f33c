/*
 * Flattens the open book's contents tree into a list and shows each entry indented by level. It
 * preselects the last entry whose paragraph is at or before the page start. On a tap it jumps
 * there and closes.
 */
package com.zalbera.android.fbreader;

import java.util.ArrayList;
import java.util.List;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalbera.fbreader.bookmodel.TOCTree;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.text.view.ZLTextWordCursor;

/**
 * The contents of the open book as a list, indented by level; the entry of the page being read
 * is selected, and a tap goes to the chosen entry.
 */
public class TOCActivity extends ListActivity {
	private final List<TOCTree> myItems = new ArrayList<TOCTree>();

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		final FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
		if (reader == null || reader.Model == null) {
			finish();
			return;
		}
		addItems(reader.Model.TOCTree);
		final List<String> titles = new ArrayList<String>();
		final ZLTextWordCursor cursor = reader.BookTextView.getStartCursor();
		// An empty cursor counts as paragraph 0, so then only entries at paragraph 0 or less can
		// be preselected.
		final int paragraph = cursor.isNull() ? 0 : cursor.getParagraphIndex();
		int selected = 0;
		for (int i = 0; i < myItems.size(); ++i) {
			final TOCTree item = myItems.get(i);
			final StringBuilder title = new StringBuilder();
			// Level 1 gets no indent and each deeper level four more spaces, so a level 3 entry
			// starts with eight spaces.
			for (int level = 1; level < item.Level; ++level) {
				title.append("    ");
			}
			titles.add(title.append(item.Text).toString());
			// Keeps the last match in list order: with entries at paragraphs 0, 12 and 30 and the
			// page at 20, selected ends as 1.
			if (item.ParagraphIndex <= paragraph) {
				selected = i;
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		getListView().setSelection(selected);
	}

	/**
	 * Adds children depth-first, each before its own subtrees, and leaves out the root; titles and
	 * taps both index this order.
	 */
	private void addItems(TOCTree tree) {
		for (TOCTree child : tree.subTrees()) {
			myItems.add(child);
			addItems(child);
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		final FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
		reader.BookTextView.gotoPosition(myItems.get(position).ParagraphIndex, 0, 0);
		reader.showBookTextView();
		finish();
	}
}
