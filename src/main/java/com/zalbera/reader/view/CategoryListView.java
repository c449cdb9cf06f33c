/*
 * Supplies a ListView subclass and an inner ArrayAdapter that turns a list of SeriesInfo entries
 * into rows. getView reads the list size on every call and inflates a group item showing the
 * entry's Name for every position except the last. The last position gets a tag layout instead. A
 * check icon marks the row whose index equals checkPos, which callers set through setCheck before
 * the list redraws.
 */
package com.zalbera.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.fbreader.library.SeriesInfo;
import com.zalbera.read.R;

import java.util.List;

public class CategoryListView extends ListView {

	public CategoryListView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}

	public class CategoryAdapter extends ArrayAdapter {

		int limitNum;
		boolean showflag = true;
		private int pos;
		boolean check = false;
		int checkPos = 0;
		boolean isClassification = false;
		List<SeriesInfo> list;
		int count;
		Context context;

		/**
		 * Keeps the passed list itself, not a copy, so getList returns the same object and getView
		 * sees later changes to it.
		 */
		public CategoryAdapter(Context context, List<SeriesInfo> objects) {
			super(context, 0, objects);
			list = objects;
			count = list.size();
			this.context = context;
		}

		public List<SeriesInfo> getList() {
			return list;
		}

		public CategoryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public void setShowFlag(boolean flag) {
			showflag = flag;
		}

		/**
		 * Only stores the index, so the check icon moves on the next getView for that position;
		 * the default 0 marks the first row.
		 */
		public void setCheck(int checkPosition) {
			checkPos = checkPosition;
		}

		public void setPos(int position) {
			pos = position;
		}

		public void setisClassification(boolean flag) {
			isClassification = flag;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Example: with 5 entries, positions 0 to 3 get a named row and position 4 gets the
			// tag layout, so the last entry's Name is never shown.
			limitNum = list.size();
			if (position < limitNum - 1) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.reader_category_group_item, null);
				TextView contentView = (TextView) view.findViewById(R.id.category_item_child_lable_show);
				contentView.setText(list.get(position).Name);
				ImageView imageCheck = (ImageView) view.findViewById(R.id.category_item_child_widget_check);
				if (checkPos == position) {
					imageCheck.setBackgroundResource(R.drawable.reader_class_right_icon);
				}

				if (position == limitNum - 1) {
					ImageView imageView = (ImageView) view.findViewById(R.id.category_item_child_widget_image);
					imageView.setBackgroundResource(R.drawable.reader_class_line_480);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
					imageView.setLayoutParams(params);
				}
			} else {
				view = LayoutInflater.from(getContext()).inflate(R.layout.reader_category_group_tag, null);
			}
			return view;
		}

	}

}
