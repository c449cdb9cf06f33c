/*
 * Binds a list of DriftMessage replies to the rows of a ListView, showing each reply's time,
 * sender name, text and head image. Rows reuse their child views through a ViewHolder stored as
 * the row's tag. Head images come from the shared ImageManager, which can hand back a drawable at
 * once or later through a callback that finds the target ImageView in the ListView by a tag
 * string. Comparing the sender's user id with the current user's decides which of two icon views
 * is shown and which bubble background the row gets.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.DriftMessage;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class DriftReplyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ListView listView;
	private ImageManager imageManager;
	/**
	 * Kept by reference as passed in, not copied; getView reads it from the end, so the element at
	 * index 0 is drawn in the last row.
	 */
	public List<DriftMessage> replyUserInfos;
	public static final String TAG = "DriftReplyAdapter";
	public DriftReplyAdapter(Context context,List<DriftMessage> replyUserInfos,ListView listView){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listView = listView;
		this.replyUserInfos = replyUserInfos;
		imageManager = ImageManager.getInstance();
		// Constants.CURRENTUSER must be non-null here and in every getView call, since its userId
		// is read and trimmed without a null check.
		TW.log(TAG, Constants.CURRENTUSER.userId);
	}
	
	 
	public int getCount() {
		return replyUserInfos.size();
	}

	 
	public Object getItem(int position) {
		// Returns the element at the raw index, without the reversal getView applies, so
		// getItem(0) is the element drawn in the last row.
		return replyUserInfos.get(position);
	}

	 
	public long getItemId(int position) {
		// The id is the row position, also without the reversal.
		return position;
	}

	 
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		// newest reply is shown first
		DriftMessage driftInfo = replyUserInfos.get(replyUserInfos.size()-1-position);
		if (v == null) {
			v = mInflater.inflate(R.layout.sns_v2_drift_reply_item, null);
			holder = new ViewHolder();
			holder.replyTime = (TextView) v.findViewById(R.id.drift_reply_time_v2);
			holder.replyPerson = (TextView) v.findViewById(R.id.drift_reply_person_v2);
			holder.replyContent = (TextView) v.findViewById(R.id.drift_reply_content_v2);
			holder.myHeadIcon = (ImageView) v.findViewById(R.id.drift_my_icon);
			holder.otherHeadIcon = (ImageView) v.findViewById(R.id.drift_user_icon);
			holder.replyLayout = (LinearLayout) v.findViewById(R.id.drift_reply_layout);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}
		if (driftInfo != null) {
			String time = driftInfo.getAddTime();
			holder.replyTime.setText(Util.longToString(time));
			// The fallback name is the fixed prefix plus the user id; any non-null nickname
			// replaces it, an empty one included.
			String displayName = "书友"+driftInfo.getUserInfo().getUserId();
			if (driftInfo.getUserInfo().getNickName() != null) {
				displayName = driftInfo.getUserInfo().getNickName();
			}
			holder.replyPerson.setText(displayName+":");
			holder.replyContent.setText("      "+driftInfo.getMsgContent());
			// The cache and save names are per user, so the same user's image is shared across
			// rows; the view tag adds the position so each row's icon has its own lookup key.
			String loadCacheName = "head_big_"+driftInfo.getUserInfo().getUserId();
			String saveName = loadCacheName;
			String loadViewTag = loadCacheName+"_"+position;
			// Only the icon that will be shown carries the tag, so the callback's findViewWithTag
			// reaches the visible icon; the other's tag is cleared so a reused row keeps no stale
			// key.
			boolean isMine = driftInfo.getUserInfo().getUserId().trim().equals(Constants.CURRENTUSER.userId.trim());
			holder.myHeadIcon.setTag(isMine ? loadViewTag : null);
			holder.otherHeadIcon.setTag(isMine ? null : loadViewTag);
			try {
				if (driftInfo.getUserInfo().getHeadImgUrl() != null && !"".equals(driftInfo.getUserInfo().getHeadImgUrl())) {
					// A non-null return is shown right away. When the image arrives later, the
					// callback looks the icon up by tag; if the row has since been reused for
					// another position, its tag differs, the lookup returns null and nothing is
					// drawn.
					Drawable headImg = imageManager.loadDrawable(context, driftInfo.getUserInfo().getHeadImgUrl(), 0, loadCacheName, saveName, loadViewTag, new ImageManager.ImageCallback() {
						
						public void imageLoaded(Drawable imageDrawable, String viewTag) {
							android.widget.ImageView bookCacheView = (android.widget.ImageView) listView.findViewWithTag(viewTag);
							if (bookCacheView != null) {
								if (imageDrawable != null) {
									bookCacheView.setImageDrawable(imageDrawable);
								}else {
									bookCacheView.setImageResource(R.drawable.sns_v2_content_user_default);
								}
							}
						}
					});
					if (headImg != null) {
						// Both icons get the same drawable because only one of them is made
						// visible below.
						holder.myHeadIcon.setImageDrawable(headImg);
						holder.otherHeadIcon.setImageDrawable(headImg);
					}else {
						holder.myHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
						holder.otherHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
					}
				}else {
					holder.myHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
					holder.otherHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
				}
			} catch (Exception e) {
				holder.myHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
				holder.otherHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				holder.myHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
				holder.otherHeadIcon.setImageResource(R.drawable.sns_v2_content_user_default);
				e.printStackTrace();
			}
			
			// This repeats the isMine comparison: the current user's own replies show the first
			// icon and one bubble background, replies from anyone else show the second icon and
			// the other background.
			String userId = driftInfo.getUserInfo().getUserId().trim();
			if (userId.equals(Constants.CURRENTUSER.userId.trim())) {
				holder.myHeadIcon.setVisibility(View.VISIBLE);
				holder.otherHeadIcon.setVisibility(View.GONE);
				holder.replyLayout.setBackgroundResource(R.drawable.sns_v2_drift_arrow_le);
			}else {
				holder.myHeadIcon.setVisibility(View.GONE);
				holder.otherHeadIcon.setVisibility(View.VISIBLE);
				holder.replyLayout.setBackgroundResource(R.drawable.sns_v2_drift_arrow_ri);
			}
			
		}
		
		return v;
	}
	
	static class ViewHolder{
		TextView replyTime;
		TextView replyPerson;
		TextView replyContent;
		ImageView myHeadIcon;
		ImageView otherHeadIcon;
		LinearLayout replyLayout;
	}

}
