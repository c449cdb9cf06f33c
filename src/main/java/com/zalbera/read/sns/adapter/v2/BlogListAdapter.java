/*
 * Feeds a ListView with rows built from a list of Blog objects, using one of two layouts per row.
 * A post row shows an avatar, a user badge, a name, a time, an optional title, an optional cover
 * image and a sized content view. An activity row shows the blog's content under a fixed heading.
 * getView asks getItemViewType for the layout, reuses a recycled post row only when it still holds
 * the avatar view, and sends every image through setBackGround. setBackGround shows a cached or
 * default image at once, and a later callback finds the target ImageView by its tag in the list.
 * Data comes from the constructor or initData, and a null list counts as empty.
 */
package com.zalbera.read.sns.adapter.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogActivities;
import com.zalbera.android.api.vo.BlogItemViewHolder;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.view.v2.BlogContentView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.util.List;

public class BlogListAdapter extends BaseAdapter {
	
	public Read365Activity activity = null;
	private ImageManager imageManager;
	public float lableTextViewWidth = 30;
	public List<Blog> allBlogs;
	public ListView listView;
	private int screenWidth;
	private int itemPaddTop = 0;
	private int itemPaddLeft = 0;
	static int[] imageIds;
	/**
	 * When true, the avatar cache key uses the current user's id instead of each blog author's id.
	 */
	Boolean isMyBlog=false;
	private final static int BLOG = 0;
	private final static int COMMUNITY_ACTIVITY = 1;
	private static int mBlogType = -1;
	
	public BlogListAdapter(Context con,ListView listView){
		this.activity=(Read365Activity)con;
		imageManager=ImageManager.getInstance();
		this.listView = listView;
		// The screen width is read once here; both kinds of content view size their width from it.
		screenWidth=((Activity)con).getWindowManager().getDefaultDisplay().getWidth();
		itemPaddTop = px2dp2px(16);
		itemPaddLeft = px2dp2px(24);
	}
	
	public BlogListAdapter(Context con,ListView listView,List<Blog> data){
		this(con, listView);
		this.allBlogs = data;
		
	}
	
	public BlogListAdapter(Context con,ListView listView,Boolean isMyBlog){
		
		this(con, listView);
		
		this.isMyBlog=isMyBlog;
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not reached before data is set.
		return allBlogs!=null?allBlogs.size():0;
	}
	
	public void initData(List<Blog> data){
		this.allBlogs = data;
	}

	@Override
	public Object getItem(int position) {
		// There is no range or null check, so callers must stay within getCount.
		return allBlogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A contentType of "activity" maps to COMMUNITY_ACTIVITY, and any other value, including null,
	 * maps to BLOG; -1 comes back only when the list is null.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = -1;
		String btype = "";
		if(allBlogs != null){
			btype = allBlogs.get(position).getContentType();
			if("activity".equals(btype)){
				viewType = COMMUNITY_ACTIVITY;
			}else{
				viewType = BLOG;
			}
		}
		return viewType;
	}
	/**
	 * Holder field shared across calls and overwritten on every post-row bind.
	 */
	BlogItemViewHolder vh ;
	
