/*
 * Acts as the registry of page ids for the reader's SNS screens and as a factory and cache for the
 * view objects behind them. Each page has an int type constant. Channel arrays group those ids
 * into tabbed channels, and static lookup tables map channels, tab positions, title resources and
 * menus in both directions. getView turns a type into an SNSBaseView: it reuses a softly held
 * cached instance when one is still alive, builds a new one otherwise, and can set the host
 * activity's title. viewMap is a static map shared by every caller, with no synchronization.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;

import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.view.publisher.PublisherListView;
import com.zalbera.read.sns.view.publisher.PublisherNewsDetailAllView;
import com.zalbera.read.sns.view.publisher.PublisherNewsView;
import com.zalbera.read.sns.view.publisher.PublisherRecommendView;
import com.zalbera.read.sns.view.publisher.PublisherSpecialDetailView;
import com.zalbera.read.sns.view.publisher.PublisherSpecialView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/***************************************
 * 类描述:视图索引
 ***************************************/

public class SNSViewIndex {

	public static final int MULTIPLE = 0; // 视图是成对出现
	public static final int SINGLE = 1; // 视图是单独出现
	
	/**
	 * Cache of built views keyed by the decimal string of the type, so type 24 is stored under
	 * "24". Soft references let the garbage collector drop idle views under memory pressure;
	 * getView then sees a cleared reference and builds a fresh view.
	 */
	public static HashMap<String, SoftReference<SNSBaseView>> viewMap = new HashMap<String, SoftReference<SNSBaseView>>();
	
	/****************************************************************************************/
	/* 首页*/
	public static final int CHANNEL_BOOKSTORE = 0; // 书城	
	public static final int CHANNEL_PERSON = 1; // 个人
	public static final int CHANNEL_MYBOOK = 2; // 我的书架  
	public static final int CHANNEL_PUBLISHER = 3; // 出版社
	
	/****************************************************************************************/
	/* 书城 */
	public static final int[] CHANNEL_BOOKSTORE_ARRAY = new int[]{
		SNSViewIndex.BOOK_CATEGORY, SNSViewIndex.BOOK_NEWS, SNSViewIndex.RECOMMENDED_BOOK, 
		SNSViewIndex.HOT_BOOKLIST, SNSViewIndex.RANKING_BOOK
	};
	/**
	 * Type ids must stay unique, because getView and every map below are keyed by them. getView
	 * picks its outer case by the tens digit, type/10, so a new id must be handled inside the case
	 * block for that digit. For example, id 19 goes to case 1 and id 20 goes to case 2.
	 */
	public static final int BOOK_CATEGORY 		= 0;
	public static final int BOOK_CATEGORY_LIST 	= 1;
	public static final int BOOK_NEWS 	  	    = 2;
	public static final int BOOK_NEWS_DETAIL   	= 3;
	public static final int RECOMMENDED_BOOK 	= 4; // 为你推荐
	public static final int HOT_BOOKLIST 		= 5; // 热门书单
	public static final int HOT_BOOKLIST_DETAIL = 6;
	public static final int RANKING_BOOK 		= 7; // 排行榜
	public static final int BOOK_DETAIL  	 	= 8;
	public static final int SEARCH  		 	= 9;
	public static final int SEARCH_BOOK     	= 10;
	public static final int SEARCH_SNS      	= 11;
	public static final int SETTING      	    = 12;
	public static final int LOGIN      			= 13;
	public static final int REGISTER      		= 14;
	public static final int HELP                = 15;
	public static final int ABOUT               = 16;
	public static final int FEEDBACK            = 17;
	public static final int DOWNLOAD    		= 18;
	public static final int MESSAGE_SETTING 	= 19; //消息设置
	
	/****************************************************************************************/
	/* SNS*/
	public static final int BLOG_LIST 			= 20;
	public static final int BLOG_DETAIL 		= 21;
	public static final int ACTIVITY_DETAIL 	= 22;
	public static final int WRITE_BLOG 			= 23;

