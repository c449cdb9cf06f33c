/*
 * Binds a list of BookInfo news items to rows of a ListView, and reuses each row's child views
 * through a ViewHolder kept as the row's tag. For each row, getView sets an alternating background
 * and shows or hides the cover. It then asks the shared ImageManager for the cover and fills the
 * title, time, source and a summary capped at four lines. A drawable that loadDrawable returns at
 * once is shown directly. One that arrives later through the callback is applied only to the
 * ImageView in the constructor's ListView that still carries the same tag.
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
import com.zalbera.android.api.ui.TextViewForLeaveOut;
import com.zalbera.android.api.vo.BookInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class BookNewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Public, so the owner can replace or edit the list between refreshes; getCount treats a null
	 * list as zero rows.
	 */
	public List<BookInfo> bookInfos;
	private ListView listView;
	private ImageManager imageManager;
	/**
	 * Computed once in the constructor with Util.dip2px(context, 91) and passed to the summary
	 * view's setOtherWidth on every bind.
	 */
	int imageWidth = 0;

	public BookNewsListAdapter(Context context,
			List<BookInfo> bookInfos, ListView listView) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.bookInfos = bookInfos;
		this.listView = listView;
		imageManager = ImageManager.getInstance();
		imageWidth = Util.dip2px(context, 91);
	}

	public int getCount() {
		if (bookInfos != null)
			return bookInfos.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return bookInfos.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		BookInfo vo = bookInfos.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are looked up once; otherwise the holder saved in the row's tag is reused
		// and findViewById is skipped.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sns_v2_booknews_list_item,
					null);
			// The row is inflated without a parent, so it is given list layout params here: full
			// width, and height wrapped to its content.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(layoutParams);
			viewHolder = new ViewHolder();
			viewHolder.booktitle = (TextView) convertView
					.findViewById(R.id.booktitle);
			viewHolder.booknewsTime = (TextView) convertView
					.findViewById(R.id.booknewsTime);
			viewHolder.booknewsSource = (TextView) convertView
					.findViewById(R.id.booknewsSource);
			viewHolder.bookSummary = (TextViewForLeaveOut) convertView
					.findViewById(R.id.bookSummary);
			viewHolder.bookCover = (ImageView) convertView
					.findViewById(R.id.bookCover);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The background is chosen by parity, so rows 0 and 2 share the even drawable and row 1
		// gets the other one; it is reset on every bind because a recycled row may come from the
		// opposite parity.
		if (position % 2 == 0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);

		// Visibility is set in both branches because a recycled row may still be hidden from an
		// item that had no image URL.
		if (vo.smallImgUrl == null || vo.smallImgUrl.length() == 0) {
			viewHolder.bookCover.setVisibility(View.GONE);
		} else {
			viewHolder.bookCover.setVisibility(View.VISIBLE);
		}
		// Worked example: infoId 42 at position 3 gives category and save name "booknews_42" and
		// view tag "booknews_42_3".
		String imageCategorys = "booknews_" + vo.infoId;
		String saveImageName = imageCategorys;
		String imageKeys = imageCategorys + "_" + position;

		// The tag must be set before loading so the callback can find this view; if the row is
		// rebound to another position first, its tag changes and the late image is not applied
		// here.
		viewHolder.bookCover.setTag(imageKeys);
		try {
			if (vo.smallImgUrl != null && !"".equals(vo.smallImgUrl)) {
				Drawable cacheDrawable = imageManager.loadDrawable(context,
						vo.smallImgUrl, ImageManager.TYPE_BOOKCOVER, imageCategorys, saveImageName,
						imageKeys, new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageTag) {
								// The view is looked up by tag instead of using the captured
								// holder, so only a view that still carries this key is updated; a
								// null drawable from the loader falls back to the small
								// placeholder.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageTag);
								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									} else {
										imageViewByTag
												.setImageResource(R.drawable.sns_v2_news_img_small);
									}
								}
							}
						});
				// A non-null return is shown immediately; otherwise the placeholder stays until
				// the callback delivers an image.
				if (cacheDrawable != null)
					viewHolder.bookCover.setImageDrawable(cacheDrawable);
				else
					viewHolder.bookCover
							.setImageResource(R.drawable.sns_v2_news_img_small);
			} else {
				viewHolder.bookCover
						.setImageResource(R.drawable.sns_v2_news_img_small);
			}
		} catch (Exception e) {
			// Any Exception or OutOfMemoryError during loading leaves the placeholder, and binding
			// still goes on to set the text fields below.
			viewHolder.bookCover
					.setImageResource(R.drawable.sns_v2_news_img_small);
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			viewHolder.bookCover
					.setImageResource(R.drawable.sns_v2_news_img_small);
			err.printStackTrace();
		}
		viewHolder.booktitle.setText(vo.title);
		viewHolder.booknewsTime.setText(vo.sendDate);
		viewHolder.booknewsSource.setText(vo.source);
		String content = vo.content;

		// The summary is configured on every bind. setOtherWidth gets the precomputed width, and
		// setRealHeight(4) is called only after the text is set.
		viewHolder.bookSummary.setOtherWidth(imageWidth);
		viewHolder.bookSummary.setMaxLines(4);
		// Both a real null and the literal string "null" show the placeholder "无"; any other
		// content, including an empty string, is shown as it is.
		if (content == null || content.equals("null"))
			viewHolder.bookSummary.setText("无");
		else
			viewHolder.bookSummary.setText(vo.content);
		viewHolder.bookSummary.setRealHeight(4);
		return convertView;
	}

	static class ViewHolder {
		TextView booktitle;
		TextView booknewsTime;
		TextView booknewsSource;
		TextViewForLeaveOut bookSummary;
		ImageView bookCover;
		TextView bookAuthor;
	}
}