	String cacheKeyHead;//头像的key
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View blogitem = null;
		mBlogType = getItemViewType(position);
		switch(mBlogType){
		case BLOG:
			float pad2dp = px2dp2px(8);
			// A recycled view may be an activity row with a different layout; the missing avatar
			// id shows it cannot be reused, so a fresh post row is inflated.
			if(convertView==null||convertView.findViewById(R.id.ivBlogIvHead)==null){
				blogitem=LayoutInflater.from(activity).inflate(R.layout.sns_v2_blog_list_item, null);
				vh=new BlogItemViewHolder();
				// The holder is stored as the tag so later binds of this view skip the
				// findViewById lookups.
				blogitem.setTag(vh);
				vh.ivItemPortrait=(ImageView)blogitem.findViewById(R.id.ivBlogIvHead);//头像
				vh.userType = (ImageView)blogitem.findViewById(R.id.userType);//标志
				vh.tvItemUserName=(TextView)blogitem.findViewById(R.id.tvBlogUserName);//用户名
				vh.tvItemBlogTile=(TextView)blogitem.findViewById(R.id.tvBlogTitle);//标题
				vh.tvItemBlogTime=(TextView)blogitem.findViewById(R.id.tvBlogTime);//时间
				vh.ivItemBlogBookCover = (ImageView)blogitem.findViewById(R.id.ivBlogContentImage);//封面图
				vh.llBogContentView=(LinearLayout)blogitem.findViewById(R.id.llBlogContent);
				// Padding is set only at inflation, so recycled rows keep it.
				blogitem.findViewById(R.id.blogItem).setPadding(itemPaddLeft, itemPaddTop, itemPaddLeft, 0);
			}else{
				blogitem = convertView;
				vh=(BlogItemViewHolder)blogitem.getTag();
			}
			final Blog blog = allBlogs.get(position);
			
			//设置头像
			if(isMyBlog){
				cacheKeyHead="head_small_"+Constants.CURRENTUSER.userId;
			}else{
				cacheKeyHead="head_small_"+blog.getUser().userId;
			}
			// The position suffix ties a pending image load to one row; for user 42 at row 3 the
			// key is "head_small_42_3", and a row rebound elsewhere gets a new tag that the
			// callback no longer matches.
			final String viewKeyHead=cacheKeyHead+"_"+position;
			vh.ivItemPortrait.setTag(viewKeyHead);
			// The same string serves as both cache key and save name.
			this.setBackGround(blog.getUser().headImgUrl, R.drawable.sns_v2_content_user_default, vh.ivItemPortrait, 1, cacheKeyHead,cacheKeyHead,viewKeyHead);
			this.setUserType(vh.userType,blog.getUser().userType);
			vh.ivItemPortrait.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!NetUtil.checkNet(activity)) {
								Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
								return;
							}
							Bundle bundle = new Bundle();
							int userId = blog.getUser().userId;
							// The current user's id, trimmed, is compared as a string with the
							// author's numeric id. A match opens the own-blog view with an empty
							// bundle; any other id is passed as "userId".
							if(Constants.CURRENTUSER.userId.trim().equals(userId+"")){
								activity.setMainContent(SNSViewIndex.MY_BLOG, true, bundle);
							}else{
								bundle.putInt("userId", userId);
								activity.setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
							}
						}
					});
			//设置用户名
			if(blog.getUser().nickName==null||"".equals(blog.getUser().nickName))
				vh.tvItemUserName.setText(activity.getResources().getString(R.string.sns_blog_default_userName)+blog.getUser().userId);
			else 
				vh.tvItemUserName.setText(blog.getUser().nickName);
			//设置时间
			vh.tvItemBlogTime.setText(Util.formatData(blog.getAddTime(), "yyyy-MM-dd HH:mm"));
			//设置标题
			if(blog.getTitle()==null||"".equals(blog.getTitle()))
			{
				// Both visibility branches are set because recycled rows keep their previous
				// state.
				vh.tvItemBlogTile.setVisibility(View.GONE);
			}else
			{
				vh.tvItemBlogTile.setVisibility(View.VISIBLE);
				vh.tvItemBlogTile.setText(blog.getTitle());
			}
			// The cover is cached per blog id, while its view key also carries the position, as
			// the avatar key does.
			final String blogPicCoverKey = "thumbblogPic_"+blog.getBlogid();
			String blogPicCoverUrl = blog.getThumbBlogPic();
			if(blogPicCoverUrl!=null&&!"".equals(blogPicCoverUrl)){
				vh.ivItemBlogBookCover.setVisibility(View.VISIBLE);
				final String viewKeyBook=blogPicCoverKey+"_"+position;
				vh.ivItemBlogBookCover.setTag(viewKeyBook);
				this.setBackGround(blogPicCoverUrl, R.drawable.sns_v2_blog_pic_default, vh.ivItemBlogBookCover, 2, blogPicCoverKey,blogPicCoverKey,viewKeyBook);
			}else{
				vh.ivItemBlogBookCover.setVisibility(View.GONE);
			}
			//设置内容
			BlogContentView contentiew = new BlogContentView(activity);
			contentiew.setViewWidth(screenWidth-itemPaddLeft*2);
			contentiew.setFreedMany(false);
			contentiew.setContent(blog.getContent());
			contentiew.setShowAll(false);
			vh.llBogContentView.removeAllViews();
			// The container height is fixed to the height the content view reports for the given
			// width and text.
			vh.llBogContentView.getLayoutParams().height=contentiew.getViewHeight();
			vh.llBogContentView.addView(contentiew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the last row hides its divider; the other branch restores it on recycled rows.
			if(position==allBlogs.size()-1){
				blogitem.findViewById(R.id.ivBlogItemDivider).setVisibility(View.GONE);
			}else{
				blogitem.findViewById(R.id.ivBlogItemDivider).setVisibility(View.VISIBLE);
			}
			break;
		case COMMUNITY_ACTIVITY:
			// Activity rows are always inflated fresh, ignoring convertView.
			LinearLayout blogitem1 = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.sns_v2_blog_list_activity_item, null); 
			blogitem = blogitem1;
			TextView activityTitle = (TextView)blogitem1.findViewById(R.id.activity_title);
			ImageView blogImage = (ImageView)blogitem1.findViewById(R.id.activityPic);
			LinearLayout activityContentView = (LinearLayout)blogitem1.findViewById(R.id.activityContent);
			BlogActivities blogActivities = new BlogActivities();
			// The heading is a fixed string; only the content comes from the Blog.
			blogActivities.activityTitle = "今天社区活动咯"; 
			blogActivities.activityContent = allBlogs.get(position).getContent();
			activityTitle.setText(blogActivities.activityTitle);
			BlogContentView activityContent = new BlogContentView(activity);
			// This content is narrower than a post's by px2dp2px(200).
			activityContent.setViewWidth(screenWidth-itemPaddLeft*2-px2dp2px(200));
			activityContent.setFreedMany(false);
			activityContent.setContent(blogActivities.activityContent);
			activityContent.setShowAll(false);
			activityContentView.removeAllViews();
			activityContentView.getLayoutParams().height = activityContent.getViewHeight();
			activityContentView.addView(activityContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
			
		}
		// blogitem stays null only when the view type matches neither case.
		return blogitem;
	}
	
	/**
	  * 加载背景
	  * @param imageUrl 网络url
	  * @param defResource 默认资源
	  * @param view imageView视图
	  * @param type 1头像，2封面图
	  * @param cacheKey ImageManager cacheImages key
	  * @param saveName 图片保存的名字
	  * @param viewKey view的key
	  */
	private void setBackGround(String imageUrl, final int defResource, final ImageView view, int type,
			final String cacheKey,final String saveName,final String viewKey) {
		// An empty or null URL shows the default at once. Otherwise loadDrawable returns a cached
		// drawable or null, and it may later call imageLoaded with the result.
		try{
			if(imageUrl==null||"".equals(imageUrl)){
				view.setImageResource(defResource);
			}else{
				Drawable cachedImage = imageManager.loadDrawable(activity, imageUrl, type,
						cacheKey, saveName,viewKey, new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String viewKey) {
								// The lookup goes through the list by tag, so if the row was
								// rebound to another position, no view matches and the late image
								// is dropped.
								ImageView imageViewByTag = (ImageView) listView.findViewWithTag(viewKey);
								if (imageViewByTag != null) {
									if(imageDrawable!=null){
										// Drawables are cast to BitmapDrawable, and a null result
										// falls back to the default.
										BitmapDrawable bd = (BitmapDrawable) imageDrawable;
										imageViewByTag.setImageBitmap(bd.getBitmap());
									}else {
										imageViewByTag.setImageResource(defResource);
									}
								}
							}
						});
				if(cachedImage!=null){
					BitmapDrawable bd = (BitmapDrawable) cachedImage;
					view.setImageBitmap(bd.getBitmap());
				}else{
					view.setImageResource(defResource);
				}
			}
		}catch (Exception e) {
			// Any Exception or OutOfMemoryError during loading leaves the default image showing.
			view.setImageResource(defResource);
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			view.setImageResource(defResource);
			e.printStackTrace();
		}
	}
	
	private int px2dp2px(float size){
		// The size is divided by 1.5 and rounded to whole dp before conversion, so 24 becomes
		// (int)(16 + 0.5) = 16 dp and 16 becomes 11 dp.
		int dip = (int)(size/1.5 + 0.5);
		return Util.dip2px(activity, dip);
	}
	
	/**
	 * 根据用户类型显示标志
	 */
	private void setUserType(View view ,String type){
		// Visibility is reset first because a recycled view may have hidden the badge for an
		// earlier row.
		view.setVisibility(View.VISIBLE);
		int rId = -1;
		// "2" and "1" pick badges; any other value, including "0", null or empty, hides the badge.
		if("2".equals(type)){
			rId = R.drawable.sns_v2_1_person_photo_jg02;
		}else if("1".equals(type)){
			rId = R.drawable.sns_v2_1_person_photo_zj02;
		}else{
			view.setVisibility(View.GONE);
			return;
		}
		view.setBackgroundResource(rId);
	}
}