	/****************************************************************************************/
	/* 我的书架*/
	public static final int[] CHANNEL_MYBOOK_ARRAY = new int[]{
			SNSViewIndex.MYBOOK_DOWNLOAD, SNSViewIndex.MYBOOK_ALL, SNSViewIndex.MYBOOK_DRIFT, SNSViewIndex.MYBOOK_LOCAL
	};
	/**
	 * The array above lists MYBOOK_DOWNLOAD before MYBOOK_ALL even though its id is higher. Array
	 * order, not numeric order, is what channel2ViewArray hands out for this channel. The arrays
	 * can name constants declared further down because those are compile-time constants and are
	 * inlined.
	 */
	public static final int MYBOOK_ALL 		    = 24;
	public static final int MYBOOK_DOWNLOAD  	= 25;
	public static final int MYBOOK_DRIFT  		= 26;
	public static final int MYBOOK_LOCAL  		= 27;
	
	/****************************************************************************************/
	/* 我*/
	public static final int[] CHANNEL_PERSON_ARRAY = new int[]{
			SNSViewIndex.MY_COLLECTION, SNSViewIndex.MY_BLOG, SNSViewIndex.MY_PROFILE,
			SNSViewIndex.MY_FOLLOWER, SNSViewIndex.MY_ATTENTION, SNSViewIndex.MY_MESSAGE
	};
	public static final int MY_PROFILE     	    = 28;
	public static final int MY_COLLECTION     	= 29;
	public static final int MY_BLOG  		 	= 30;
	public static final int MY_FOLLOWER  		= 31;
	public static final int MY_ATTENTION  		= 32;
	public static final int MY_MESSAGE  		= 33;
	
	/****************************************************************************************/
	/* 听*/
	public static final int LISTEN_LIST		 	= 34;
	public static final int LISTEN_DETAIL	 	= 35;
	public static final int LISTEN_PLAY	 	    = 36;
	
	/****************************************************************************************/
	/* 报错页面*/
	public static final int ERROR				= 37;

	/**
	 * From here on the ids are declared out of numeric order, so check the whole 38–48 range
	 * before reusing a number. Types 41 and 42 have no case in getView, so getView returns null
	 * for them.
	 */
	public static final int MY_PROFILE_EDIT					= 38;	
	public static final int SCANFILE_LOCAL					= 39;
	public static final int OTHER_PERSONAL_BLOG				= 45;
	public static final int MODIFY_PWD						= 43;
	public static final int MY_FOLLOWER_CONTENT_ERROR		= 41;
	public static final int MY_ATTENTION_CONTENT_ERROR		= 42;
	/****************************************************************************************/
	public static final int START				    = 48;
	public static final int DRIFT				    = 47;
	public static final int BOOKLISTBYLABELVIEW	    = 46;
	public static final int SWITCH_ACCOUNT  	    = 44;
	/****************************************************************************************/
	/* 其他*/
	public static final int BOOK_BLOG				= 40;
	
	/****************************************************************************************/
	/* 出版社频道*/
	public static final int[] CHANNEL_PUBLISHER_ARRAY = new int[]{
		SNSViewIndex.PUBLISHER_NEWS, SNSViewIndex.PUBLISHER_RECOMMEND, SNSViewIndex.PUBLISHER_SPECIAL
	};
	/**
	 * PUBLISHER_LIST is 49, and 49/10 is 4, so getView handles it in case 4 together with the 40s.
	 * The other publisher ids (50–54) are handled in case 5.
	 */
	public static final int PUBLISHER_LIST    	      = 49;
	public static final int PUBLISHER_RECOMMEND       = 50;
	public static final int PUBLISHER_NEWS 		      = 51;
	public static final int PUBLISHER_NEWS_DETAIL  	  = 52;
	public static final int PUBLISHER_SPECIAL 		  = 53;
	public static final int PUBLISHER_SPECIAL_DETAIL  = 54;
	
	/****************************************************************************************/
	/* 消息系统公告详细页*/
	public static final int MY_MESSAGE_SYSTEM_DETAIL  = 55;
	
	/****************************************************************************************/
	/* 微博授权页*/
	public static final int SNS_SINA_AUTHO  = 56;
	
	/****************************************************************************************/
	public static final int SWITCHINDEX_0  = 0;
	/**
	 * These constants hold 0 to 5, the same numbers used as keys of channelIndex2View and as
	 * values of view2ChannelIndex.
	 */
	public static final int SWITCHINDEX_1  = 1;
	public static final int SWITCHINDEX_2  = 2;
	public static final int SWITCHINDEX_3  = 3;
	public static final int SWITCHINDEX_4  = 4;
	public static final int SWITCHINDEX_5  = 5;
	
