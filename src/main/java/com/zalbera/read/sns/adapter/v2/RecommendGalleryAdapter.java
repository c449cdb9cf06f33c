/*
 * Feeds a looping banner gallery with promotion images by reporting Integer.MAX_VALUE items and
 * mapping each position onto the list with a modulo. A fixed pool of views, at least three, is
 * inflated up front, each full width with height in a 210:480 ratio to the screen width, and
 * getView hands back the pool view at position modulo pool size instead of the recycled view.
 * Images come from ImageManager, with a banner placeholder shown until the callback finds the
 * ImageView by its promotion tag.
 */
package com.zalbera.read.sns.adapter.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalbera.android.api.vo.PromotionInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.SNSGallery;

import java.util.ArrayList;
import java.util.List;

public class RecommendGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private SNSGallery mGallery;
	public static ArrayList<PromotionInfo> mList;
	private ImageManager imageManager;
	private List<View> contentViews = new ArrayList<View>();

	public RecommendGalleryAdapter(Context content, ArrayList<PromotionInfo> list, SNSGallery mGallery) {
		this.mContext = content;
		this.mList = list;
		this.mGallery = mGallery;
		imageManager = ImageManager.getInstance();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		// On a 720-pixel-wide screen the banner is 720 * 210 / 480 = 315 pixels high.
		int height = (int) (width * 210.00f / 480.00f); 
		// 至少创建3个视图，供循环展示复用
		int mListSize = (list == null || list.size() >= 3) ? list.size() : 3;
		// With two promotions the pool still holds three views; with five it holds five.
		for (int i = 0; i < mListSize; i++) {
			ViewControl viewControl = new ViewControl();
			View mContentView = LayoutInflater.from(mContext).inflate(
					R.layout.sns_v2_gallery_image, null);
			Gallery.LayoutParams params=new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, height);
			mContentView.setLayoutParams(params);
			viewControl.icon = (ImageView) mContentView.findViewById(R.id.icon);
			mContentView.setTag(viewControl);
			contentViews.add(mContentView);
		}
	}

	public int getCount() {
		// Any non-empty list reports Integer.MAX_VALUE, so scrolling in practice never reaches an
		// end; an empty list shows nothing.
		return mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public PromotionInfo getItem(int position) {
		// Wraps any position onto the list: with 3 promotions, position 7 maps to index 1.
		return mList.get(position % mList.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		int size=contentViews.size();
		// The convertView argument is ignored; with a pool of 3, positions 4 and 7 both use pool
		// view 1.
		View mContentView = contentViews.get(position%size);
		ViewControl viewControl = (ViewControl) mContentView.getTag();
		final PromotionInfo mPromotionInfo = getItem(position);
		final String url = mPromotionInfo.getImageUrl();
		final ImageView icon = viewControl.icon;
		// The tag depends only on the promotion id, so the callback updates whichever pool view
		// carries it at that moment.
		icon.setTag("index_" + mPromotionInfo.getPromotionId());
		try {
			if (url != null && !"".equals(url)) {
				// Only URLs starting with http are fetched; anything else gets the placeholder.
				if (url.startsWith("http")) {
					Drawable cachedImage = imageManager.loadDrawable(
							mContext, mPromotionInfo.getImageUrl(), ImageManager.TYPE_OTHER,
							"index_" + mPromotionInfo.getPromotionId(),
							"index_" + mPromotionInfo.getPromotionId(),
							"index_" + mPromotionInfo.getPromotionId(),
							new ImageManager.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) mGallery
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										if (imageDrawable != null) {
											imageViewByTag.setImageDrawable(imageDrawable);
										} else {
											imageViewByTag.setImageResource(R.drawable.sns_v2_bookdetails_image_banner);
										}
									}
								}
							});
					if (cachedImage == null) {
						icon.setImageResource(R.drawable.sns_v2_bookdetails_image_banner);
					} else {
						icon.setImageDrawable(cachedImage);
					}
				} else {
					icon.setImageResource(R.drawable.sns_v2_bookdetails_image_banner);
				}

			} else {
				icon.setImageResource(R.drawable.sns_v2_bookdetails_image_banner);
			}
		} catch (Exception e) {
			icon.setImageResource(R.drawable.sns_v2_bookdetails_image_banner);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			icon.setImageResource(R.drawable.sns_v2_bookdetails_image_banner);
			e.printStackTrace();
		}

		return mContentView;
	}

	/**
	 * Holds the image view of one pool view and is stored in that view's tag.
	 */
	public class ViewControl {
		ImageView icon;
	}
}
