/*
 * Builds one request object for each book-store query or action and hands it to the shared
 * HttpService. Every public method builds the request from the stored Context, the callback and
 * its own arguments, then calls sendHttpRequest; none returns a result or keeps state between
 * calls. getInstance creates the single instance lazily and keeps the Context from the first call.
 * The order of the paging pair (cpage, pageSize) changes from method to method, so each call must
 * follow its own signature exactly.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.CollectBookRequest;
import com.zalbera.android.api.request.sns.GetBookByLabelNameRequest;
import com.zalbera.android.api.request.sns.GetBookCategoryRequest;
import com.zalbera.android.api.request.sns.GetBookDetailRequest;
import com.zalbera.android.api.request.sns.GetBookInfoListRequest;
import com.zalbera.android.api.request.sns.GetBookInfoRequest;
import com.zalbera.android.api.request.sns.GetBookRecommenInfoRequest;
import com.zalbera.android.api.request.sns.GetCategoryListRequest;
import com.zalbera.android.api.request.sns.GetCategoryRightListRequest;
import com.zalbera.android.api.request.sns.GetDriftBookListRequest;
import com.zalbera.android.api.request.sns.GetHotLabelRequest;
import com.zalbera.android.api.request.sns.GetHotSpecialListRequest;
import com.zalbera.android.api.request.sns.GetListenBookDetailAndChapterRequest;
import com.zalbera.android.api.request.sns.GetListenBookDetailRequest;
import com.zalbera.android.api.request.sns.GetListenBookListRequest;
import com.zalbera.android.api.request.sns.GetListenChapterRequset;
import com.zalbera.android.api.request.sns.GetListenPromotionActionRequest;
import com.zalbera.android.api.request.sns.GetListenResourceByChapterRequest;
import com.zalbera.android.api.request.sns.GetManagerHotLabelRequest;
import com.zalbera.android.api.request.sns.GetPublisherListRequest;
import com.zalbera.android.api.request.sns.GetRefinedBookListRequest;
import com.zalbera.android.api.request.sns.GetRelativeBookRequest;
import com.zalbera.android.api.request.sns.GetSearchWordsBookListRequest;
import com.zalbera.android.api.request.sns.GetSearchWordsSnsListRequest;
import com.zalbera.android.api.request.sns.GetSearchWordsUserListRequest;
import com.zalbera.android.api.request.sns.GetSpecialDetailRequest;
import com.zalbera.android.api.request.sns.GetTopBookListRequest;
import com.zalbera.android.api.request.sns.SendDriftBookRequest;
import com.zalbera.android.api.request.sns.SendDriftBookStoreRequest;
import com.zalbera.android.api.service.IViewCallBack;

import java.io.File;
import java.util.Map;

/**
 * 获取书城目录服务类
 */
public class BookStoreService {
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static BookStoreService instance;
	
	/**
	 * Context copied into every request; set once from the first getInstance call.
	 */
	private Context context;
	
	private BookStoreService(Context context){
		this.context = context;
	}
	
	/**
	 * Only the first call's context is stored; later context arguments are ignored.
	 */
	public static BookStoreService getInstance(Context context){
		if(instance == null){
			instance = new BookStoreService(context);
		}
		return instance;
	}
	