	// 频道对应的页面数组
	public static HashMap<Integer, int[]> channel2ViewArray = new HashMap<Integer, int[]>();
	static{
		// Maps each of the four channel ids to its ordered array of page types. For example,
		// CHANNEL_MYBOOK (2) maps to {25, 24, 26, 27}.
		channel2ViewArray.put(CHANNEL_BOOKSTORE, CHANNEL_BOOKSTORE_ARRAY);
		channel2ViewArray.put(CHANNEL_PERSON   , CHANNEL_PERSON_ARRAY);
		channel2ViewArray.put(CHANNEL_MYBOOK   , CHANNEL_MYBOOK_ARRAY);
		channel2ViewArray.put(CHANNEL_PUBLISHER, CHANNEL_PUBLISHER_ARRAY);
	}
	/**
	 * Maps each channel id to a string-array resource id under R.array, one entry per channel in
	 * channel2ViewArray.
	 */
	public static HashMap<Integer, Integer> channel2NameKey = new HashMap<Integer, Integer>();
	static{
		channel2NameKey.put(CHANNEL_BOOKSTORE, R.array.sns_v2_channel_bookstore);
		channel2NameKey.put(CHANNEL_PERSON   , R.array.sns_v2_channel_person);
		channel2NameKey.put(CHANNEL_MYBOOK   , R.array.sns_v2_channel_mybook);
		channel2NameKey.put(CHANNEL_PUBLISHER, R.array.sns_v2_channel_publisher);
	}
	
	//页面对应频道
	public static HashMap<Integer, Integer> view2MutilChannel = new HashMap<Integer, Integer>();
    static{
    	// Reverse of channel2ViewArray: every type listed in a channel array maps back to its
    	// channel, for example HOT_BOOKLIST (5) to CHANNEL_BOOKSTORE (0). Types outside every
    	// channel array have no entry, so get() returns null for them, and unboxing that into an
    	// int would throw.
    	view2MutilChannel.put(BOOK_CATEGORY     , CHANNEL_BOOKSTORE);
    	view2MutilChannel.put(RECOMMENDED_BOOK  , CHANNEL_BOOKSTORE);
    	view2MutilChannel.put(HOT_BOOKLIST      , CHANNEL_BOOKSTORE);
    	view2MutilChannel.put(RANKING_BOOK      , CHANNEL_BOOKSTORE);
    	view2MutilChannel.put(BOOK_NEWS         , CHANNEL_BOOKSTORE);
    	
    	view2MutilChannel.put(MY_COLLECTION     , CHANNEL_PERSON);
    	view2MutilChannel.put(MY_BLOG           , CHANNEL_PERSON);
    	view2MutilChannel.put(MY_PROFILE        , CHANNEL_PERSON);
    	view2MutilChannel.put(MY_FOLLOWER       , CHANNEL_PERSON);
    	view2MutilChannel.put(MY_ATTENTION      , CHANNEL_PERSON);
    	view2MutilChannel.put(MY_MESSAGE        , CHANNEL_PERSON);
    	
    	view2MutilChannel.put(MYBOOK_DOWNLOAD   , CHANNEL_MYBOOK);
    	view2MutilChannel.put(MYBOOK_ALL        , CHANNEL_MYBOOK);
    	view2MutilChannel.put(MYBOOK_DRIFT      , CHANNEL_MYBOOK);
    	view2MutilChannel.put(MYBOOK_LOCAL      , CHANNEL_MYBOOK);
    	
    	view2MutilChannel.put(PUBLISHER_NEWS    , CHANNEL_PUBLISHER);
    	view2MutilChannel.put(PUBLISHER_RECOMMEND,CHANNEL_PUBLISHER);
    	view2MutilChannel.put(PUBLISHER_SPECIAL  ,CHANNEL_PUBLISHER);
    }
    
    //频道对应页面,频道组下对应的其中某个页面
    public static HashMap<Integer, Integer> channelIndex2View = new HashMap<Integer, Integer>();
    static{
    	// Maps a tab position (0–5) to the page type shown for that position. Position 0 opens
    	// RECOMMENDED_BOOK, not the first entry of CHANNEL_BOOKSTORE_ARRAY.
    	channelIndex2View.put(0, RECOMMENDED_BOOK);
    	channelIndex2View.put(1, MYBOOK_ALL);
    	channelIndex2View.put(2, BLOG_LIST);
    	channelIndex2View.put(3, DRIFT);
    	channelIndex2View.put(4, LISTEN_LIST);
    	channelIndex2View.put(5, MY_PROFILE);
    }
    
