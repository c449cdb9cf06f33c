/*
 * Shows the detail of one news item and its optional free trial-reading link. loadData reads
 * infoId and the publisher name from the Bundle. It then either takes a cached BookInfo from the
 * parent's bookMap of soft references or shows the wait dialog and asks BookStoreService for it.
 * Both paths end in getBookNewsDetailRequestCallBack, which fills the views and caches the item.
 * It then reuses or requests the trial ContentInfo through bookDetailCallBack and starts the cover
 * download. Tapping the link opens that ContentInfo in FBReader.
 */
package com.zalbera.read.sns.view.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.BookInfo;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.view.v2.BookNewsDetailAllView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.lang.ref.SoftReference;

public class PublisherNewsDetailView {

	public View contentView;

	protected Activity activity;
	protected LayoutInflater inflater;
	/**
	 * Owner of the two soft-reference caches, bookMap and ShiDubookMap, keyed by id strings; they
	 * live on the parent, so they outlast this view object.
	 */
	PublisherNewsDetailAllView parent;

	// 请求相关
	BookStoreService bookStoreService;
	protected Bundle args; // 传入的参数

	// 可缓存的
	int infoId;
	BookInfo bookInfo;
	ContentInfo contentInfo;
	// View相关
	TextView booknewsTitle;//题目
	TextView booknewsTime;//时间
	TextView booknewsSource;//来源
	ImageView booknewsCover;//封面
	TextView booknewsDetail;//介绍
	TextView booknewsLink;// 试读链接

	ListView contentlist; // 列表
	WaitDialog waitDialog;

	ImageManager imageManager;

	/**
	 * The context is cast to Activity here and to Read365Activity elsewhere, so it must be one;
	 * cancelling the wait dialog navigates back.
	 */
	public PublisherNewsDetailView(Context context, PublisherNewsDetailAllView parent) {
		this.activity = (Activity) context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.sns_v2_booknews_detail_view, null);
		this.parent = parent;