	/**
	 * 获取畅销排行榜目录(左侧目录列表)请求
	 * @param callBack
	 */
	public void getBookCategoryRequest(IViewCallBack callBack){
		// Built from the context and callback alone; it takes no paging or id arguments.
		GetBookCategoryRequest request = new GetBookCategoryRequest(context, callBack);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取畅销排行榜右侧列表请求
	 * @param callBack
	 * @param catalogId
	 * @param cpage
	 * @param pageSize
	 */
	public void getBookCategoryListRequest(IViewCallBack callBack,String catalogId,int cpage,int pageSize){
		// catalogId is a String, followed by cpage and then pageSize.
		GetCategoryListRequest request = new GetCategoryListRequest(context, callBack, catalogId, cpage, pageSize);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取畅销排行榜列表右侧推荐音频列表
	 * @param callBack
	 */
	public void getBookCategoryRightListRequest(IViewCallBack callBack)
	{
		// Takes no arguments besides the callback.
		GetCategoryRightListRequest request = new GetCategoryRightListRequest(context, callBack);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取热点列表
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 * @param publisherId
	 */
	public void getSpecialListRequest(IViewCallBack callBack, int cpage, int pageSize,String publisherId)
	{
		// publisherId is a String appended after cpage and pageSize.
		GetHotSpecialListRequest request = new GetHotSpecialListRequest(context, callBack, cpage, pageSize,publisherId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取专题详细信息请求
	 * @param callBack
	 * @param specialId
	 */
	public void getSpecialDetailInfoRequest(IViewCallBack callBack,String specialId)
	{
		// specialId is passed as a String, unchanged.
		GetSpecialDetailRequest request = new GetSpecialDetailRequest(context, callBack, specialId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取热门标签 列表
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 * @param hotLabel
	 */
	public void getHotLabelRequest(IViewCallBack callBack, int cpage, int pageSize,int hotLabel)
	{
		// hotLabel is an int passed after the paging pair; how it is used is up to
		// GetHotLabelRequest.
		GetHotLabelRequest request = new GetHotLabelRequest(context, callBack, cpage, pageSize, hotLabel);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取管理标签列表请求
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 */
	public void getManagerHotLabelRequest(IViewCallBack callBack, int cpage, int pageSize)
	{
		// Same paging order as getHotLabelRequest, without the extra int.
		GetManagerHotLabelRequest request = new GetManagerHotLabelRequest(context, callBack, cpage, pageSize);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取活动列表请求
	 * @param callBack
	 * @param pageSize
	 * @param cpage
	 */
	public void getListenPromotionAction(IViewCallBack callBack, int pageSize, int cpage)
	{
		// pageSize comes before cpage here, the reverse of getHotLabelRequest, and the request
		// constructor takes them in this order.
		GetListenPromotionActionRequest request = new GetListenPromotionActionRequest(context, callBack, pageSize, cpage);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取有声书列表请求
	 * @param callBack
	 */
	public void getListenBookListRequest(IViewCallBack callBack, int pageSize, int cpage)
	{
		// pageSize before cpage, as in getListenPromotionAction.
		GetListenBookListRequest request = new GetListenBookListRequest(context, callBack, pageSize, cpage);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 有声书详情action
	 * @param callBack
	 * @param bookId
	 */
	public void getListenBookDetailAction(IViewCallBack callBack,String bookId)
	{
		// bookId is a String here, while getBookDetailRequest takes an int bookId.
		GetListenBookDetailRequest request = new GetListenBookDetailRequest(context, callBack, bookId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 有声书章节列表请求
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 * @param bookId
	 */
	public void getListenChapterRequset(IViewCallBack callBack, int cpage, int pageSize, String bookId)
	{
		// cpage then pageSize, then the String bookId; the combined detail-and-chapter method
		// below takes pageSize first.
		GetListenChapterRequset request = new GetListenChapterRequset(context, callBack, cpage, pageSize, bookId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取有声书详情+章节列表请求
	 * @param callBack
	 * @param pageSize
	 * @param cpage
	 * @param bookId
	 */
	public void getListenBookDetailAndChapterRequest(IViewCallBack callBack,int pageSize,int cpage,String bookId)
	{
		// A single request carries both the paging pair and bookId; pageSize precedes cpage,
		// unlike getListenChapterRequset.
		GetListenBookDetailAndChapterRequest request = new GetListenBookDetailAndChapterRequest(context, callBack, pageSize, cpage, bookId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 搜索词_搜索结果_更多圈子列表请求
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 * @param keyword
	 * @param direction
	 * @param timeStamp
	 */
	public void getSearchSnsListRequest(IViewCallBack callBack, int cpage, int pageSize,String keyword, String direction, String timeStamp)
	{
		// Paging pair first, then keyword, then direction before timeStamp;
		// BlogService.getBlogListRequest takes timeStamp before direction.
		GetSearchWordsSnsListRequest request = new GetSearchWordsSnsListRequest(context, callBack, cpage, pageSize, keyword, direction, timeStamp);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 搜索词_搜索结果_更多书籍列表请求
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 * @param keyword
	 */
	public void getSearchBookListRequest(IViewCallBack callBack,int cpage, int pageSize, String keyword)
	{
		// Arguments run cpage, pageSize, keyword, the same order as getSearchUserListRequest.
		GetSearchWordsBookListRequest request = new GetSearchWordsBookListRequest(context, callBack, cpage, pageSize, keyword);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 搜索词_搜索用户
	 * @param callBack
	 * @param cpage
	 * @param pageSize
	 * @param keyword
	 */
	public void getSearchUserListRequest(IViewCallBack callBack,int cpage, int pageSize, String keyword)
	{
		// Same order as getSearchBookListRequest, with no direction or timeStamp.
		GetSearchWordsUserListRequest request = new GetSearchWordsUserListRequest(context, callBack, cpage, pageSize, keyword);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取音频详细信息
	 * @param callBack
	 * @param bookId
	 */
	public void getBookDetailRequest(IViewCallBack callBack, int bookId)
	{
		// bookId is an int here.
		GetBookDetailRequest request = new GetBookDetailRequest(context, callBack, bookId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取相关音频列表
	 * @param callBack
	 * @param bookId
	 * @param cpage
	 * @param pageSize
	 */
	public void getRelativeBookRequest(IViewCallBack callBack,int bookId,int cpage,int pageSize)
	{
		// bookId leads, followed by cpage and then pageSize.
		GetRelativeBookRequest request = new GetRelativeBookRequest(context, callBack, bookId,cpage, pageSize);
		HttpService.getInstance().sendHttpRequest(request);
	}

	public void getBookRecommenInfoRequest(IViewCallBack callBack,String publisherId)
	{
		// publisherId is the only argument besides the callback.
		GetBookRecommenInfoRequest request = new GetBookRecommenInfoRequest(context, callBack, publisherId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	public void getPublisherListRequest(IViewCallBack callBack,int pageSize,int cpage)
	{
		// pageSize comes before cpage.
		GetPublisherListRequest request = new GetPublisherListRequest(context, callBack, pageSize, cpage);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取漂流书籍列表请求
	 * @param callBack
	 * @param start
	 * @param count
	 */
	public void GetDriftBookListRequest(IViewCallBack callBack,int start,int count)
	{
		// Pages by start and count rather than cpage and pageSize; both values are forwarded
		// unchanged.
		GetDriftBookListRequest request = new GetDriftBookListRequest(context, callBack,start, count);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 收藏漂流书籍
	 * @param callBack
	 * @param shareHistoryIds
	 */
	public void getCollectBookRequest(IViewCallBack callBack,String shareHistoryIds)
	{
		// shareHistoryIds is one String, so several ids must already be combined by the caller in
		// whatever form CollectBookRequest expects.
		CollectBookRequest request = new CollectBookRequest(context, callBack, shareHistoryIds);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 捡到漂流书籍
	 * @param callBack
	 * @param bookFile
	 * @param params
	 * @param fileName
	 */
	public void getSendDriftBookRequest(IViewCallBack callBack,byte[] bookFile,Map<String, String> params,String fileName)
	{
		// The file bytes, the extra fields in params and the file name all go into one request;
		// this method does not read or change params.
		SendDriftBookRequest request = new SendDriftBookRequest(context, callBack, bookFile, params,fileName);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 有声书章节播放地址
	 * @param callBack
	 * @param url
	 */
	public void getListenResourceByChapterRequest(IViewCallBack callBack,String url)
	{
		// The caller passes the full url; no book or chapter id is added here.
		GetListenResourceByChapterRequest request = new GetListenResourceByChapterRequest(context, callBack, url);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 标签分类列表专辑列表
	 * @param callBack
	 * @param labelName
	 * @param pageSize
	 * @param cpage
	 */
	public void getBookByLabelNameRequest(IViewCallBack callBack,String labelName,int pageSize,int cpage)
	{
		// labelName comes first, then pageSize before cpage.
		GetBookByLabelNameRequest request = new GetBookByLabelNameRequest(context, callBack, labelName, pageSize, cpage);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取精选专辑列表
	 * @param callBack
	 * @param pageSize
	 * @param cpage
	 * @param publisherId
	 */
	public void getRefinedBookListRequest(IViewCallBack callBack,int pageSize,int cpage,String publisherId)
	{
		// pageSize, then cpage, then publisherId.
		GetRefinedBookListRequest request = new GetRefinedBookListRequest(context, callBack, pageSize, cpage, publisherId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取首页top的json
	 * @param callBack
	 */
	public void getTopBookListRequest(IViewCallBack callBack,int pageSize,int cpage)
	{
		// pageSize before cpage, as in most of the home-page list methods here.
		GetTopBookListRequest request = new GetTopBookListRequest(context, callBack, pageSize, cpage);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 获取首页有声书列表
	 * @param callBack
	 * @param pageSize
	 * @param cpage
	 * @param publisherId
	 */
	public void getBookInfoListRequest(IViewCallBack callBack,int pageSize,int cpage,String publisherId)
	{
		// Same argument order as getRefinedBookListRequest.
		GetBookInfoListRequest request = new GetBookInfoListRequest(context, callBack, pageSize, cpage, publisherId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 用于获取购买书籍
	 * @param callBack
	 */
	public void getBookInfoRequest(IViewCallBack callBack,int infoId)
	{
		// infoId is an int and is the only value sent besides the callback.
		GetBookInfoRequest request = new GetBookInfoRequest(context, callBack, infoId);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * 发送漂流
	 * @param callBack
	 * @param bookId
	 * @param bookName
	 * @param shareMsg
	 * @param bookFile
	 */
	public void getSendDriftBookStoreRequest(IViewCallBack callBack,final Integer bookId,final String bookName,final String shareMsg,final File bookFile){
		// Takes a File plus id, name and message, whereas getSendDriftBookRequest takes bytes
		// already in memory. bookId is a boxed Integer, so it may be null and is passed on as is.
		SendDriftBookStoreRequest request = new SendDriftBookStoreRequest(context, callBack, bookId,bookName,shareMsg,bookFile);
		HttpService.getInstance().sendHttpRequest(request);
	}
}
