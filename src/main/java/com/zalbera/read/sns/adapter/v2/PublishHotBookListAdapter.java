/*
 * Binds a list of SpecialContentInfo entries to ListView rows, each showing a title, summary,
 * publisher name and cover image. getView reuses rows through a ViewHolder kept in the row's tag
 * and fills the text fields, substituting fallbacks for missing values. It then asks the shared
 * ImageManager for the cover, tagging the cover ImageView with a per-row key first so that the
 * load callback can find that view in the list. Rows alternate between two backgrounds by
 * position.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.SpecialContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class PublishHotBookListAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater mInflater;
	
	/**
	 * Read on every getCount, getItem and getView call, so the adapter always reflects this list's
	 * current contents; it must not be null.
	 */
	public List<SpecialContentInfo> specialInfos;
	
	/**
	 * Used only inside the image callback, to find the cover view by its tag.
	 */
	private ListView listView;
	
	private ImageManager imageManager;
	
	private int height;
	
	public PublishHotBookListAdapter(Context context, 
			List<SpecialContentInfo> specialInfos, 
			ListView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listView = listView;
		this.specialInfos = specialInfos;
		imageManager = ImageManager.getInstance();
		height = Util.dip2px(context, 89);
	}
	
	@Override
	public int getCount() {
		return specialInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return specialInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SpecialContentInfo specialInfo = specialInfos.get(position);
		
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a new holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sns_v2_publish_hot_booklist_item, null);
			// The row was inflated without a parent, so the root layout params from XML are not
			// applied; this gives the row full width and content height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder = new ViewHolder();
			holder.specialName = (TextView) convertView.findViewById(R.id.hotBookNameView_v2);
			holder.specialSummary = (TextView) convertView.findViewById(R.id.hotBookSummaryView_v2);
			holder.specialCover = (ImageView) convertView.findViewById(R.id.hotBookCoverView_v2);
			holder.specialPublisher = (TextView) convertView.findViewById(R.id.hotBookPublisher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.specialName.setText(specialInfo.title);
		if(specialInfo.summary != null){
			holder.specialSummary.setText(specialInfo.summary);
			}else{
			holder.specialSummary.setText("");
			}
		if(specialInfo.publisherName != null){
			holder.specialPublisher.setText(specialInfo.publisherName);
		}else{
			holder.specialPublisher.setText("出版社");
		}
		//获取图片
		String cacheKey = "special_"+specialInfo.specialId;
		// The view tag appends the position to the cache key: specialId 7 at position 3 gives
		// cache key "special_7", view tag "special_7_3" and save name "special_7_1_1".
		String viewKey = cacheKey+"_"+position;
		String saveName = cacheKey+"_1_1";
		// The tag is set before loading, so a callback left over from an earlier binding of this
		// recycled view no longer matches it.
		holder.specialCover.setTag(viewKey);
		try {
			if (specialInfo.imageUrl!=null && !"".equals(specialInfo.imageUrl)) {
				Drawable cacheImage = imageManager.loadDrawable(context, specialInfo.imageUrl, ImageManager.TYPE_OTHER, cacheKey, saveName, viewKey, new ImageManager.ImageCallback() {
	
					@Override
					public void imageLoaded(Drawable imageDrawable, String viewKey) {
						// The lookup returns null once the row shows another item, so the image
						// only lands in the view still waiting for it.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(viewKey);
						if(imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							} else {
								imageViewByTag.setImageResource(R.drawable.sns_v2_booklist_cover);
							}
						}
					}
					
				});
				// A returned drawable is shown at once; otherwise the default cover stays until
				// the callback supplies one.
				if(cacheImage != null)
					holder.specialCover.setImageDrawable(cacheImage);
				else
					holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			}else{
				holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			}
		} catch (Exception e) {
			holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Running out of memory while loading leaves the default cover in place instead of
			// ending the app.
			holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			e.printStackTrace();
		}
		// Even positions (0, 2, …) get one background and odd positions the other.
		if(position%2==0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		
		return convertView;
	}
	
	/**
	 * Lets findViewById run once per inflated row rather than on every bind.
	 */
	static class ViewHolder {
		TextView specialSummary;
		TextView specialName;
		ImageView specialCover;
		TextView specialPublisher;
	}
}
