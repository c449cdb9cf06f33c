/*
 * Fills a GridView with label buttons, each shifted by a random left and top offset. The offsets
 * are computed on the first bind and written into the LabelInfo, so later redraws and recycled
 * views reuse the same placement. Selected labels get the pressed background and white text,
 * others the normal background and gray text.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.LabelInfo;
import com.zalbera.read.R;

import java.util.List;
import java.util.Random;

public class LabelListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	public List<LabelInfo> labelList;
	private GridView listView;
	private int screenWidth;
	private Random random;
	/**
	 * Row height, 60dp in pixels.
	 */
	private int height = 0;
	/**
	 * Upper bound for the random top offset, 20dp in pixels.
	 */
	private int paddingTop = 0;
	
	public LabelListAdapter(Context context, List<LabelInfo> labelList, GridView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.labelList = labelList;
		this.listView = listView;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		random = new Random();
		height = Util.dip2px(context, 60);
		paddingTop = Util.dip2px(context, 20);
	}
	
	public int getCount() {
		// A null list yields zero rows, so getView is never asked to index it.
		return labelList != null ? labelList.size() : 0;
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so click handlers have to
	 * read labelList by position themselves.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		LabelInfo labelInfo = labelList.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.sns_labellist_item_view, null);
			// Every cell gets the same fixed height, wide enough for its content.
			AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
			v.setLayoutParams(l);
			holder = new ViewHolder();
			holder.labelView = (TextView) v.findViewById(R.id.labelView);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}
		if (labelInfo != null && labelInfo.name != null) {
			holder.labelView.setText(labelInfo.name);
			// place the label once at a random offset, kept within half the screen width
			if (labelInfo.marginLeft < 0) {
				// On a 480px screen this gives 5, 29, 53, 77 or 101px. If the label's estimated
				// width would reach half the screen, pLeft is pulled back so the label ends there,
				// but never below zero.
				int pLeft = random.nextInt(5)*screenWidth/20 + 5;
				if (pLeft+Util.dip2px(context, 41)+labelInfo.name.length()*Util.dip2px(context, 15) >= screenWidth/2) {
					pLeft = Math.max(0, screenWidth/2 - Util.dip2px(context, 41) - labelInfo.name.length()*Util.dip2px(context, 15));
				}
				labelInfo.marginLeft = pLeft;
				// With paddingTop of 40px, this picks 0, 8, 16, 24 or 32px.
				labelInfo.marginTop = random.nextInt(5)*paddingTop/5;
			}
			if (labelInfo.selected) {
				holder.labelView.setBackgroundResource(R.drawable.sns_subscribe_sele_press_btn);
				holder.labelView.setTextColor(Color.WHITE);
			}else {
				holder.labelView.setBackgroundResource(R.drawable.sns_subscribe_sele_normal_btn);
				holder.labelView.setTextColor(Color.parseColor("#8f9699"));
			}
			// The stored offsets are applied as padding on the cell, leaving right and bottom at
			// zero.
			v.setPadding(labelInfo.marginLeft, labelInfo.marginTop, 0, 0);
		}
		return v;
	}
	
	static class ViewHolder {
		public TextView labelView;
	}

}
