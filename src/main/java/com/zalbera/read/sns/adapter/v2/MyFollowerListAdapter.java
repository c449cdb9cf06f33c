/*
 * Binds a list of UserInfo records to ListView rows, using the same row layout as
 * MyAttentionListAdapter: avatar, display name, book being read and divider. Rows are recycled
 * through a ViewHolder in the view tag. The avatar is tagged with a key from the user id and the
 * position, so ImageManager's callback can locate it in the held ListView and skip it once the row
 * shows another position. Empty URLs, failed loads and out-of-memory errors show the default user
 * picture. Text and divider are bound after the image step, so they are set even if loading fails.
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

import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class MyFollowerListAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private LayoutInflater mInflater; // 视图容器
	private ImageManager imageManager;
	private ListView listView;
	/**
	 * Read by getCount and getView without a null check, so it must be set before the list asks
	 * for rows.
	 */
	public  List<UserInfo> specialInfos;

	public MyFollowerListAdapter(Context context, List<UserInfo> specialInfos, ListView listView) {
		// 初始化
		this.context = context;
		mInflater = LayoutInflater.from(context);

		this.listView = listView;
		this.specialInfos = specialInfos;
		imageManager = ImageManager.getInstance();
	}

	public int getCount() {
		return specialInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final UserInfo mUserInfo = specialInfos.get(position);
		// 优化listview
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sns_myattention_list_item,
					null);

			holder = new ViewHolder();
			holder.specialName = (TextView) convertView
					.findViewById(R.id.specialNameView);
			holder.readingbook =(TextView) convertView
					.findViewById(R.id.attention_reading);
			holder.specialCover = (ImageView) convertView
					.findViewById(R.id.person_pic);
			holder.libraryView = (TextView) convertView
					.findViewById(R.id.libraryView);
			holder.ivBlogItemDivider = (ImageView) convertView.findViewById(R.id.ivBlogItemDivider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: userId 12 at position 5 gives cacheKey and saveName "head_big_12" and view key
		// "head_big_12_5".
		final String cacheKey = "head_big_" + mUserInfo.userId;
		final String viewKey = cacheKey + "_" + position;
		final String saveName = "head_big_" + mUserInfo.userId;
		// Retagging on every bind means a recycled avatar no longer matches its previous row's
		// key.
		holder.specialCover.setTag(viewKey);
		
		try {
			if (mUserInfo.getHeadImgUrl() != null
					&& !"".equals(mUserInfo.getHeadImgUrl())) {
				Drawable dr = imageManager.loadDrawable(context,
						mUserInfo.getHeadImgUrl(), ImageManager.TYPE_HEAD,
						cacheKey, saveName, viewKey, new ImageManager.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
									String imageViewKey) {
								// Looked up by key when the image arrives, since the holder's view
								// may by then belong to a different user.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageViewKey);
								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
									} else {
										// 设置本地默认图片
										imageViewByTag
												.setImageResource(R.drawable.sns_v2_content_user_default);
									}
								}

							}
						});
				if (dr != null) {
					holder.specialCover.setImageDrawable(dr);
				} else {
					// 设置本地默认图片
					holder.specialCover
							.setImageResource(R.drawable.sns_v2_content_user_default);
				}

			} else {
				// no headImgUrl
				// 设置本地默认图片
				holder.specialCover
						.setImageResource(R.drawable.sns_v2_content_user_default);
			}
		} catch (Exception e) {
			// 设置本地默认图片
			holder.specialCover
					.setImageResource(R.drawable.sns_v2_content_user_default);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 设置本地默认图片
			holder.specialCover
					.setImageResource(R.drawable.sns_v2_content_user_default);
			e.printStackTrace();
		}
		
		// When there is no nickname, the name falls back to a fixed prefix followed by the user
		// id.
		if (mUserInfo.getNickName() == null) {
			holder.specialName.setText("书友" + mUserInfo.getUserId());
		} else {
			holder.specialName.setText(mUserInfo.getNickName());
		}
		// libraryView is shown only when a reading book exists, with the title in book-title
		// marks; otherwise it is hidden and a placeholder text is shown.
		if(mUserInfo.getReadingBook() != null){
			holder.libraryView.setVisibility(View.VISIBLE);
			holder.readingbook.setText("《" + mUserInfo.getReadingBook() + "》");
		}else{
			holder.libraryView.setVisibility(View.GONE);
			holder.readingbook.setText("暂无阅读");
		}
		// Only the last row hides its divider: with 3 followers, position 2 has none. The else
		// branch restores it on a recycled view that was once the last row.
		if(position==(specialInfos.size()-1)){
			holder.ivBlogItemDivider.setVisibility(View.GONE);
		}
		else{
			holder.ivBlogItemDivider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Child views cached per row, filled once at inflation and read back from the row's tag.
	 */
	static class ViewHolder {
		TextView specialName;
		TextView readingbook;
		ImageView specialCover;
		String imageUrl;
		TextView attentionreadingbook;
		TextView libraryView;
		ImageView ivBlogItemDivider;
	}
}
