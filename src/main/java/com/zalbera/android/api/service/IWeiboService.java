package com.zalbera.android.api.service;

/**
 * Each method is void and takes an IViewCallBack first. The request runs asynchronously, and any
 * outcome arrives later through the implementation's listeners, never as a return value. Paging
 * and feature values are ints in getFriendsTimeline and getTopics but Strings in the other
 * methods, so there callers format them themselves. The snake_case parameter names, such as
 * since_id and is_comment, match the request keys the implementation sends.
 */
public interface IWeiboService {

	/**
	 * 获取当前用户的关注人微博列表
	 * 
	 * @param callBack
	 * @param count
	 * @param page
	 * @param feature
	 */
	public void getFriendsTimeline(IViewCallBack callBack, int count, int page, int feature);

	/**
	 * 获取用户信息
	 * 
	 * @param callBack
	 * @param source
	 * @param uid
	 */
	public void userShow(IViewCallBack callBack, String source, String uid);

	/**
	 * 评论一条微博
	 * 
	 * @param callBack
	 * @param comment
	 * @param id
	 */
	public void commentsWeibo(IViewCallBack callBack, String comment, String id);

	/**
	 * 发布微博
	 * 
	 * @param callBack
	 * @param file
	 * @param status
	 * @param lon
	 * @param lat
	 */
	public void sendWeibo(IViewCallBack callBack, String file, String status, String lon, String lat);

	/**
	 * 获取用户发布的微博信息列表
	 * 
	 * @param callBack
	 * @param source
	 * @param uid
	 * @param since_id
	 * @param max_id
	 * @param feature
	 * @param base_app
	 * @param trim_user
	 */
	public void getUserTimeline(IViewCallBack callBack, String source, String uid, String since_id, String max_id, String feature, String base_app, String trim_user);

	/**
	 * 获取用户发布的微博ID列表
	 * 
	 * @param callBack
	 * @param source
	 * @param uid
	 * @param since_id
	 * @param max_id
	 * @param feature
	 * @param base_app
	 */
	public void getUserWeiboIds(IViewCallBack callBack, String source, String uid, String since_id, String max_id, String feature, String base_app);

	/**
	 * 批量获取用户的粉丝数、关注数、微博数
	 * 
	 * @param callBack
	 * @param source
	 * @param uids
	 */
	public void userCounts(IViewCallBack callBack, String source, String uids);

	/**
	 * 获取某话题的微博内容
	 * 
	 * @param callBack
	 * @param topic
	 * @param count
	 * @param page
	 */
	public void getTopics(IViewCallBack callBack, String topic, int count, int page);

	/**
	 * 关注一个用户
	 * 
	 * @param callBack
	 * @param source
	 * @param uid
	 */
	public void friendShipsCreate(IViewCallBack callBack, String source, String uid);

	/**
	 * 退出登录，无返回值。
	 * 
	 * @param callBack
	 * @param source
	 */
	public void accountEnd(IViewCallBack callBack, String source);

	/**
	 * 转发一条微博
	 * 
	 * @param callBack
	 * @param source
	 * @param id
	 * @param status
	 * @param is_comment
	 */
	public void repost(IViewCallBack callBack, String source, String id, String status, String is_comment);

	/**
	 * 删除某一条微博信息
	 * 
	 * @param callBack
	 * @param source
	 * @param id
	 */
	public void destroyWeiboInfo(IViewCallBack callBack, String source, String id);

	/**
	 * 获取某条微博的评论列表
	 * 
	 * @param callBack
	 * @param source
	 * @param id
	 * @param since_id
	 * @param max_id
	 * @param filter_by_author
	 */
	public void showWeiboCommentList(IViewCallBack callBack, String source, String id, String since_id, String max_id, String filter_by_author);

	/**
	 * 回复一条评论信息
	 * 
	 * @param callBack
	 * @param cid
	 * @param id
	 * @param comment
	 */
	public void commentsReply(IViewCallBack callBack, String cid, String id, String comment);
}
