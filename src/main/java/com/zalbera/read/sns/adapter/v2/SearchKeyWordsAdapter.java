/*
 * Lays out label keywords in a grid, placing each cell's text at a random offset with a random
 * colour and text size. The constructor and setArrayList copy the labels into the data array and
 * shuffle it, so the order changes each time data is set. getView binds a label and calls
 * controllViewPosition, which pads the cell's inner layout so the text lands at a random spot that
 * still fits within cellWidth and the fixed cell height.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.LabelInfo;
import com.zalbera.read.R;

import java.util.ArrayList;
import java.util.Random;

public class SearchKeyWordsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public ArrayList<LabelInfo> arrayList;
	public Context context;
	/**
	 * Starts empty, so getCount is zero until labels are supplied.
	 */
	public LabelInfo[] data = new LabelInfo[0];
	public int cellWidth;// 每格宽度
	public int row;
	private int height = 0; // 每格高度
	private int minMargin = 0; // 最小边宽度
	private String[] textColor = { "#f8901f", "#70a628", "#39b7e7", "#ed4e4f",
			"#a366ab", "#0225a7" };
	/**
	 * Sizes are in scaled pixels, which is how setTextSize(float) reads them.
	 */
	private float[] textSize = { 14, 16, 17, 18 };

	public SearchKeyWordsAdapter(Context context,
			ArrayList<LabelInfo> lableInfo, int cellWidth) {
		super();
		this.context = context;
		this.cellWidth = cellWidth;
		arrayList = lableInfo;
		// row is the number of rows needed for all labels but the first at three per row: 7 labels
		// give 6/3 = 2, and 8 labels give 7/3+1 = 3.
		if ((arrayList.size() - 1) % 3 == 0) {
			row = (arrayList.size() - 1) / 3;
		} else {
			row = (arrayList.size() - 1) / 3 + 1;
		}
		if (arrayList != null && arrayList.size() > 0) {
			data = new LabelInfo[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				data[i] = arrayList.get(i);
			}
		}
		changePosition();
		inflater = LayoutInflater.from(context);
		minMargin = Util.dip2px(context, 3);
		height = Util.dip2px(context, 60);
	}

	/**
	 * Shuffles data in place: each step swaps position i with a random position from 0 to i, so
	 * every ordering is equally likely.
	 */
	public void changePosition() {
		for (int i = data.length - 1; i >= 0; i--) {
			int j = new Random().nextInt(i + 1);
			exchange(j, i);
		}
	}

	private void exchange(int index1, int index2) {
		LabelInfo temp = data[index1];
		data[index1] = data[index2];
		data[index2] = temp;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty list keeps the current labels, but they are still reshuffled and the view
	 * refreshed.
	 */
	public void setArrayList(ArrayList<LabelInfo> lableInfoList) {

		if (lableInfoList != null && lableInfoList.size() > 0) {
			data = new LabelInfo[lableInfoList.size()];
			for (int i = 0; i < lableInfoList.size(); i++) {
				data[i] = lableInfoList.get(i);
			}
		}
		changePosition();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final LabelInfo hotWordInfo = data[position];
		TW.log(position+"", hotWordInfo.name);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sns_v2_search_gride_item,
					null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, height);
			convertView.setLayoutParams(params);

			viewHolder = new ViewHolder();
			viewHolder.keyWords = (TextView) convertView
					.findViewById(R.id.key_words_v2);
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.grid_layout_v2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 控制显示的宽度
		controllViewPosition(viewHolder, hotWordInfo);
		// 设置文字;
		int colorPosition = new Random().nextInt(textColor.length);
		// Colour and size are drawn again on each bind, so a label's look changes whenever its row
		// is rebound.
		viewHolder.keyWords.setTextColor(Color.parseColor(textColor[colorPosition]));
		int textSizePosition = new Random().nextInt(textSize.length);
		viewHolder.keyWords.setTextSize(textSize[textSizePosition]);
		viewHolder.keyWords.setText(hotWordInfo.name);
		return convertView;
	}

	/**
	 * 控制显示的宽度
	 * 
	 * @param viewHolder
	 * @param hotWordInfo
	 */
	public void controllViewPosition(ViewHolder viewHolder, LabelInfo hotWordInfo) {
		if (hotWordInfo == null || hotWordInfo.name == null) {
			return;
		}
		// Free width left after the text (15 dp per character plus 21 dp) and the minimum margin.
		// Below 1 the left offset is just the minimum margin. At density 1, with cellWidth 120 and 4
		// characters: 120-60-21-3 = 36, so the left offset lies in 3..38.
		int leftmargin = cellWidth - hotWordInfo.name.length()
				* Util.dip2px(context, 15) - Util.dip2px(context, 21)
				- minMargin;
		// A leftover of zero or less means the text fills or exceeds the cell, so only the minimum
		// margin is used.
		int randLeftValue = leftmargin > 0 ? new Random().nextInt(leftmargin) + minMargin : minMargin;
		// 防止左右值超过范围
		if (randLeftValue + hotWordInfo.name.length()
				* Util.dip2px(context, 15) + Util.dip2px(context, 21) >= cellWidth) {
			randLeftValue = cellWidth - hotWordInfo.name.length()
					* Util.dip2px(context, 15) - Util.dip2px(context, 21);
		}

		// The vertical room is the cell height less 35 dp for the text; at density 1 that is
		// 60-15-20 = 25, so the top offset falls in 0..24 and the check below does not fire.
		int topMargin = height - Util.dip2px(context, 15)
				- Util.dip2px(context, 20);
		int randTopValue = new Random().nextInt(topMargin);
		// 防止上下值超过范围
		if (randTopValue + Util.dip2px(context, 15) + Util.dip2px(context, 20) >= height) {
			randTopValue = height - Util.dip2px(context, 15)
					- Util.dip2px(context, 20);
		}
		// Only the left and top padding are set; the right and bottom stay zero.
		viewHolder.linearLayout.setPadding(randLeftValue, randTopValue, 0, 0);
	}

	static class ViewHolder {
		TextView keyWords;
		LinearLayout linearLayout;
	}

}
