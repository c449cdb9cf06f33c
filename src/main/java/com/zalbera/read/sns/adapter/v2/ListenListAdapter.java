/*
 * Binds a list of ContentInfo records to ListView rows, each showing a book cover, title, author
 * line and comment. getView reuses inflated rows through a ViewHolder kept in the row's tag, then
 * tags the cover ImageView with a key built from the content id and the position. The cover comes
 * from the shared ImageManager. A drawable returned at once is shown immediately. The callback
 * later finds the cover by that tag in the held ListView, so it only updates a view that still
 * carries the key. Empty URLs, failed loads and out-of-memory errors leave the small default
 * cover.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class ListenListAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private LayoutInflater mInflater; // 视图容器
	private ImageManager imageManager;
	/**
	 * Public list backing the rows; getCount reports zero rows when it is null.
	 */
	public List<ContentInfo> contentInfos;
	/**
	 * ListView searched by the image callback for the cover carrying a given tag.
	 */
	private ListView listView;

	public ListenListAdapter(Context context, List<ContentInfo> contentInfos,
			ListView listView) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.contentInfos = contentInfos;
		this.listView = listView;
		imageManager = ImageManager.getInstance();

	}

	public int getCount() {
		if (contentInfos != null)
			return contentInfos.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ContentInfo contentInfo = contentInfos.get(position);

		// A fresh row is inflated and its child views cached in a holder; a recycled row takes its
		// holder back from the tag, avoiding repeated findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sns_v2_listen_item, null);

			// The layout is inflated with no parent, which drops its root layout parameters, so
			// full-width, wrap-height list parameters are set here.
			AbsListView.LayoutParams contentItemParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(contentItemParams);

			holder = new ViewHolder();
			holder.listenlistitem = (LinearLayout) convertView
					.findViewById(R.id.listenlist_item);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.bookNameView);
			holder.bookAuthor = (TextView) convertView
					.findViewById(R.id.bookAuthorView);
			holder.listenDescription = (TextView) convertView
					.findViewById(R.id.listenDescription);
			holder.bookCover = (ImageView) convertView
					.findViewById(R.id.bookCoverView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Backgrounds alternate by position parity: position 4 gets the even background, position
		// 5 the other one. They are set on every call because recycled rows keep their previous
		// background.
		if (position % 2 == 0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
	
		// Example: contentId 42 at position 3 gives cacheKey and saveName "book_42" and view key
		// "book_42_3".
		final String cacheKey = "book_" + contentInfo.contentId;
		final String saveName = cacheKey;
		final String viewKey = cacheKey + "_" + position;

		// Retagging on every bind means a recycled cover stops answering to its old row's key.
		holder.bookCover.setTag(viewKey);

		try {
			if (null != contentInfo.smallLogo
					&& !"".equals(contentInfo.smallLogo)) {
				Drawable dr = imageManager.loadDrawable(context,
						contentInfo.smallLogo, ImageManager.TYPE_BOOKCOVER,
						cacheKey, saveName, viewKey,
						new ImageManager.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
									String imageViewKey) {
								// The view is looked up by key when the image is delivered, not
								// taken from the holder, because by then the holder's view may
								// show another position.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageViewKey);
								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
									} else {
										imageViewByTag
												.setImageResource(R.drawable.sns_booklist_cover_small);
									}
								}

							}
						});
				if (dr != null) {
					holder.bookCover.setImageDrawable(dr);
				} else {
					holder.bookCover
							.setImageResource(R.drawable.sns_booklist_cover_small);
				}

			} else {
				holder.bookCover
						.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		} catch (Exception e) {
			// Both exception and out-of-memory failures fall back to the default cover; the text
			// fields below are still filled in afterwards.
			holder.bookCover
					.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			holder.bookCover
					.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}
		holder.bookName.setText(contentInfo.title);
		String tem = contentInfo.personName;
		// Both a null author and the literal text "null" produce the unknown-author label.
		if (tem == null || (tem != null && tem.equals("null"))) {
			holder.bookAuthor.setText("作者：" + "未知");
		} else
			holder.bookAuthor.setText("作者：" + contentInfo.personName);
		holder.listenDescription.setText(contentInfo.bookComment);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout listenlistitem;
		TextView bookName;
		TextView bookAuthor;
		TextView listenDescription;
		ImageView bookCover;
	}
}