		waitDialog = WaitDialog.getInstance(context);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				((Read365Activity) activity).goBack(null);
			}
		});

		initView();
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 完成View的初始化定义
	 */
	public void initView() {
		booknewsTitle = (TextView) contentView.findViewById(R.id.booknewsTitle);
		booknewsTime = (TextView) contentView.findViewById(R.id.booknewsTime);
		booknewsSource = (TextView) contentView.findViewById(R.id.booknewsSource);
		booknewsCover = (ImageView) contentView.findViewById(R.id.booknewsCover);
		booknewsDetail = (TextView) contentView.findViewById(R.id.booknewsDetail);
		booknewsLink = (TextView) contentView.findViewById(R.id.booknewsLink);
		imageManager = ImageManager.getInstance();

		booknewsLink.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openBook();
			}
		});
	}

	/**
	 * 加载数据
	 */
	public void loadData(Bundle bundle) {
		this.args = bundle;

		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}

		if (args != null) { // 获取传递过来的详情	
			// The literal text "null" counts as absent, like a real null; Integer.valueOf throws
			// NumberFormatException for non-numeric text.
			if (args.getString("infoId") != null && !"null".equals(args.getString("infoId"))) {
				infoId = Integer.valueOf(args.getString("infoId"));
			}
			if (args.getString("name") != null && !"null".equals(args.getString("name"))) { //出版社名字
				((Read365Activity) activity).setMainTitle(args.getString("name"));
			}
		}

		// A cache hit needs both the map entry and a live soft referent; the key is the decimal
		// id, e.g. 42 becomes "42". On a hit the callback runs at once with no dialog and no
		// request.
		if (parent.bookMap.get("" + infoId) != null && parent.bookMap.get("" + infoId).get() != null) {
			Object[] data = { parent.bookMap.get("" + infoId).get() };

			getBookNewsDetailRequestCallBack.loadDataCallBack(data);

		} else {

			// A cleared soft reference leaves an empty entry behind; removing it lets the callback
			// store the fresh result.
			parent.bookMap.remove("" + infoId);
			waitDialog.show();
			// The placeholder replaces any cover left from the item shown before while the request
			// is pending.
			booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);// 默认封面图片
			bookStoreService.getBookInfoRequest(getBookNewsDetailRequestCallBack, infoId);
		}

	}

	IViewCallBack getBookNewsDetailRequestCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] data) {
			waitDialog.hide();
			// data[0] must be a BookInfo; a null result only hides the dialog and leaves the views
			// as they were.
			bookInfo = (BookInfo) data[0];

			if (bookInfo != null) {

				// Writes only when absent, so an existing cached entry is kept.
				if (parent.bookMap.get("" + infoId) == null) {
					SoftReference<BookInfo> s = new SoftReference<BookInfo>(bookInfo);
					parent.bookMap.put("" + infoId, s);
				}

				booknewsTitle.setText(bookInfo.title);//标题
				booknewsTime.setText(bookInfo.sendDate);//发布时间
				String publisherName = bookInfo.source;
				// The text "null" from the server is shown as "无", the same as a missing source.
				if (publisherName == null || (publisherName != null && publisherName.equals("null"))) {
					booknewsSource.setText("无");
				} else {
					booknewsSource.setText(bookInfo.source);// 来源
				}

				// 获取封面
				if (bookInfo.imgUrl == null || bookInfo.imgUrl.length() == 0) {
					booknewsCover.setVisibility(View.GONE);
				} else {
					booknewsCover.setVisibility(View.VISIBLE);
				}

				String desc = bookInfo.content;
				if (desc == null || (desc != null && desc.equals("null"))) {
					booknewsDetail.setText("暂无");
				} else {
					booknewsDetail.setText(bookInfo.content);//新闻详情
				}

				// 免费试读 
				booknewsLink.setVisibility(View.GONE);
				if (bookInfo.bookId != null) {
					// bookId must parse as an int for the request, while the trial cache is keyed
					// by the bookId string itself.
					int id = Integer.parseInt(bookInfo.bookId);
					if(parent.ShiDubookMap.get(bookInfo.bookId) != null
							&& parent.ShiDubookMap.get(bookInfo.bookId).get() != null){
						Object[] data1 = { parent.ShiDubookMap.get(bookInfo.bookId).get() };
						bookDetailCallBack.loadDataCallBack(data1);
					}
					else bookStoreService.getBookDetailRequest(bookDetailCallBack, id);
				}

				// 查询图片信息

				downLoadImg(bookInfo);

			}

		}

		// Switches to the error screen, with index 3 and the message, only when the main view is a
		// BookNewsDetailAllView; otherwise only the dialog is hidden.
		public void loadDataErrorCallback(int errorCode, String error) {
			waitDialog.hide(); 
			if (((Read365Activity) activity).getMainView() instanceof BookNewsDetailAllView) {
				if (args == null) {
					args = new Bundle();
				}
				args.putInt("index", 3);
				args.putString("errorMsg", error);

				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
		}
	};

	/**
	 * Sets contentInfo, which openBook sends to the reader; the cache key comes from the bookInfo
	 * field, so the detail callback must have run first.
	 */
	IViewCallBack bookDetailCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] data) {
			contentInfo = (ContentInfo) data[0];
			booknewsLink.setVisibility(View.VISIBLE);

			booknewsLink.setText("免费试读: " + contentInfo.title);
			
			if(parent.ShiDubookMap.get(bookInfo.bookId) == null){
				SoftReference<ContentInfo> s = new SoftReference<ContentInfo>(contentInfo);
				parent.ShiDubookMap.put(bookInfo.bookId, s);
			}
		}

		// Errors are ignored: the link stays hidden, so openBook cannot be reached for this item.
		public void loadDataErrorCallback(int errorCode, String error) {

		}
	};

	/**
	 * 加载图片
	 */
	public void downLoadImg(BookInfo bookInfo) {

		// Key and file name are identical, both derived from the item's infoId.
		String imageKey = "booknewsdetail_" + bookInfo.infoId;
		String saveName = "booknewsdetail_" + bookInfo.infoId;
		try {
			if (bookInfo.imgUrl == null || "".equals(bookInfo.imgUrl)) { // 没有图片用默认图片
				booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
			} else {
				// The returned drawable is shown at once; the callback sets the cover again when
				// it fires, falling back to the placeholder on null.
				Drawable cachedImage = imageManager.loadDrawable(activity, bookInfo.imgUrl, ImageManager.TYPE_OTHER, imageKey, saveName,
						imageKey, new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									booknewsCover.setImageDrawable(imageDrawable);
								} else {
									booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);// 默认图片
								}
							}
						});
				if (cachedImage != null) {
					// 显示图片
					booknewsCover.setImageDrawable(cachedImage);
				} else {
					booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);// 默认图片
				}
			}
		} catch (Exception e) {
			booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);// 默认图片
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);// 默认图片
			e.printStackTrace();
		}
	}

	/**
	 * 用阅读器打开试读内容
	 */
	public void openBook() {
		// The extra is named "BookInfo" but carries the trial ContentInfo, which is set before the
		// link becomes visible.
		Intent intentLaunher = new Intent(activity, FBReader.class);

		intentLaunher.putExtra("BookInfo", contentInfo);

		((Read365Activity) activity).startActivity(intentLaunher);
	}

	/**
	 * Nothing to release.
	 */
	public void finishView() {
	}
}
