/*
 * Shows DriftBook entries with a cover, book name, nick name and description in ListView rows, and
 * reuses row views through a ViewHolder in the row tag. Covers are requested with
 * loadDrawableFromLocal, which takes no URL, only the category, save name and tag key. A drawable
 * returned at once is shown immediately; one delivered later through the callback is applied to
 * whichever ImageView in the given ListView still carries the key. Any failure or a missing image
 * leaves the small cover placeholder.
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

import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

	private BooksDatabase database = BooksDatabase.Instance();
	private LayoutInflater inflater;
	private Context context;
	private ImageManager imageManager;
	private boolean isShow = true;
	public List<DriftBook> driftBooks;
	private ListView listView;
	/**
	 * Reassigned on every getView call, so it only refers to the row bound last; the image
	 * callback does not use it and finds its view by tag instead.
	 */
	ViewHolder holder;

	public CollectListAdapter(Context context, List<DriftBook> driftBooks,
			ListView listView) {
		super();
		this.context = context;
		this.driftBooks = driftBooks;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageManager = ImageManager.getInstance();
	}

	/**
	 * A null list counts as zero rows; getItem and getView index the list directly.
	 */
	public int getCount() {
		if (driftBooks != null)
			return driftBooks.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return driftBooks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final DriftBook info = driftBooks.get(position);
		// Inflates and caches the child views only for a new row; otherwise the holder comes from
		// the recycled row's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sns_collect_item, null);
			holder = new ViewHolder();
			holder.bookCover = (ImageView) convertView
					.findViewById(R.id.drift_bookcover);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.drift_bookName);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.drift_nickName);
			holder.bookDescribe = (TextView) convertView
					.findViewById(R.id.drift_describe);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Text fields are set before the image so they are filled even if loading the cover fails.
		holder.bookDescribe.setText(info.description);
		holder.bookName.setText(info.bookName);
		holder.nickName.setText(info.nickName);
		/**
		 * 加载图片
		 */
		String imageCategorys = "book_" + info.bookId;
		// Worked example: bookId 9 at position 4 gives category and save name "book_9" and tag
		// "book_9_4", the same "book_" key form BookSearchListAdapterV2 uses for its names.
		String saveImageName = imageCategorys;
		String imageKeys = imageCategorys + "_" + position;
		// Set before the request so the callback can match this view; if the row is rebound first,
		// its tag changes and the late image goes nowhere.
		holder.bookCover.setTag(imageKeys);
		try {
			Drawable cacheDrawable = imageManager.loadDrawableFromLocal(
					imageCategorys, saveImageName, imageKeys,
					new ImageManager.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageTag) {
							// The lookup by tag skips rows rebound since the request was made; a
							// null drawable shows the placeholder.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageTag);
							if (imageViewByTag != null) {
								if (imageDrawable != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								} else {
									imageViewByTag
											.setImageResource(R.drawable.sns_booklist_cover_small);
								}
							}
						}
					});
			// A drawable returned now is shown directly; otherwise the placeholder is shown until
			// the callback supplies one.
			if (cacheDrawable != null)
				holder.bookCover.setImageDrawable(cacheDrawable);
			else
				holder.bookCover
						.setImageResource(R.drawable.sns_booklist_cover_small);
		} catch (Exception e) {
			// Exceptions and OutOfMemoryError from the local load both fall back to the
			// placeholder instead of failing the row.
			holder.bookCover
					.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			holder.bookCover
					.setImageResource(R.drawable.sns_booklist_cover_small);
			err.printStackTrace();
		}
		// Even positions get the even background and odd ones the other; it is set each time
		// because recycled rows move between positions.
		if (position % 2 == 0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		return convertView;
	}

	static class ViewHolder {
		ImageView bookCover;
		TextView bookName;
		TextView nickName;
		TextView bookDescribe;
		TextView bookDescribeAll;
		ImageView deleteIcon;
	}
}
