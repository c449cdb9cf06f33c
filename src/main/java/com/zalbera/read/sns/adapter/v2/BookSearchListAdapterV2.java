/*
 * Binds ContentInfo search results to ListView rows showing cover, title, author and a comment,
 * and reuses row views through a ViewHolder stored as the row tag. Covers come from the shared
 * ImageManager: an immediate drawable is shown at once, and a late one is applied through a
 * callback that finds the row in the given ListView by its tag. Keywords passed to setKeyWords are
 * handed to the title and author views on every later bind, so setKeyWords should precede the
 * refresh that is to use them.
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

import com.zalbera.android.api.ui.SearchListTextView;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class BookSearchListAdapterV2 extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * getCount calls size() without a null check, so this list must be non-null while the adapter
	 * is attached.
	 */
	public List<ContentInfo> contentInfos;
	private String keyWords;
	private ListView listView;
	private ImageManager imageManager;
	public BookSearchListAdapterV2(Context context ,List<ContentInfo> contentInfos,ListView lv) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		if(this.contentInfos!=null&&this.contentInfos.size()>0){
			this.contentInfos.clear();
		}
		// The adapter keeps the caller's list object itself, so edits the caller makes to it
		// appear after the next refresh of the list.
		this.contentInfos=contentInfos;
		this.listView =lv;
		imageManager = ImageManager.getInstance();
	}
	
	public int getCount() {
		return contentInfos.size();
	}

	public Object getItem(int position) {
		return contentInfos.get(position);
	}

	public long getItemId(int position) {
		// The item id is the row position, so ids follow the current order of contentInfos.
		return position;
	}
	
	/**
	 * Only stores the value; rows already on screen change only when getView runs for them again.
	 */
	public void setKeyWords(String str){
		this.keyWords =str;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContentInfo bi = contentInfos.get(position);
		ViewHolder viewholder = null;
		// A new row is inflated and given full-width, content-height list params because it is
		// inflated without a parent; a recycled row brings its holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sns_v2_search_bookitem,
					null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(layoutParams);
			viewholder = new ViewHolder();
			viewholder.bookSearchLayout = (LinearLayout) convertView
					.findViewById(R.id.search_booklist_layout_v2);
			viewholder.bookName = (SearchListTextView) convertView
					.findViewById(R.id.bookNameView_v2);
			viewholder.bookAuthor = (SearchListTextView) convertView
					.findViewById(R.id.bookAuthorView_v2);
			viewholder.bookCover = (ImageView) convertView
					.findViewById(R.id.bookCoverView_v2);
			viewholder.bookComment = (TextView) convertView
					.findViewById(R.id.bookComment_v2);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Worked example: contentId 15 at position 2 gives category and save name "book_15" and
		// tag "book_15_2".
		String imageCategorys = "book_" + bi.contentId;
		String saveImageName = "book_" + bi.contentId;
		String imageKeys = imageCategorys + "_" + position;
		// Set before loading so the callback's findViewWithTag can still locate this view; a row
		// rebound meanwhile carries a different tag and is skipped.
		viewholder.bookCover.setTag(imageKeys);
		try {
			if (bi.smallLogo != null && !"".equals(bi.smallLogo)) {
				Drawable cacheDrawable = imageManager.loadDrawable(context,
						bi.smallLogo, ImageManager.TYPE_BOOKCOVER, imageCategorys, saveImageName,
						imageKeys, new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageTag) {
								// Looks the view up by tag rather than using the captured holder,
								// and falls back to the small cover placeholder when the loader
								// yields no drawable.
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
				// A drawable returned now is shown directly; otherwise the placeholder remains
				// until the callback fires.
				if (cacheDrawable != null)
					viewholder.bookCover.setImageDrawable(cacheDrawable);
				else
					viewholder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			} else {
				viewholder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		} catch (Exception e) {
			// Exceptions and OutOfMemoryError during loading both leave the placeholder so the
			// text fields are still filled.
			viewholder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}catch(OutOfMemoryError err){
			viewholder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			err.printStackTrace();
		}
		viewholder.bookName.setText(bi.title);
		String author = bi.personName;
		// A null personName or the literal "null" shows "作者：未知"; any other value, such as "X",
		// shows "作者：X".
		if (author == null || author.equals("null")) {
			viewholder.bookAuthor.setText("作者："+"未知");
		}else{
			viewholder.bookAuthor.setText("作者："+bi.personName);
		}
		// With keyWords still null the views are not updated, so a recycled row keeps whatever
		// keywords it was given earlier.
		if(keyWords!=null){
			viewholder.bookName.setKeyWords(keyWords);
			viewholder.bookAuthor.setKeyWords(keyWords);
		}
			
		// Comment text is written when the item has one and cleared otherwise.
		if(bi.bookComment!=null)
		{
			viewholder.bookComment.setText(bi.bookComment);
		}
		else
			viewholder.bookComment.setText("");
		// Even positions use the even background and odd positions the other one; it is set on
		// every bind because recycled rows change position.
		if(position%2==0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout bookSearchLayout;
		SearchListTextView bookName;
		SearchListTextView bookAuthor;
		ImageView bookCover;
		String imageUrl;
		TextView bookComment;
	}
}