    //频道对应页面position,频道组下对应的顺序值
    public static HashMap<Integer, Integer> view2ChannelIndex = new HashMap<Integer, Integer>();
    static{
    	// Maps a page type back to its tab position. All five bookstore pages map to 0, all four
    	// shelf pages to 1, and all six personal pages to 5. For example, HOT_BOOKLIST gives 0,
    	// and channelIndex2View.get(0) gives RECOMMENDED_BOOK. Types not listed here have no
    	// position.
    	view2ChannelIndex.put(BOOK_CATEGORY,0);
    	view2ChannelIndex.put(BOOK_NEWS,0);
    	view2ChannelIndex.put(RECOMMENDED_BOOK,0);
    	view2ChannelIndex.put(HOT_BOOKLIST,0);
    	view2ChannelIndex.put(RANKING_BOOK,0);

    	view2ChannelIndex.put(MYBOOK_DOWNLOAD   ,1);
    	view2ChannelIndex.put(MYBOOK_ALL        ,1);
    	view2ChannelIndex.put(MYBOOK_DRIFT      ,1);
    	view2ChannelIndex.put(MYBOOK_LOCAL      ,1);
    	
    	view2ChannelIndex.put(BLOG_LIST        ,2);
    	view2ChannelIndex.put(DRIFT        ,3);
    	view2ChannelIndex.put(LISTEN_LIST        ,4);
    	
    	view2ChannelIndex.put(MY_COLLECTION     ,5);
    	view2ChannelIndex.put(MY_BLOG           ,5);
    	view2ChannelIndex.put(MY_PROFILE        ,5);
    	view2ChannelIndex.put(MY_FOLLOWER       ,5);
    	view2ChannelIndex.put(MY_ATTENTION      ,5);
    	view2ChannelIndex.put(MY_MESSAGE        ,5);
    }
    
