/*
 * Builds one request object for each social-feed operation and hands it to the shared HttpService
 * for sending. The operations cover feed pages, comments, follows, favourites, publishing,
 * reading-progress sync and account binding. Every public method does the same two steps: it
 * builds the request from the stored Context, the caller's arguments and the callback, then passes
 * it to HttpService.getInstance().sendHttpRequest. No method returns a value or keeps per-call
 * state, so the callback carried inside the request is the caller's only link to the outcome.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.AddBlogDiscussRequest;
import com.zalbera.android.api.request.sns.BoundSinaWeiboRequest;
import com.zalbera.android.api.request.sns.CollectionBlogRequest;
import com.zalbera.android.api.request.sns.DeleteBlogDiscussRequest;
import com.zalbera.android.api.request.sns.DeleteBlogRequest;
import com.zalbera.android.api.request.sns.DeleteFavBlogRequest;
import com.zalbera.android.api.request.sns.GetAddAttentionRequest;
import com.zalbera.android.api.request.sns.GetBlogDetailRequest;
import com.zalbera.android.api.request.sns.GetBlogDiscussRequest;
import com.zalbera.android.api.request.sns.GetBlogListRequest;
import com.zalbera.android.api.request.sns.GetBookBlogListInfoRequest;
import com.zalbera.android.api.request.sns.GetCancelAttentionRequest;
import com.zalbera.android.api.request.sns.GetLabelBlogListInfoRequest;
import com.zalbera.android.api.request.sns.GetMyCollectionBlogListRequest;
import com.zalbera.android.api.request.sns.GetOtherPersonBlogListRequest;
import com.zalbera.android.api.request.sns.GetThreeActiveUserRequest;
import com.zalbera.android.api.request.sns.PublishBlogRequest;
import com.zalbera.android.api.request.sns.SyncReadProgressRequest;
import com.zalbera.android.api.request.sns.SyncReadTimeRequest;
import com.zalbera.android.api.request.sns.TopActivityRequest;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.vo.Blog;

public class BlogService {

	/**
	 * Shared instance, created lazily by getInstance and kept for as long as the class is loaded.
	 */
	private static BlogService instance;
	
	/**
	 * Context placed into every request built here; it is set once, from the first getInstance
	 * call.
	 */
	private Context context;
	
	private BlogService(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The instance is created only on the first call; later calls ignore their context argument
	 * and keep using the first one.
	 */
	public static BlogService getInstance(Context context){
		if(instance == null){
			instance = new BlogService(context);
		}
		return instance;
	}
	
	/**
	 * 圈子
	 * @param callBack
	 */
	public void getBlogListRequest(IViewCallBack callBack,int cpage,int pageSize,String timeStamp,String direction) {
		// cpage and pageSize pick the page, while timeStamp and direction are forwarded unchanged,
		// in that order, after them.
		GetBlogListRequest request = new GetBlogListRequest(context, callBack,cpage,pageSize,timeStamp,direction);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取我的收藏
	 * @param callBack
	 */
	public void getMyCollectionBlogListRequest(IViewCallBack callBack,int cpage,int pageSize){
		GetMyCollectionBlogListRequest request = new GetMyCollectionBlogListRequest(context,callBack,cpage,pageSize);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取其他人圈子
	 * @param callBack
	 * @param userId
	 * @param cpage
	 * @param pageSize
	 * @param timeStamp
	 * @param direction
	 */
	public void getOtherPersonBlogRequest(IViewCallBack callBack,int userId,int cpage,int pageSize,String timeStamp,String direction)
	{
		// Takes the same paging arguments as getBlogListRequest, with userId placed before them in
		// the request constructor.
		GetOtherPersonBlogListRequest request = new GetOtherPersonBlogListRequest(context, callBack, userId, cpage, pageSize, timeStamp, direction);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取活跃用户
	 * @param callBack
	 * @param amount
	 */
	public void getThreeActiveUserRequest(IViewCallBack callBack,int amount)
	{
		// The number of users asked for comes only from amount; nothing here limits it to three.
		GetThreeActiveUserRequest request = new GetThreeActiveUserRequest(context, callBack, amount);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * Sends an add-attention request for friendUserId; getCancelAttentionRequest below sends the
	 * matching cancel request with the same kind of id.
	 */
	public void getAddAttentionRequest(IViewCallBack callBack,int friendUserId)
	{
		GetAddAttentionRequest request = new GetAddAttentionRequest(context, callBack, friendUserId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	public void getCancelAttentionRequest(IViewCallBack callBack,int friendUserId)
	{
		GetCancelAttentionRequest request = new GetCancelAttentionRequest(context, callBack, friendUserId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 发布圈子
	 * @param callBack
	 * @param blog
	 * @param data
	 */
	public void publisBlogRequest(IViewCallBack callBack,Blog blog, byte[] data)
	{
		// The blog object and the data byte array go into a single request object rather than two
		// separate calls.
		PublishBlogRequest request = new PublishBlogRequest(context, callBack, blog, data);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取圈子详细信息
	 * @param callBack
	 * @param blogId
	 */
	public void getBlogDetailInfoRequest(IViewCallBack callBack,int blogId)
	{
		GetBlogDetailRequest request = new GetBlogDetailRequest(context, callBack, blogId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 添加圈子评论请求
	 * @param callBack
	 * @param blogId
	 */
	public void addBlogDiscussRequest(IViewCallBack callBack,String discussBlogContent,int blogId,String refUserId)
	{
		// refUserId is a String while blogId is an int; both are passed unchanged after the
		// comment text.
		AddBlogDiscussRequest request = new AddBlogDiscussRequest(context, callBack, discussBlogContent, blogId, refUserId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 标签圈子
	 * @param callBack
	 * @param labelName
	 */
	public void getLabelBlogListRequest(IViewCallBack callBack,int cpage,int pageSize,String timeStamp,String direction,String labelName)
	{
		// Takes getBlogListRequest's paging arguments in the same order, with labelName appended
		// last.
		GetLabelBlogListInfoRequest request = new GetLabelBlogListInfoRequest(context, callBack, cpage, pageSize, timeStamp, direction, labelName);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 书籍圈子
	 */
	public void getBookBlogListRequest(IViewCallBack callBack,int cpage,int pageSize,String timeStamp,String direction,String bookId)
	{
		// Same argument order as getLabelBlogListRequest, with the String bookId in place of
		// labelName.
		GetBookBlogListInfoRequest request = new GetBookBlogListInfoRequest(context, callBack, cpage, pageSize, timeStamp, direction, bookId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 删除圈子
	 * @param callBack
	 * @param blogId
	 */
	public void getDeleteBlogRequest(IViewCallBack callBack,String blogId)
	{
		// blogId is a String here, unlike the int blogId taken by getBlogDetailInfoRequest.
		DeleteBlogRequest request = new DeleteBlogRequest(context, callBack, blogId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 删除收藏圈子
	 * @param callBack
	 * @param favId
	 */
	public void getDeleteBlogByUserRequest(IViewCallBack callBack,String favId)
	{
		// Takes the favourite entry's own id (favId), not a blog id.
		DeleteFavBlogRequest request = new DeleteFavBlogRequest(context, callBack, favId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 删除圈子评论
	 * @param callBack
	 * @param discussId
	 */
	public void getDeleteBlogDiscuss(IViewCallBack callBack,String discussId)
	{
		// discussId identifies a single comment and is passed as a String.
		DeleteBlogDiscussRequest request = new DeleteBlogDiscussRequest(context, callBack, discussId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 同步阅读进度
	 * @param callBack
	 * @param url
	 * @param body
	 */
	public void getSyncReadProgressRequest(IViewCallBack callBack,String url,String body)
	{
		// The caller supplies both the target url and the body text; this method adds nothing to
		// either.
		SyncReadProgressRequest request = new SyncReadProgressRequest(context, callBack, url, body);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 同步阅读时长
	 * @param callBack
	 * @param url
	 * @param body
	 */
	public void getSyncReadTimeRequest(IViewCallBack callBack,String url,String body)
	{
		// Same shape as getSyncReadProgressRequest: the url and body come entirely from the
		// caller.
		SyncReadTimeRequest request = new SyncReadTimeRequest(context, callBack, url, body);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * Argument order differs from the list methods: pageSize comes before cpage and direction
	 * before timeStamp, and the request constructor takes them in that same order, so callers must
	 * not swap them.
	 */
	public void GetBlogDiscussRequest(IViewCallBack callBack,int pageSize,int cpage,int blogId,String direction,String timeStamp)
	{
		GetBlogDiscussRequest request = new GetBlogDiscussRequest(context, callBack, pageSize, cpage, blogId, direction, timeStamp);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 对话添加收藏
	 * @param callBack
	 */
	public void getCollectonBlogRequest(IViewCallBack callBack,int activityId)
	{
		// The id parameter is named activityId and is the only value sent besides the callback.
		CollectionBlogRequest request = new CollectionBlogRequest(context, callBack, activityId);
		HttpService.getInstance().sendHttpRequest(request);
	}

	/**
	 * 获取活动
	 * @param callBack
	 */
	public void getTopActivityRequest(IViewCallBack callBack)
	{
		// Built from the context and callback alone, with no paging or id arguments.
		TopActivityRequest request = new TopActivityRequest(context, callBack);
		HttpService.getInstance().sendHttpRequest(request);
	}

	/**
	 * 绑定新浪微博
	 * @param callBack
	 */
	public void getBoundSinaRequest(IViewCallBack callBack,String snsType,String uId,String nickName)
	{
		// snsType, uId and nickName are all forwarded as strings, in this order.
		BoundSinaWeiboRequest request = new BoundSinaWeiboRequest(context, callBack,snsType,uId,nickName);
		HttpService.getInstance().sendHttpRequest(request);
	}

}
