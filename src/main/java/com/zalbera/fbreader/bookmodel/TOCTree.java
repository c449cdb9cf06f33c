package com.zalbera.fbreader.bookmodel;

import com.zalbera.zlibrary.core.tree.ZLTree;

/** A node of a book's contents: its text and the paragraph it points at (root: no text). */
public class TOCTree extends ZLTree<TOCTree> {
	public final String Text;
	public final int ParagraphIndex;

	TOCTree() {
		super();
		Text = null;
		ParagraphIndex = -1;
	}

	TOCTree(TOCTree parent, String text, int paragraphIndex) {
		super(parent);
		Text = text;
		ParagraphIndex = paragraphIndex;
	}
}