	/**
	 * Returns the view for a type, reusing the cached one when its soft reference is still set and
	 * its activity is not finishing; otherwise it constructs one with the given context. When
	 * setMainTitle is true and the type has a title resource, context must be a Read365Activity.
	 * Returns null for a type no case handles, and can return null after an OutOfMemoryError.
	 */
	public static SNSBaseView getView(int type, Context context, boolean setMainTitle, Bundle bundle) {		
		SNSBaseView contentView = null;
		// The reference is read with get() twice. A cleared reference, or no entry at all, leaves
		// contentViewTemp null, which sends every case down its constructor branch.
		SoftReference<SNSBaseView> baseViewTemp = viewMap.get(""+type);
		SNSBaseView contentViewTemp = null;
		if(baseViewTemp!=null && baseViewTemp.get()!=null){
			contentViewTemp = baseViewTemp.get();
		}
		 
		//如果发现是退出页面，则先将其移除，重新New一个
		if(contentViewTemp!=null && contentViewTemp.activity.isFinishing()){
			viewMap.remove(""+type);
			contentViewTemp = null;
		}
		
		/*如果从缓存中取值为null,则重新new*/
		int index = 0;
		int maintitle = 0;
		// The outer switch narrows the search by tens digit, and the inner switch matches the
		// exact type. For example, type 33 (MY_MESSAGE) gives 33/10 = 3, so case 3 then case
		// MY_MESSAGE.
		index = type/10;
		try{
			// A type with no matching inner case leaves contentView null and maintitle 0.
			switch(index) {
				case 0:
					switch (type) {
						case BOOK_CATEGORY:
							if (contentViewTemp == null) {
								contentView = new BookCategoryView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							// maintitle holds a string resource id. It stays 0 for pages that set
							// none, such as HOT_BOOKLIST_DETAIL and BOOK_DETAIL, and the title
							// step below then leaves the activity's current title unchanged.
							maintitle = R.string.sns_v2_t_bookstore; 
							break;
						case BOOK_CATEGORY_LIST:
							if (contentViewTemp == null) {
								contentView = new BookCategoryListView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_bookstore; 
							break;
						case BOOK_NEWS:
							if (contentViewTemp == null) {
								contentView = new BookNewsView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_bookstore; 
							break;
						case BOOK_NEWS_DETAIL:
							if (contentViewTemp == null) {
								contentView = new BookNewsDetailAllView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_booknews; 
							break;
						case RECOMMENDED_BOOK:
							if (contentViewTemp == null) {
								contentView = new RecommendedBookView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_bookstore; 
							break;
						case HOT_BOOKLIST:
							if (contentViewTemp == null) {
								contentView = new HotBookListView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_bookstore; 
							break;
						case HOT_BOOKLIST_DETAIL:
							if (contentViewTemp == null) {
								contentView = new HotBookListDetailView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							break;
						case RANKING_BOOK:
							if (contentViewTemp == null) {
								contentView = new RankingBookView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_bookstore; 
							break;
						case BOOK_DETAIL:
							if (contentViewTemp == null) {
								contentView = new BookDetailView(context);
							} else {
								contentView = contentViewTemp;	
							}
							break;
						case SEARCH:
							if (contentViewTemp == null) {
								contentView = new SearchView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_search; 
							break;
					}
					break;
				case 1:
					switch (type) {
						case SEARCH_BOOK:
							if (contentViewTemp == null) {
								contentView = new SearchBookView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_search; 
							break;
						case SEARCH_SNS:
							if (contentViewTemp == null) {
								contentView = new SearchSNSView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_search; 
							break;
						case SETTING:
							if (contentViewTemp == null) {
								contentView = new SettingView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_setting;
							break;
						case LOGIN:
							if (contentViewTemp == null) {
								contentView = new LoginView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_setting_login; 
							break;
						case REGISTER:
							if (contentViewTemp == null) {
								contentView = new RegisterView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_setting_register; 
							break;
						case HELP:
							if (contentViewTemp == null) {
								contentView = new HelpView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_setting_guide;
							break;
						case ABOUT:
							if (contentViewTemp == null) {
								contentView = new AboutView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_setting_about;
							break;
						case FEEDBACK:
							if (contentViewTemp == null) {
								contentView = new FeedbackView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_setting_feedback;
							break;
						case DOWNLOAD:
							if (contentViewTemp == null) {
								contentView = new DownloadView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_download;
							break;
						case MESSAGE_SETTING:
							if (contentViewTemp == null) {
								contentView = new MessageSettingView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_setting_messagesetting;
							break;
					}
					break;
				case 2:
					switch (type) {
						case BLOG_LIST:
							if (contentViewTemp == null) {
								contentView = new BlogListView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_sns;
							break;
						case BLOG_DETAIL:
							if (contentViewTemp == null) {
								contentView = new BlogDetailAllView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_sns;
							break;
						case ACTIVITY_DETAIL:
							if (contentViewTemp == null) {
								contentView = new ActivityDetailView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_sns;
							break;
						case WRITE_BLOG:
							if (contentViewTemp == null) {
								contentView = new WriteBlogView(context);
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_sns;
							break;
						// Case 2 covers ids 20–29, so it mixes the SNS blog pages, the four shelf
						// pages (24–27), MY_PROFILE (28) and MY_COLLECTION (29).
						case MYBOOK_DOWNLOAD:
							if (contentViewTemp == null) {
								contentView = new MyBookDownloadView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_mybook;
							break;
						case MYBOOK_ALL:
							if (contentViewTemp == null) {
								contentView = new MyBookAllView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_mybook;
							break;
						case MYBOOK_DRIFT:
							if (contentViewTemp == null) {
								contentView = new MyBookDriftView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_mybook;
							break;
						case MYBOOK_LOCAL:
							if (contentViewTemp == null) {
								contentView = new MyBookLocalView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_mybook;
							break;
						case MY_PROFILE:
							if (contentViewTemp == null) {
								contentView = new MyProfileView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
						case MY_COLLECTION:
							if (contentViewTemp == null) {
								contentView = new MyCollectionBlogListView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
					}
					break;
				case 3:
					switch (type) {
						case MY_BLOG:
							if (contentViewTemp == null) {
								contentView = new MyBlogView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
						case MY_FOLLOWER:
							if (contentViewTemp == null) {
								contentView = new MyFollowerView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
						case MY_ATTENTION:
							if (contentViewTemp == null) {
								contentView = new MyAttentionView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
						case MY_MESSAGE:
							if (contentViewTemp == null) {
								contentView = new MyMessageView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
						case LISTEN_LIST:
							if (contentViewTemp == null) {
								contentView = new ListenListView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_listen;
							break;
						case LISTEN_DETAIL:
							if (contentViewTemp == null) {
								contentView = new ListenDetailView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_listen;
							break;
						case LISTEN_PLAY:
							if (contentViewTemp == null) {
								contentView = new ListenPlayView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_listen;
							break;
						case ERROR:
							if (contentViewTemp == null) {
								contentView = new ErrorView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_error;
							break;
						// MY_PROFILE_EDIT (38) and SCANFILE_LOCAL (39) fall in case 3 because
						// their tens digit is 3, even though they are declared apart from the
						// other 30s.
						case MY_PROFILE_EDIT:
							if (contentViewTemp == null) {
								contentView = new MyProfileEditView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.sns_v2_t_person;
							break;
						case SCANFILE_LOCAL:
							if (contentViewTemp == null) {
								contentView = new ScanFileView(context);	
							} else {
								contentView = contentViewTemp;	
							}
							maintitle = R.string.scanfile;
							break;
					}
					break;
			// Case 4 covers 40–49. BOOK_BLOG, OTHER_PERSONAL_BLOG, BOOKLISTBYLABELVIEW, DRIFT and
			// START set no title, so maintitle stays 0 for them.
			case 4:
				switch (type) {
					case BOOK_BLOG:
						if (contentViewTemp == null) {
							contentView = new BookBlogView(context);	
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case MODIFY_PWD:
						if (contentViewTemp == null) {
							contentView = new ModifyPwdView(context);
						} else {
							contentView = contentViewTemp;	
						}
						maintitle = R.string.sns_v2_modify_pwd;
						break;
					case SWITCH_ACCOUNT:
						if (contentViewTemp == null) {
							contentView = new SwitchAccountView(context);
						} else {
							contentView = contentViewTemp;	
						}
						maintitle = R.string.sns_v2_setting_switchaccounts;
						break;
					case OTHER_PERSONAL_BLOG:
						if (contentViewTemp == null) {
							contentView = new OtherPersonalBlogView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case BOOKLISTBYLABELVIEW:
						if (contentViewTemp == null) {
							contentView = new BookListByLabelView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case DRIFT:
						if (contentViewTemp == null) {
							contentView = new DriftView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case START:
						if (contentViewTemp == null) {
							contentView = new StartView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					// Of the publisher pages, only PUBLISHER_LIST sets a main title; the publisher
					// cases in block 5 leave it 0.
					case PUBLISHER_LIST:
						if (contentViewTemp == null) {
							contentView = new PublisherListView(context);
						} else {
							contentView = contentViewTemp;	
						}
						maintitle = R.string.sns_v2_t_publisher;
						break;
					
				}
				break;
			// Case 5 covers 50–56: the publisher channel pages and their details, the system
			// message detail and the Sina authorization page.
			case 5:
				switch (type) {
					case PUBLISHER_RECOMMEND:
						if (contentViewTemp == null) {
							contentView = new PublisherRecommendView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case PUBLISHER_NEWS:
						if (contentViewTemp == null) {
							contentView = new PublisherNewsView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case PUBLISHER_NEWS_DETAIL:
						if (contentViewTemp == null) {
							contentView = new PublisherNewsDetailAllView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case PUBLISHER_SPECIAL:
						if (contentViewTemp == null) {
							contentView = new PublisherSpecialView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case PUBLISHER_SPECIAL_DETAIL:
						if (contentViewTemp == null) {
							contentView = new PublisherSpecialDetailView(context);
						} else {
							contentView = contentViewTemp;	
						}
						break;
					case MY_MESSAGE_SYSTEM_DETAIL:
						if (contentViewTemp == null) {
							contentView = new SystemMessageDetailView(context);
						} else {
							contentView = contentViewTemp;
						}
						maintitle = R.string.sns_message_system;
						break;
					case SNS_SINA_AUTHO:
						if (contentViewTemp == null) {
							contentView = new SNSSniaAuthoView(context);
						} else {
							contentView = contentViewTemp;
						}
						maintitle = R.string.autho_sina_title;
						  break;
					
				}
				break;
		}
		
		
		// 如果有需要，则缓存
		if(contentViewTemp == null && type!= START && type!= DRIFT ){
			baseViewTemp = new SoftReference<SNSBaseView>(contentView);
			viewMap.put(""+type, baseViewTemp);
		}
	
		// A maintitle of 0 means this type has no title, so the activity is left untouched. The
		// cast assumes the context is the Read365Activity host.
		if(setMainTitle && maintitle>0){
			Read365Activity activity = (Read365Activity) context;
			activity.setMainTitle(maintitle);
		}
		}catch (Exception e) {
			// Any Exception, including a ClassCastException from the cast above or a failure
			// inside a view constructor, is printed and swallowed. The method then returns
			// whatever contentView holds, which may be null.
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			// On OutOfMemoryError the whole cache is emptied so every cached view becomes
			// collectable, then collection is requested. Views needed later are rebuilt on their
			// next getView call.
			viewMap.clear();
			System.gc();
			System.gc();
			System.gc();
		}
		// Returns the cached or newly built view, or null when the type matched no case or
		// construction failed.
		return contentView;
	}
	
	//会调用自身的页面
	public static HashMap<Integer, String> viewCallSelfMap = new HashMap<Integer, String>();
    static{
    	// Only membership matters here; the value is always the string "1". The listed types are
    	// the pages recorded as able to open another instance of themselves: book detail, another
    	// user's blog list, drift, and the four shelf pages.
    	viewCallSelfMap.put(BOOK_DETAIL        ,"1");
    	viewCallSelfMap.put(OTHER_PERSONAL_BLOG        ,"1");
    	viewCallSelfMap.put(DRIFT        ,"1");
    	viewCallSelfMap.put(MYBOOK_ALL        ,"1");
    	viewCallSelfMap.put(MYBOOK_DOWNLOAD        ,"1");
    	viewCallSelfMap.put(MYBOOK_DRIFT        ,"1");
    	viewCallSelfMap.put(MYBOOK_LOCAL        ,"1");
    	
    }

	/*****************************功能菜单*************************************/
    public static final int[] MENU_ARRAY_1 = 
	    { R.string.sns_v2_m_recommend, R.string.sns_v2_m_search_sns, R.string.sns_v2_m_setting, R.string.sns_v2_m_exit };
    /**
     * Each menu array is an ordered list of string resource ids for menu item labels. The second
     * array differs from the first only at position 1, where it searches books instead of the SNS
     * side. The third array drops the search entry, so it has three items.
     */
    public static final int[] MENU_ARRAY_2 = 
	    { R.string.sns_v2_m_recommend, R.string.sns_v2_m_search_book, R.string.sns_v2_m_setting, R.string.sns_v2_m_exit };
    public static final int[] MENU_ARRAY_3 = 
	    {R.string.sns_v2_m_recommend,  R.string.sns_v2_m_setting, R.string.sns_v2_m_exit };	
	/**
	 * Maps a menu index (0–2) to its label array. Each key here must line up with the same key in
	 * menuIndexPic.
	 */
	public static HashMap<Integer, int[]> menuIndex = new HashMap<Integer, int[]>();
	static{
		menuIndex.put(0, MENU_ARRAY_1);
		menuIndex.put(1, MENU_ARRAY_2); 
		menuIndex.put(2, MENU_ARRAY_3);
	}
	/**
	 * The icon arrays run parallel to the label arrays, one drawable per label in the same
	 * position and of the same length (4, 4 and 3). Arrays 1 and 2 use identical icons, so the
	 * search icon serves both kinds of search.
	 */
	public static final int[] MENU_ARRAY_PIC_1 = 
	    { R.drawable.sns_v2_bookstor_outmenu_share, R.drawable.sns_v2_bookstor_outmenu_search, R.drawable.sns_v2_bookstor_outmenu_set, R.drawable.sns_v2_bookstor_outmenu_quit };
	public static final int[] MENU_ARRAY_PIC_2 = 
	    { R.drawable.sns_v2_bookstor_outmenu_share, R.drawable.sns_v2_bookstor_outmenu_search, R.drawable.sns_v2_bookstor_outmenu_set, R.drawable.sns_v2_bookstor_outmenu_quit };
	public static final int[] MENU_ARRAY_PIC_3 = 
	    {R.drawable.sns_v2_bookstor_outmenu_share, R.drawable.sns_v2_bookstor_outmenu_set, R.drawable.sns_v2_bookstor_outmenu_quit };	
	/**
	 * Maps the same menu indexes 0–2 to icon arrays. A label read from menuIndex at position i
	 * pairs with the icon at position i here.
	 */
	public static HashMap<Integer, int[]> menuIndexPic = new HashMap<Integer, int[]>();
	static{
		menuIndexPic.put(0, MENU_ARRAY_PIC_1);
		menuIndexPic.put(1, MENU_ARRAY_PIC_2); 
		menuIndexPic.put(2, MENU_ARRAY_PIC_3);
	}
}
