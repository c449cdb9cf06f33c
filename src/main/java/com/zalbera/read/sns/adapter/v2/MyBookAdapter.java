/*
 * Backs a GridView of the user's books, each cell showing a cover, a name below it and a text
 * overlay above the cover. Cells are recycled through a ViewHolder stored in the view tag. A
 * bundled sample book, matched by a fixed author string and by its file path from BooksDatabase,
 * gets a built-in cover. Every other book loads its cover from local storage through
 * ImageManager.loadDrawableFromLocal, whose callback finds the cover and overlay in the grid by
 * tag. When no cover is available, the overlay shows the book name over a default image; it is
 * cleared when a real cover is shown.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.reader.vo.SimpleBook;

import java.util.List;

public class MyBookAdapter extends BaseAdapter {
	List<SimpleBook> simpleBooks;
	LayoutInflater inflater;
	ImageManager imageManager;
	Context context;
	GridView gridView;
	/**
	 * Reassigned near the start of each getView, so it refers to the cell currently being bound.
	 */
	ViewHolder holder;
	/**
	 * BooksDatabase singleton, queried by the sample-book check in getView.
	 */
	BooksDatabase database=BooksDatabase.Instance();
	public MyBookAdapter(Context context, List<SimpleBook> simpleBooks,
			GridView gridView) {
		this.context = context;
		this.simpleBooks = simpleBooks;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
		imageManager = ImageManager.getInstance();
	}

	@Override
	public int getCount() {
		// Equals the list size; the list must not be null.
		return simpleBooks.size() > 0 ? simpleBooks.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return simpleBooks.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 初始化数据
		final SimpleBook simpleBook = simpleBooks.get(position);
		// 优化listview
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.sns_v2_mybook_item, null);
			holder = new ViewHolder();
			holder.bookCoverIV = (ImageView) convertView.findViewById(R.id.sns_v2_mybookCover);
			holder.bookNameTV = (TextView) convertView
					.findViewById(R.id.sns_v2_mybookName);
			holder.bookCoverAboveBookNameTV = (TextView) convertView
					.findViewById(R.id.bookCoverAboveBookName);
			convertView.setTag(holder);
			// Also stores the cover view under a keyed tag, so it can be read from the cell
			// without the holder.
			convertView.setTag(R.id.sns_v2_mybookCover, holder.bookCoverIV);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.bookNameTV.setText(simpleBook.getBookName());

		// Example: contentId 9 at position 0 gives cacheKey "mybook_9", saveName "book_9", cover
		// tag "mybook_9_0" and overlay tag "mybook_9_0_t". The save name has the same "book_" + id
		// form as ListenListAdapter's, while the cache key has its own prefix.
		final String cacheKey = "mybook_" + simpleBook.getContentId();
		final String saveName = "book_" + simpleBook.getContentId();
		final String viewKey = cacheKey + "_" + position;

		holder.bookCoverIV.setTag(viewKey);
		holder.bookCoverAboveBookNameTV.setTag(viewKey + "_t");
		// Cleared before loading so a recycled cell does not keep the previous book's name.
		holder.bookCoverAboveBookNameTV.setText("");

		try {
			
			// The database lookup runs only when the author matches. Any failure inside it lands
			// in the catch block, which shows the default cover with the book name.
			if ("示例出版社".equals(simpleBook.getAuthor())&&database.loadBook(simpleBook.getBookId()).File.getPath().endsWith("default_book.epub")) {
				holder.bookCoverIV.setImageResource(R.drawable.default_book_cover);
				holder.bookCoverAboveBookNameTV.setText("");
			
			}else{
			Drawable dr = imageManager.loadDrawableFromLocal(cacheKey,
					saveName, viewKey, new ImageManager.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageViewKey) {
							// The overlay is found with the cover key plus "_t", matching the tag
							// set at bind time.
							ImageView imageViewByTag = (ImageView) gridView
									.findViewWithTag(imageViewKey);
							TextView textViewByTag = (TextView) gridView
									.findViewWithTag(imageViewKey + "_t");
							if (imageViewByTag != null) {
								if (imageDrawable != null) {
									textViewByTag.setText("");
									imageViewByTag.setImageDrawable(imageDrawable);
								} else {
									// 设置本地默认图片
									imageViewByTag
											.setImageResource(R.drawable.sns_booklist_cover_small);
									textViewByTag.setText(simpleBook
											.getBookName());
								}
							}
						}
					});
			if (dr != null) {
				holder.bookCoverIV.setImageDrawable(dr);
				
			} else {
				// 设置本地默认图片
				holder.bookCoverIV
						.setImageResource(R.drawable.sns_booklist_cover_small);
				holder.bookCoverAboveBookNameTV.setText(simpleBook
						.getBookName());
			}}
		} catch (Exception e) {
			// 设置本地默认图片
			holder.bookCoverIV
					.setImageResource(R.drawable.sns_booklist_cover_small);
			holder.bookCoverAboveBookNameTV.setText(simpleBook
					.getBookName());
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 设置本地默认图片
			holder.bookCoverIV
					.setImageResource(R.drawable.sns_booklist_cover_small);
			holder.bookCoverAboveBookNameTV.setText(simpleBook
					.getBookName());
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView bookCoverIV;
		TextView bookCoverAboveBookNameTV;
		TextView bookNameTV;
	}
}
