/*
 * Fills ListView rows with a catalog's cover, title and a list of book names, and reuses row views
 * through a ViewHolder kept in the row tag. The cover is requested from the shared ImageManager as
 * TYPE_OTHER; a drawable returned at once is shown directly, and a later one arrives through a
 * callback that finds the ImageView in the given ListView by tag. The book names arrive joined
 * with "|" and are reformatted to be separated by double spaces.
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

import com.zalbera.android.api.vo.Catalog;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * getCount and getItem read this list directly, so it must be non-null while the adapter is in
	 * use.
	 */
	public List<Catalog> catagorys;
	private ImageManager imageManager = null;
	/**
	 * The list the image callback searches by tag for the ImageView to update.
	 */
	ListView categoryListView;

	public CategoryAdapter(Context context, List<Catalog> catagorys,ListView lv) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.catagorys = catagorys;
		this.imageManager=ImageManager.getInstance();
		this.categoryListView=lv;
	}

	public int getCount() {
		return catagorys.size();
	}

	public Object getItem(int position) {
		return catagorys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Catalog catalog = catagorys.get(position);

		ViewHolder holder = null;

		// Inflates and caches the child views only for a new row; a recycled row's holder is read
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sns_v2_category_item, null);

			holder.categoryCover = (ImageView) convertView
					.findViewById(R.id.sns_v2_categoryCover);

			holder.categoryName = (TextView) convertView
					.findViewById(R.id.sns_v2_categoryName);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.sns_v2_category_bookName);
				
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Worked example: catalogId 7 gives category and tag "bookCatogry_7" and save name
		// "bookCatogry_7_1_1". The tag has no position, so every row showing the same catalog gets
		// the same tag, and the callback's findViewWithTag updates the first match.
		String imageCategorys = "bookCatogry_" + catalog.catalogId;
		String imageKeys = imageCategorys;
		String saveName = imageCategorys + "_1" + "_" + 1;
		holder.categoryCover.setTag(imageKeys);

		try {
			if (catalog.imageUrl != null && !"".equals(catalog.imageUrl)) {
				// Requested as TYPE_OTHER instead of TYPE_BOOKCOVER, which the book adapters use.
				Drawable cacheDrawable = imageManager.loadDrawable(context,
						catalog.imageUrl, ImageManager.TYPE_OTHER, imageCategorys,
						saveName, imageKeys, new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageTag) {
								// Looks the view up by tag so a row rebound meanwhile is not
								// updated; a null drawable shows the small cover placeholder.
								ImageView iv = (ImageView) categoryListView
										.findViewWithTag(imageTag);
								if (iv != null) {
									if (imageDrawable != null) {
										iv.setImageDrawable(imageDrawable);
									} else {
										iv.setImageResource(R.drawable.sns_booklist_cover_small);
									}
								}
							}
						});
				// An immediate drawable is shown now; otherwise the placeholder is kept until the
				// callback runs.
				if (cacheDrawable != null)
					holder.categoryCover.setImageDrawable(cacheDrawable);
				else 
					holder.categoryCover.setImageResource(R.drawable.sns_booklist_cover_small);
			} else {
					holder.categoryCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		} catch (Exception e) {
				// Any Exception or OutOfMemoryError while loading leaves the placeholder so the
				// text fields are still bound.
				holder.categoryCover.setImageResource(R.drawable.sns_booklist_cover_small);
				e.printStackTrace();
		} catch (OutOfMemoryError err) {
			holder.categoryCover.setImageResource(R.drawable.sns_booklist_cover_small);
			err.printStackTrace();
		}
		
		String categoryBookName = catalog.bookName;
		// Example: "|A|B" loses its leading bar to become "A|B", then every remaining bar becomes
		// two spaces, giving "A  B".
		if (categoryBookName != null && !"".equals(categoryBookName)) {
			
			if (categoryBookName.startsWith("|")) {
				categoryBookName = categoryBookName.substring(1);
			}
			categoryBookName = categoryBookName.replace("|", "  ");
		}
		
		// A null or empty name is passed to setText unchanged.
		holder.bookName.setText(categoryBookName);
		holder.categoryName.setText(catalog.title);
		// Alternates the background by position parity on every bind, since recycled rows change
		// position.
		if(position%2==0)
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		else
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		return convertView;
	}

	static class ViewHolder {
		TextView categoryName;
		ImageView categoryCover;
		TextView bookName;
	}

}
