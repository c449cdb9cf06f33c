/*
 * Binds SpecialContentInfo entries to ListView rows in list order, showing title, summary, the
 * first ten characters of the publish date, the issue number in brackets and a cover image. Cover
 * images go through the shared ImageManager with the same tag-and-callback scheme: the row's
 * ImageView is tagged first, and a late-arriving image is drawn only if a view with that tag is
 * still in the list. Rows alternate between two backgrounds by position.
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

public class HotBookListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Kept by reference as passed in; getView indexes it directly, so position 0 is the first
	 * element.
	 */
	public List<SpecialContentInfo> specialInfos;
	private ListView listView;
	private ImageManager imageManager;
	private int height;
	public HotBookListAdapter(Context context,List<SpecialContentInfo> specialInfos,ListView listView){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listView = listView;
		this.specialInfos = specialInfos;
		this.imageManager = ImageManager.getInstance();
		height = Util.dip2px(context, 89);
	}

	 
	public int getCount() {
		return specialInfos.size();
	}

	 
	public Object getItem(int position) {
		return specialInfos.get(position);
	}

	 
	public long getItemId(int position) {
		return position;
	}

	 
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		SpecialContentInfo specailInfo = specialInfos.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.sns_v2_hot_booklist_item, null);
			// The row is inflated without a parent, so it is given list layout params here: full
			// width, height from its content.
			AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(l);
			holder = new ViewHolder();
			holder.specialName = (TextView) v.findViewById(R.id.hotBookNameView_v2);
			holder.specialSummary = (TextView) v.findViewById(R.id.hotBookSummaryView_v2);
			holder.specialCover = (ImageView) v.findViewById(R.id.hotBookCoverView_v2);
			holder.specialDate = (TextView) v.findViewById(R.id.hotBookDateView_v2);
			holder.specialNumber = (TextView) v.findViewById(R.id.hotBookNumber_v2);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}
		holder.specialName.setText(specailInfo.title);
		if (specailInfo.summary != null) {
			holder.specialSummary.setText(specailInfo.summary);
		}else {
			// Empty strings are set for missing fields so a reused row does not keep the previous
			// entry's text.
			holder.specialSummary.setText("");
		}
		if (specailInfo.publishDate != null) {
			String date = specailInfo.publishDate;
			// Keeps characters 0 to 9, so a value beginning with a yyyy-MM-dd date keeps just that
			// part; a string shorter than ten characters throws StringIndexOutOfBoundsException,
			// which is not caught here.
			holder.specialDate.setText(date.substring(0, 10));
		}else {
			holder.specialDate.setText("");
		}
		if (specailInfo.periods != null) {
			holder.specialNumber.setText("【"+specailInfo.periods+"】");
		}else {
			holder.specialNumber.setText("");
		}
		
		String loadCacheName = "special_"+specailInfo.specialId;
		String loadViewTag = loadCacheName+"_"+position;
		// The save name adds a fixed suffix to the cache name, while the view tag adds the row
		// position, so two rows for the same special have distinct tags.
		String saveName = loadCacheName+"_1_1";
		// The tag must be set before loadDrawable so that a callback fired for this row can find
		// the view.
		holder.specialCover.setTag(loadViewTag);
		try {
			if (specailInfo.imageUrl != null && !"".equals(specailInfo.imageUrl)) {
				Drawable cachedImg = imageManager.loadDrawable(context, specailInfo.imageUrl, ImageManager.TYPE_OTHER, loadCacheName, saveName, loadViewTag, new ImageManager.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String viewTag) {
						// If the row has been reused for another position by the time the image
						// arrives, its tag has changed, the lookup returns null and the image is
						// dropped.
						android.widget.ImageView bookCacheView = (android.widget.ImageView) listView.findViewWithTag(viewTag);
						if (bookCacheView != null) {
							if (imageDrawable != null) {
								bookCacheView.setImageDrawable(imageDrawable);
							}else {
								bookCacheView.setImageResource(R.drawable.sns_v2_booklist_cover);
							}
						}
					}
				});
				if (cachedImg != null) {
					holder.specialCover.setImageDrawable(cachedImg);
				}else {
					holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
				}
			}else {
				holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			}
		} catch (Exception e) {
			holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so it needs its own clause; the default cover
			// is shown instead.
			holder.specialCover.setImageResource(R.drawable.sns_v2_booklist_cover);
			e.printStackTrace();
		}
		
		// Positions 0, 2, 4 get the even background and 1, 3, 5 the other, giving striped rows.
		if (position % 2 == 0) {
			v.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		}else {
			v.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		}
		
		return v;
	}
	static class ViewHolder {
		public TextView specialName;
		public TextView specialSummary;
		public ImageView specialCover;
		public TextView specialDate;
		public TextView specialNumber;
	}

}
