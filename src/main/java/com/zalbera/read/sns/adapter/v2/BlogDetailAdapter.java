/*
 * Binds a blog post's detail list: row 0 shows the main post from headBlog and each later row
 * shows one entry of discussBlogs. The main post uses one of two layouts, picked by its content
 * type. It is inflated fresh on every call, while comment rows reuse convertView only when it
 * already holds the comment layout. Images go through ImageManager: each ImageView is tagged with
 * a key, and the load callback finds the view in listView by that key, so a recycled row never
 * gets an image meant for another. The share button of the main post is kept so getLocationView
 * can hand it out.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogItemViewHolder;
import com.zalbera.android.api.vo.DiscussBlog;
import com.zalbera.android.api.vo.DiscussBlogViewHolder;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.dialog.HelpDialog;
import com.zalbera.read.sns.view.v2.BlogContentView;
import com.zalbera.read.sns.view.v2.MyCollectionBlogListView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.util.List;

/**
 * 博客评论列表适配器
 */
public class BlogDetailAdapter
	extends BaseAdapter {

	/**
	 * Tag passed to TW.log when a comment row is bound.
	 */
	public static final String TAG = "SnsSingleBlogAdapter";
	
	public static int TYPE_OWN_BLOG = 0;
	public static int TYPE_FORWARD = 1;


	private LayoutInflater inflater;	//layout装置器
	/**
	 * Read on every build of row 0, so it must be set before the list asks for position 0.
	 */
	public  Blog headBlog; 				//主博客
	/**
	 * May be null, which getCount treats as a list with the header row only.
	 */
	public  List<DiscussBlog> discussBlogs; //所有评论

	private ImageManager imageManager;    //图片异步下载管理器
	private Read365Activity context;
	int[] arr=new int[2];
	/**
	 * Width of the default display, read once in the constructor; the content width of the main
	 * post is derived from it.
	 */
	private int screenWidth;			// 屏幕宽度px

	/**
	 * Both paddings come from px2dp2px in the constructor: 16 gives 11 and 24 gives 16 before
	 * Util.dip2px is applied.
	 */
	private int itemPaddTop = 0;
	private int itemPaddLeft = 0;

	/**
	 * Searched by tag in the image callback to reach the ImageView that still shows a given key.
	 */
	private ListView listView;

	/**
	 * The context is cast to both Read365Activity and Activity, so any other Context type fails
	 * here with a ClassCastException.
	 */
	public BlogDetailAdapter(Context context, ListView lv, List<DiscussBlog> list, Blog header) {
		this.context = (Read365Activity)context;
		this.discussBlogs = list;
		inflater = LayoutInflater.from(context);
		this.headBlog = header;
		imageManager = ImageManager.getInstance();
		this.listView = lv;
		screenWidth = ( (Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		itemPaddTop = px2dp2px(16);
		itemPaddLeft = px2dp2px(24);
	}

	@Override
	public int getCount() {
		// One header row plus one row per comment; for example, 3 comments give 4 rows, and
		// positions 1 to 3 map to list indexes 0 to 2.
		if (discussBlogs == null) return 1;
		return 1 + discussBlogs.size();
	}

	/**
	 * Rows are built straight from headBlog and discussBlogs in getView, so no item object or id
	 * is supplied.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Row 0 is disabled, so the ListView treats only comment rows as clickable and selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (position == 0) return false;
		else return true;
	}

	/**
	 * vh is created once and its fields are reassigned on every header build; dvh points at the
	 * holder of the comment row bound last; v keeps the share button for getLocationView.
	 */
	BlogItemViewHolder vh;
	DiscussBlogViewHolder dvh;
	View v;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The header ignores convertView and inflates anew each time, so changes to headBlog show
		// up on the next bind.
		if (position == 0) {//显示主博客主体信息
			if(vh == null){
				vh = new BlogItemViewHolder();
			}
			View view;
			if("activity".equals(headBlog.getContentType())){//活动博客
				LinearLayout convert_view = (LinearLayout)inflater.inflate(R.layout.sns_v2_blog_list_activity_detail, null);
				view = convert_view;
				convert_view.findViewById(R.id.activity_item).setPadding(itemPaddLeft, itemPaddTop, itemPaddLeft, 0);

				TextView activity_title = (TextView)convert_view.findViewById(R.id.activity_title);
				ImageView activityPic = (ImageView)convert_view.findViewById(R.id.activityPic);
				LinearLayout activityContentView = (LinearLayout)convert_view.findViewById(R.id.activityContent);

				TextView textView = ((TextView) convert_view.findViewById(R.id.tvDiscussCount));
				textView.setVisibility(View.VISIBLE);
				textView.setText("评论 (" + headBlog.getDiscussCount() + ")");
				if(headBlog.getDiscussCount() > 0)
					convert_view.findViewById(R.id.flAngle).setVisibility(View.VISIBLE);
				else
					convert_view.findViewById(R.id.flAngle).setVisibility(View.GONE);
				convert_view.findViewById(R.id.ivBlogItemDivider).setVisibility(View.GONE);

				activity_title.setText(headBlog.getTitle());
				// Both keys come from the activity id; the cache key doubles as the view tag here,
				// with no position suffix.
				String activityCachKey = "activity"+headBlog.getActivityId()+"_activity";
				String realFileName = "activity"+headBlog.getActivityId();
				String activityUrl = headBlog.getBlogPic();
				if(activityUrl != null && !"".equals(activityUrl)) {
					activityPic.setVisibility(View.VISIBLE);
					activityPic.setTag(activityCachKey);
					// Type 2 is also used for the blog picture below, and type 1 for avatars;
					// ImageManager receives it unchanged.
					setBackGround(activityUrl, R.drawable.sns_v2_blog_pic_default, activityPic, 2, activityCachKey, realFileName, activityCachKey);
				}else {
					activityPic.setVisibility(View.GONE);
				}
				BlogContentView activityContent = new BlogContentView(context);
				// The content view is told its width (screen width minus the left and right item
				// padding) so it can compute its height before layout.
				activityContent.setViewWidth(screenWidth - itemPaddLeft * 2);
				activityContent.setShowAll(true);
				activityContent.setContent(headBlog.getContent());

				activityContentView.removeAllViews();
				// The container height is fixed to the height reported by BlogContentView before
				// the view is added, because setShowAll(true) asks it to render the full text.
				activityContentView.getLayoutParams().height = activityContent.getViewHeight();
				activityContentView.addView(activityContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}else{//非活动博客
				LinearLayout convert_view = (LinearLayout)inflater.inflate(R.layout.sns_v2_blogdetail_list_item, null);
				view = convert_view;
				// userhead portrait
				vh.ivItemPortrait = (ImageView) convert_view.findViewById(R.id.ivBlogIvHead);
				vh.tvItemUserName = (TextView) convert_view.findViewById(R.id.tvBlogUserName);
				vh.tvItemBlogTile = (TextView) convert_view.findViewById(R.id.tvBlogTitle);
				vh.ivItemBlogBookCover = (ImageView) convert_view.findViewById(R.id.ivBlogContentImage);
				vh.tvBlogType = (TextView) convert_view.findViewById(R.id.tvblogType);
				vh.tvItemBlogTime = (TextView) convert_view.findViewById(R.id.tvBlogTime);
				vh.llBogContentView = (LinearLayout) convert_view.findViewById(R.id.llBlogContent);
				vh.userType = (ImageView) convert_view.findViewById(R.id.userType);

				// set padding
				convert_view.findViewById(R.id.blogItem).setPadding(itemPaddLeft, itemPaddTop, itemPaddLeft, 0);

				//setdata
				String headBigKey = "head_small_" + headBlog.getUser().userId;
				// The tag adds the position, so the header avatar and a comment avatar by the same
				// user get different tags while sharing one cache key.
				String headBigKey_p = headBigKey + "_" + position;
				vh.ivItemPortrait.setTag(headBigKey_p);
				setBackGround(headBlog.getUser().headImgUrl, R.drawable.sns_v2_content_user_default, vh.ivItemPortrait, 1, headBigKey, headBigKey, headBigKey_p);
				setUserType(vh.userType, headBlog.getUser().userType);
				vh.ivItemPortrait.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						int userid=headBlog.getUser().userId;
						// The trimmed id string of the signed-in user is compared with the
						// author's int id as text; your own post opens MY_BLOG with an empty
						// bundle, and any other post opens OTHER_PERSONAL_BLOG with the userId.
						if(Constants.CURRENTUSER != null && Constants.CURRENTUSER.userId.trim().equals(userid+"")){
							//如果这个是我的博客，我就直接跳到我的列表去看
							context.setMainContent(SNSViewIndex.MY_BLOG, true, bundle);
						}else{
							bundle.putInt("userId", userid);
							//另一个人的博客页面
							context.setMainContent(SNSViewIndex.OTHER_PERSONAL_BLOG, true, bundle);
						}
					}

				});
				if (headBlog.getUser().nickName != null && !"".equals(headBlog.getUser().nickName)) {
					vh.tvItemUserName.setText(headBlog.getUser().nickName);
				} else {
					// A missing or empty nickname falls back to a string resource followed by the
					// user id.
					vh.tvItemUserName.setText(context.getResources().getString(R.string.sns_blog_default_userName) + headBlog.getUser().userId);
				}

				// blog time
				vh.tvItemBlogTime.setText(Util.formatData(headBlog.getAddTime(), "yyyy-MM-dd HH:mm"));

				if (headBlog.getTitle() != null  && !"".equals(headBlog.getTitle())) {
					vh.tvItemBlogTile.setVisibility(View.VISIBLE);
					vh.tvItemBlogTile.setText(headBlog.getTitle());
				} else {
					vh.tvItemBlogTile.setVisibility(View.GONE);
				}

				// blog book cover
				String blogPicUrl = headBlog.getBlogPic();
				String blogPicKey = "blogPic_" + headBlog.getBlogid();
				if(blogPicUrl != null && !"".equals(blogPicUrl)) {
					vh.ivItemBlogBookCover.setVisibility(View.VISIBLE);
					String blogPicKeyPosition = blogPicKey + "_" + position;
					vh.ivItemBlogBookCover.setTag(blogPicKeyPosition);
					setBackGround(blogPicUrl, R.drawable.sns_v2_blog_pic_default, vh.ivItemBlogBookCover, 2, blogPicKey, blogPicKey, blogPicKeyPosition);
				}else {
					vh.ivItemBlogBookCover.setVisibility(View.GONE);
				}

				// content
				BlogContentView contentiew = new BlogContentView(context);
				contentiew.setViewWidth(screenWidth - itemPaddLeft * 2);
				contentiew.setShowAll(true);
				contentiew.setContent(headBlog.getContent());

				vh.llBogContentView.removeAllViews();
				vh.llBogContentView.getLayoutParams().height = contentiew.getViewHeight();
				vh.llBogContentView.addView(contentiew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				String blogContentType = headBlog.getContentType();
				// Any content type other than "blog" shows a book label, but only when a book with
				// a non-empty name is attached; the label text comes from getPostion.
				if(!"blog".equals(blogContentType)){
					String bookName = "";
					int bookId = 0;
					if(headBlog.getBook() != null){
						bookName = headBlog.getBook().bookName;
						bookId = headBlog.getBook().bookId;
					}
					if(!"".equals(bookName)){
						vh.tvBlogType.setVisibility(View.VISIBLE);					
						vh.tvBlogType.setText(getPostion(bookName, blogContentType));
						
						final int postionBookId = bookId;
						vh.tvBlogType.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// A bookId of 0 means no book was found, so the click does
								// nothing.
								if(postionBookId!=0){
									bundle.putString("bookId", postionBookId+"");
									context.setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
								}	
							}
						});
					}else{
						vh.tvBlogType.setVisibility(View.GONE);
					}	
				}else{
					vh.tvBlogType.setVisibility(View.GONE);
				}
				
				// 内容用户操作（分享，收藏）
				LinearLayout btn_layout = (LinearLayout) convert_view.findViewById(R.id.blog_detail_btn);
				btn_layout.setVisibility(View.VISIBLE);
				// Stored so that getLocationView returns the share button of the header built
				// last.
				setLoaction(convert_view.findViewById(R.id.blog_share));
				convert_view.findViewById(R.id.blog_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.shareWeiBo(context,"#Read365阅读领袖#为大家分享帖子#"+headBlog.getContent());
					}
				});
				// On your own post the collection button is hidden with INVISIBLE, which keeps its
				// space in the row.
				if (Constants.CURRENTUSER != null && Constants.CURRENTUSER.userId.trim().equals(headBlog.getUser().userId + "")) {
					convert_view.findViewById(R.id.blog_collection).setVisibility(View.INVISIBLE);
				} else {
					convert_view.findViewById(R.id.blog_collection).setVisibility(View.VISIBLE);
					convert_view.findViewById(R.id.blog_collection).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BlogService blogService = BlogService.getInstance(context);
							blogService.getCollectonBlogRequest(new IViewCallBack() {
								@Override
								public void loadDataErrorCallback(int errorCode, String errorStr) {
									// Error code 411 gets the "already collected" toast; every
									// other code gets the retry toast.
									if (errorCode == 411) {//已经收藏过了
										Toast.makeText(context, "已经收藏过了", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "收藏失败,请重试", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void loadDataCallBack(Object[] result) {
									// Sets the static isNeedLoad flag on MyCollectionBlogListView
									// before confirming with a toast.
									MyCollectionBlogListView.isNeedLoad = true;
									Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
								}
							},headBlog.getActivityId());
						}
					});
				}
				TextView textView = ((TextView) convert_view.findViewById(R.id.tvDiscussCount));
				textView.setVisibility(View.VISIBLE);
				textView.setText("评论 (" + headBlog.getDiscussCount() + ")");
				// The corner marker under the count is shown only when the post has at least one
				// comment.
				if(headBlog.getDiscussCount() > 0)
				convert_view.findViewById(R.id.flAngle).setVisibility(View.VISIBLE);
				else
				convert_view.findViewById(R.id.flAngle).setVisibility(View.GONE);
				convert_view.findViewById(R.id.ivBlogItemDivider).setVisibility(View.GONE);
			}




			return view;

		} else {//显示评论信息
			View convert_view = null;
			// With no comments this returns null; getCount then reports only the header, so this
			// branch is only reached if the list and the count disagree.
			if(discussBlogs == null || discussBlogs.size() < 1) return null;

			// The adapter declares no view types, so the ListView may offer the header layout for
			// reuse; checking for ivReplayUserhead keeps the header layout out of comment rows.
			if (convertView != null && convertView.findViewById(R.id.ivReplayUserhead) != null) {
				convert_view = convertView;
				dvh = (DiscussBlogViewHolder) convert_view.getTag();
			} else {
				convert_view = inflater.inflate(R.layout.sns_v2_blog_detail_discuss, null);
				dvh = new DiscussBlogViewHolder();
				convert_view.setTag(dvh);
				dvh.rplayUserHead = (ImageView) convert_view.findViewById(R.id.ivReplayUserhead);
				dvh.rplayUserName = (TextView) convert_view.findViewById(R.id.tvRplayBlogUserName);
				dvh.rplayTime = (TextView) convert_view.findViewById(R.id.tvRplayTime);
				dvh.rplayContent = (TextView) convert_view.findViewById(R.id.tvRplayContent);
				dvh.userType = (ImageView) convert_view.findViewById(R.id.userType);
			}

			// Row positions are shifted by one for the header, so position 1 is the first comment.
			DiscussBlog discussBlog = discussBlogs.get(position - 1);

			//setdata
			TW.log(TAG, "dvh.rplayUserHead = " + dvh.rplayUserHead);
			String headSmallKey = "head_small_" + discussBlog.getUser().userId;
			String headSmallKey_p = headSmallKey + "_" + position;
			dvh.rplayUserHead.setTag(headSmallKey_p);
			setBackGround(discussBlog.getUser().headImgUrl, R.drawable.sns_v2_content_user_default, dvh.rplayUserHead, 1, headSmallKey, headSmallKey, headSmallKey_p);
			setUserType(dvh.userType, discussBlog.getUser().userType);

			String showUserName = discussBlog.getUser().nickName;
			String refUserName = "";
			String refUserId = discussBlog.getRefUserId();

			if (showUserName == null || "".equals(showUserName)) {
				showUserName = "书友" + discussBlog.getUser().userId;
			}

			// A reply target is appended to the name: "A" replying to "B" shows "A  @B", and with
			// no ref name it shows "A  @书友" followed by refUserId.
			if (refUserId != null && !"".equals(refUserId)) {
				refUserName = discussBlog.getRefUserName();
				if (refUserName != null && !"".equals(refUserName)) {
					refUserName = "  @" + refUserName;
				} else {
					refUserName = "  @书友" + refUserId;
				}
			}
			dvh.rplayUserName.setText(showUserName + refUserName);
			dvh.rplayTime.setText(Util.formatData(discussBlog.getAddTime(), "yyyy-MM-dd HH:mm"));
			dvh.rplayContent.setText(discussBlog.getContent());
			// The last comment hides its divider; with 3 comments, position 3 gives index 2, which
			// equals size minus 1.
			if (position-1 == discussBlogs.size() - 1)
				convert_view.findViewById(R.id.ivDiscussDivider).setVisibility(View.INVISIBLE);
			else
				convert_view.findViewById(R.id.ivDiscussDivider).setVisibility(View.VISIBLE);
			return convert_view;
		}
	}

	/**
	 * Shows the drawable that loadDrawable returns at once, or the default resource when it
	 * returns null or the url is empty. When ImageManager later calls the callback, the image is
	 * applied only to the view in listView that still carries viewKey. Drawables are cast to
	 * BitmapDrawable.
	 */
	private void setBackGround(String url, final int defBgResure, final ImageView view, int type,
	                           String fileName, String realFileName, final String viewKey) {
		try {
			if (url != null && !"".equals(url)) {
				Drawable drawable = imageManager.loadDrawable(context,url, type, fileName, realFileName, viewKey, new ImageManager.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String viewKey) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(viewKey);
						if (imageViewByTag != null) {
							if (imageDrawable != null) {
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								imageViewByTag.setImageBitmap(bd.getBitmap());
							} else {
								imageViewByTag.setImageResource(defBgResure);
							}
						}
					}
				});

				if (drawable != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					view.setImageBitmap(bd.getBitmap());
				} else {
					view.setImageResource(defBgResure);
				}


			} else {
				view.setImageResource(defBgResure);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			view.setImageResource(defBgResure);
			e.printStackTrace();
		}
	}

	/**
	 * The input is divided by 1.5 and rounded half up: 16 gives 10.67 + 0.5 = 11.17, truncated to
	 * 11, and 11 is passed to Util.dip2px.
	 */
	private int px2dp2px(float px) {
		int dp = (int) (px / 1.5 + 0.5);
		return Util.dip2px(context, dp);
	}


	/**
	 * @param bookName 书名
	 * @param type 内容类别
	 * @return 形如：《书名》评论
	 */

	private String getPostion(String bookName, String type) {
		// Types other than the three known ones get an empty suffix, leaving just "《bookName》".
		String end = "";
		
		if(Blog.mTypeDiscuss.equals(type)){
			end = Util.getStringText(context, R.string.sns_v2_discuss);
		}else if(Blog.mTypeNote.equals(type)){
			end = Util.getStringText(context, R.string.sns_v2_note);
		}else if(Blog.mTypeSummary.equals(type)){
			end = Util.getStringText(context, R.string.sns_v2_summary);
		}
		return "《" + bookName + "》" + end;
	}

	public View getLocationView(){
		return v;
	}
	private void setLoaction(View v){
		this.v=v;
	}
	//评论帮助提示
		private void showHelper(View v){
			int[] arr=new int[2];
			v.getLocationInWindow(arr);
			HelpDialog.Builder builder=new HelpDialog.Builder(context, R.layout.sns_v2_blogdetail_helper);
			builder.create().show();
			LinearLayout layout=(LinearLayout)builder.getContentView().findViewById(R.id.rl1);
			RelativeLayout.LayoutParams  params=(RelativeLayout.LayoutParams)layout.getLayoutParams();
			Util.measureView(layout,params);
			params.topMargin=arr[1]-layout.getMeasuredHeight();
			params.leftMargin= arr[0]-layout.getMeasuredWidth()+v.getMeasuredWidth();
		}

	/**
	 * 设置用户类型
	 * @param view
	 * @param type
	 */
	private  void setUserType(View view,String type){
		// Only "2" and "1" pick a badge; any other value, null included, hides the view and
		// returns before a background is set.
		int rId = -1;
		view.setVisibility(View.VISIBLE);
		if ("2".equals(type)){
			rId = R.drawable.sns_v2_1_person_photo_jg02;
		}else if ("1".equals(type)){
			rId = R.drawable.sns_v2_1_person_photo_zj02;
		}else{
			view.setVisibility(View.GONE);
			return;
		}

		view.setBackgroundResource(rId);
	}
}
