/*
 * Binds a list of Publish entries to ListView rows that show a logo, name and summary. getView
 * recycles rows through a ViewHolder kept in the row's tag. It requests the logo from the shared
 * ImageManager under a key built from the publisher id and tags the logo view with that same key,
 * so the load callback can find the view in the list. Rows alternate backgrounds by position.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.vo.Publish;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class PublisherListAdapter extends BaseAdapter {

	private Context context;
	
	private LayoutInflater mInflater;
	
	public List<Publish> publishers;
	
	private ImageManager imageManager;
	
	/**
	 * Searched in the image callback for the logo view that carries the request's tag.
	 */
	ListView publisherListView;
	
	public PublisherListAdapter(Context context, 
			List<Publish> publishers,
			ListView publisherListView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.publishers=publishers;
		imageManager = ImageManager.getInstance();
		this.publisherListView = publisherListView;
	}

	@Override
	public int getCount() {
		return publishers.size();
	}

	@Override
	public Object getItem(int position) {
		return publishers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Publish publisher = publishers.get(position);
		
		// Inflates a new row only when none is recycled; the holder caches its child views for
		// later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sns_v2_publisher_list,
					null);
			holder.publisherCoverView=(ImageView) convertView
					.findViewById(R.id.publisherCoverView);
			holder.publisherNameView = (TextView) convertView
					.findViewById(R.id.publisherNameView);
			holder.publisherDescription = (TextView) convertView
					.findViewById(R.id.publisherDescription);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For publisherId 12, the cache key and view tag are both "publisher_12" and the save name
		// is "publisher_12_1_1"; no position is included.
		String imageKey = "publisher_"+publisher.publisherId;
		String viewKey = imageKey;
		String saveName = imageKey+"_1_1";
		// Tagging before the load means a callback from an earlier binding of a recycled row no
		// longer finds this view.
		holder.publisherCoverView.setTag(viewKey);
		try {
			if (publisher.logoImgUrl!=null && !"".equals(publisher.logoImgUrl)) {
				Drawable cacheImage = imageManager.loadDrawable(context, publisher.logoImgUrl, ImageManager.TYPE_OTHER, imageKey, saveName, viewKey, new ImageManager.ImageCallback() {
	
					@Override
					public void imageLoaded(Drawable imageDrawable, String viewKey) {
						// The lookup returns null once no view carries this tag, and then nothing
						// is changed.
						ImageView imageViewByTag = (ImageView) publisherListView.findViewWithTag(viewKey);
						if(imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							} else {
								imageViewByTag.setImageResource(R.drawable.sns_v2_set_pic_publisher);
							}
						}
					}
					
				});
				// A returned drawable is shown directly; otherwise the placeholder logo stays
				// until the callback supplies one.
				if(cacheImage != null)
					holder.publisherCoverView.setImageDrawable(cacheImage);
				else
					holder.publisherCoverView.setImageResource(R.drawable.sns_v2_set_pic_publisher);
			}else{
				holder.publisherCoverView.setImageResource(R.drawable.sns_v2_set_pic_publisher);
			}
		} catch (Exception e) {
			holder.publisherCoverView.setImageResource(R.drawable.sns_v2_set_pic_publisher);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// An out-of-memory error during loading falls back to the placeholder logo rather than
			// ending the app.
			holder.publisherCoverView.setImageResource(R.drawable.sns_v2_set_pic_publisher);
			e.printStackTrace();
		}
		
		// Even positions get one background and odd positions the other, so adjacent rows differ.
		if(position%2==0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		
		// Name and summary are passed through unchanged, with no fallback for missing values.
		holder.publisherNameView.setText(publisher.publisherName);
		holder.publisherDescription.setText(publisher.summary);
		
		return convertView;
	}

	/**
	 * Caches the row's child views so each lookup happens once per inflated row.
	 */
	static class ViewHolder {
		ImageView publisherCoverView;
		TextView publisherNameView;
		TextView publisherDescription;
	}
}
