/*
 * Builds a fixed menu of six channel rows, each with an icon, a name from a string array resource,
 * an arrow and a divider line. currentSelected marks the highlighted row and is read only during
 * getView, so a change shows once rows are drawn again. Under the blue theme every row uses the
 * pressed icon, white text and pressed arrow, and only the background shows the selection;
 * otherwise the selected row alone switches all four to their pressed forms.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.read.R;

public class LeftChannelAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ListView channelListView;
	/**
	 * Indexed by row position, so the resource array needs at least six entries.
	 */
	private final String[] channels;
	/**
	 * Starts on the second row.
	 */
	public int currentSelected = 1;
	/**
	 * Text colors for rows that are not selected outside the blue theme.
	 */
	ColorStateList csl;

	/**
	 * Parallel to channelIconsPress: both are indexed by row position and must stay the same
	 * length, since channelIcons sets the row count.
	 */
	public final int[] channelIcons = {R.drawable.sns_v2_pub_bookstore_icon_selector,R.drawable.sns_v2_pub_mybook_icon_selector,R.drawable.sns_v2_pub_community_icon_selector,R.drawable.sns_v2_pub_drift_icon_selector,
			R.drawable.sns_v2_pub_listenbook_icon_selector,R.drawable.sns_v2_pub_person_icon_selector};
	public final int[] channelIconsPress = {R.drawable.sns_v2_pub_bookstore_icon_press,R.drawable.sns_v2_pub_mybook_icon_press,R.drawable.sns_v2_pub_community_icon_press,R.drawable.sns_v2_pub_drift_icon_press,
			R.drawable.sns_v2_pub_listen_book_icon_press,R.drawable.sns_v2_pub_person_icon_press};
	public LeftChannelAdapter(Context context,ListView channelListView){
		this.context = context;
		this.channelListView = channelListView;
		inflater = LayoutInflater.from(context);
		this.channels = context.getResources().getStringArray(R.array.sns_v2_channels);
		csl = context.getResources().getColorStateList(R.color.channel_text_color);
	}
	
	static class ChannelViewHolder{
		ImageView icon;
		TextView name;
		ImageView arrow;
		ImageView line;
		int position;
	}
	
	static class ChannelChildViewHolder{
		ImageView icon;
		TextView name;
		ImageView line;
		int position;
	}
	public int getCount() {
		// The row count comes from the icon array, not from channels.
		return channelIcons.length;
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		TW.log("LeftChannelAdapter_getView", ""+position);
		ChannelViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sns_v2_left_list_item, null);
			// Rows are inflated without a parent, so a fixed height of 47dp is set here.
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Util.dip2px(context, 47));
			convertView.setLayoutParams(params);
			holder = new ChannelViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_icon);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		holder.name.setText(channels[position]);
		holder.position = position;
		// Null-safe theme check: a null THEME falls through to the default branch.
		if (Constants.THEME != null && Constants.THEME.equals("blue")) {/*--------自定义换肤用蓝色皮肤----------*/
			holder.line.setImageResource(R.drawable.sns_v2_channel_list_line_blue);
			holder.icon.setImageResource(channelIconsPress[position]);
			holder.name.setTextColor(Color.WHITE);
			holder.arrow.setImageResource(R.drawable.sns_v2_pub_channel_arrow_press);
			if (currentSelected == position) {
				convertView.setBackgroundResource(R.drawable.sns_v2_channel_list_press);
			}else {
				convertView.setBackgroundResource(R.drawable.transparent_background);
			}
		}else {
			holder.line.setImageResource(R.drawable.sns_v2_channel_list_line);
			// Each attribute is set in both branches so that a recycled row drops the look of its
			// previous position.
			if (currentSelected == position) {
				convertView.setBackgroundResource(R.drawable.sns_v2_channel_list_press);
				holder.icon.setImageResource(channelIconsPress[position]);
				holder.name.setTextColor(Color.WHITE);
				holder.arrow.setImageResource(R.drawable.sns_v2_pub_channel_arrow_press);
			}else {
				convertView.setBackgroundResource(R.drawable.transparent_background);
				holder.icon.setImageResource(channelIcons[position]);
				holder.name.setTextColor(csl);
				holder.arrow.setImageResource(R.drawable.sns_v2_pub_channel_arrow_selector);
			}
		}
		return convertView;
	}
	
	
}
