/*
 * Lists audio chapters by name with alternating row backgrounds. Each chapter's name color depends
 * on whether ListenPlayView's shared playedRecord map holds an entry for the chapter id, read on
 * every bind.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.vo.Chapter;
import com.zalbera.read.R;
import com.zalbera.read.sns.view.v2.ListenPlayView;

import java.util.List;

public class ListenInfoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Kept by reference; a null list gives zero rows.
	 */
	public List<Chapter> contentInfos;
	private ListView listView;
	public ListenInfoListAdapter(Context context,List<Chapter> contentInfos,ListView listView){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.contentInfos = contentInfos;
		this.listView = listView;
	}
	
	public int getCount() {
		return contentInfos != null ? contentInfos.size() : 0;
	}

	/**
	 * getItem returns null and getItemId returns 0, so click handlers must read contentInfos by
	 * position.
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
		Chapter detail = contentInfos.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.sns_v2_detail_list_item, null);
			holder = new ViewHolder();
			holder.listendetail=(LinearLayout) v.findViewById(R.id.listen_detail);
			holder.listenbooknum=(TextView) v.findViewById(R.id.listenbooknum);
			holder.listen=(ImageView) v.findViewById(R.id.listen);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}
		
		// highlight chapters that have already been played
		if(ListenPlayView.playedRecord.size() > 0){
			// The map key is the chapter id as a string, so an id of 12 looks up "12"; a non-null
			// value picks the played color.
			if(ListenPlayView.playedRecord.get(detail.chapterId + "") != null){
				holder.listenbooknum.setTextColor(Color.parseColor("#1877bc"));
			}
			else{
				holder.listenbooknum.setTextColor(Color.parseColor("#686868"));
			}
		}
		
		// Positions 0, 2, 4 get the even background and odd positions the other.
		if (position % 2 == 0) {
			v.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		}else {
			v.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		}
		
		holder.listenbooknum.setText(detail.chapterName);
		return v;
	}
	
	static class ViewHolder{
		LinearLayout listendetail;
		TextView listenbooknum;
		ImageView listen;
		TextView listenbookname;
	}

}
