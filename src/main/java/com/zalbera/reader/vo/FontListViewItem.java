package com.zalbera.reader.vo;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one row of the font list in the reader settings. */
public class FontListViewItem {
	public final RelativeLayout layout;
	public final TextView name;
	public final ImageView mark;

	public FontListViewItem(RelativeLayout layout, TextView name, ImageView mark) {
		this.layout = layout;
		this.name = name;
		this.mark = mark;
	}
}
