/*
 * Shows one publisher special: a header row inside the list carries its title, publisher name and
 * icon, description and cover, and the rows below list its books. loadData reads "specialId" from
 * args, clears the previous rows, asks BookStoreService for the detail and then puts placeholders
 * into the header. getHotBookInfoCallBack later fills the header from objs[0] and the rows from
 * objs[1], loading both images through ImageManager. Tapping a book row opens the book detail
 * screen for that book. A failed load opens the error screen, but only while this view is the
 * activity's main view.
 */
package com.zalbera.read.sns.view.publisher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.SpecialContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookListAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.view.v2.HotBookListDetailView;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;

import java.util.ArrayList;
import java.util.List;

public class PublisherSpecialDetailView extends SNSBaseView {

	/**
	 * Created on the first loadData call from the application context and reused after that.
	 */
	public BookStoreService bookStoreService;
	private TextView hotBookTitle;// 专题标题
	private TextView hotBookPublisher;// 出版社

	private TextView hotBookDescribe;// 专题描述
	private ImageView hotBookImage;// 专题图片
	private TextView hotBookAboutBook;// 专题包含的图书
	private ListView hotBookdetailList;
	/**
	 * Built the first time a book list arrives and reused for later specials; its contentInfos
	 * index is always the list position minus one because of the header row.
	 */
	private BookListAdapter adapter;
	private LinearLayout listHeadView;
	private ImageView hotBookPublisherIcon;
	private ImageManager imageManager;

	public PublisherSpecialDetailView(Context context) {
		super(context, R.layout.sns_v2_hot_bookdetail);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		isShowTopBackButton = true;
		isShowTopChannel = false;
		hotBookdetailList = (ListView) contentView
				.findViewById(R.id.hot_book_detail_list);
		// Inflated with no parent, so no layout params come from the parent; the next lines give
		// it full width and content height as AbsListView params, which a list header needs.
		listHeadView = (LinearLayout) inflater.inflate(
				R.layout.sns_v2_publish_hot_bookdetail_head, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listHeadView.setLayoutParams(params);
		// Added here in initView, before the callback first calls setAdapter, so the header is in
		// place when the adapter is attached.
		hotBookdetailList.addHeaderView(listHeadView);
		hotBookTitle = (TextView) listHeadView.findViewById(R.id.hot_book_title);
		hotBookPublisherIcon = (ImageView) listHeadView
				.findViewById(R.id.publisher_icon);
		hotBookPublisher = (TextView) listHeadView
				.findViewById(R.id.hot_book_publish);
		hotBookDescribe = (TextView) listHeadView.findViewById(R.id.hot_book_describe_v2);
		hotBookImage = (ImageView) listHeadView.findViewById(R.id.hot_book_Image_v2);
		hotBookAboutBook = (TextView) listHeadView.findViewById(R.id.hot_book_aboutbook_v2);
		hotBookdetailList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(adapter != null){
					// position 0 is the list header
					if (position == 0) {
						return;
					} else {
						// Example: tapping the first book gives position 1, which reads
						// contentInfos index 0.
						ContentInfo contentInfo = adapter.contentInfos
								.get(position - 1);
						if (contentInfo != null) {
							Bundle bundle = new Bundle();
							bundle.putString("bookId",
									contentInfo.contentId);
							((Read365Activity) activity).setMainContent(
									SNSViewIndex.BOOK_DETAIL,
									true, bundle);
						}
					}
				}
			}
			
		});
		// The same ImageManager instance serves both the cover image and the publisher icon.
		imageManager = ImageManager.getInstance();
	}

	IViewCallBack getHotBookInfoCallBack = new IViewCallBack() {
		@Override
		public void loadDataCallBack(Object[] objs) {
			hideDialog();
			// objs[0] holds the special's detail and objs[1] its book list; a null detail leaves
			// the header placeholders set by loadData.
			SpecialContentInfo hotBookDetail = (SpecialContentInfo) objs[0];
			if (hotBookDetail != null) {
				downLoadSpecialImage(hotBookDetail);
				
				// A missing title shows as empty, while a missing publisher name or description
				// gets fixed placeholder text.
				if (hotBookDetail.title != null) {
					hotBookTitle.setText(hotBookDetail.title);
				} else {
					hotBookTitle.setText("");
				}
				if (hotBookDetail.publisherName != null) {
					hotBookPublisher.setText(hotBookDetail.publisherName);
				} else {
					hotBookPublisher.setText("出版社");
				}
				if (hotBookDetail.description != null) {
					hotBookDescribe.setText(hotBookDetail.description);
				} else {
					hotBookDescribe.setText("暂无描述");
				}
				
				downLoadSpecialPublishImage(hotBookDetail);
			}
			// A null list leaves the rows untouched and keeps the related-books label hidden.
			List<ContentInfo> lst = (ArrayList<ContentInfo>) objs[1];
			if (lst != null) {
				hotBookAboutBook.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new BookListAdapter(activity,
							lst, hotBookdetailList);
				} else {
					// loadData has already cleared this list, so appending leaves only the new
					// special's books.
					adapter.contentInfos.addAll(lst);
				}
				// Called on every response, even when the adapter object is unchanged.
				hotBookdetailList.setAdapter(adapter);
			}
		}

		@Override
		public void loadDataErrorCallback(int errorCode, String errorMsg) {
			hideDialog();
			// The error screen opens only when the main view is a PublisherSpecialDetailView. Otherwise
			// the error is dropped once the dialog is closed.
			if (((Read365Activity) activity).getMainView() instanceof PublisherSpecialDetailView) {
				// The index and message go into this view's own args bundle, which is then handed
				// to the error screen.
				if (args == null) {
					args = new Bundle();
				}
				args.putInt("index", 6);
				args.putString("errorMsg", errorMsg);
				((Read365Activity) activity).setMainContent(
						SNSViewIndex.ERROR, false, args);
			}
		}

	};

	@Override
	public void loadData() {
		// Created lazily here rather than in initView because it needs the activity's application
		// context.
		if (bookStoreService == null) {
			bookStoreService = BookStoreService
					.getInstance(activity.getApplicationContext());
		}
		((Read365Activity) activity).setMainTitle(GeneralRecorder.getInstance()
				.getPublisherName());
		String specialId = null;
		// Without args or a "specialId", no request is sent and no dialog is shown; the view just
		// shows the placeholders below.
		if (args != null)
			specialId = args.getString("specialId");
		// Empties the previous special's rows at once so they are not shown while the new request
		// runs.
		if (adapter != null && adapter.contentInfos != null) {
			adapter.contentInfos.clear();
			adapter.notifyDataSetChanged();
		}
		if (specialId != null) {
			bookStoreService.getSpecialDetailInfoRequest(
					getHotBookInfoCallBack, specialId);
			showDialog();
		}
		// These resets run after the request is sent, so the header shows empty text, the default
		// cover and icon, and no related-books label until the callback fills it.
		hotBookTitle.setText("");
		hotBookPublisher.setText("");
		hotBookDescribe.setText("");
		hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
		hotBookAboutBook.setVisibility(View.GONE);
		hotBookPublisherIcon.setImageResource(R.drawable.sns_v2_copyright_small_icon);
	}

	@Override
	public void resetView() {
		
	}

	@Override
	public void finishView() {
		
	}
	
	@Override
	public void setTheme(){
		// Any theme other than "blue", including a null one, gets the default background.
		if("blue".equals(Constants.THEME)){
			listHeadView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		}else{
			listHeadView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}
	
	/**
	 * Key and cache names come from specialId; for example, specialId "42" gives key "hot_book_42"
	 * and save name "hot_book_42_1_1". A drawable returned at once is shown straight away, or the
	 * default cover if null; the callback then sets the loaded image, or the default if it gets
	 * null.
	 */
	public void downLoadSpecialImage(final SpecialContentInfo hotBookDetail) {
		String imgUrl = hotBookDetail.imageUrl;
		String imageKey = "hot_book_" + hotBookDetail.specialId;
		String saveName = "hot_book_" + hotBookDetail.specialId
				+ "_1_1";
		Drawable img = null;
		try {
			// A null or empty imageUrl skips loading and shows the default cover.
			if (imgUrl != null && !imgUrl.equals("")) {
				img = imageManager
						.loadDrawable(
								activity,
								imgUrl,
								ImageManager.TYPE_OTHER,
								imageKey,
								saveName,
								imageKey,
								new ImageManager.ImageCallback() {
									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String keyTag) {
										if (hotBookImage != null) {
											if (imageDrawable != null) {
												hotBookImage
														.setImageDrawable(imageDrawable);
											} else {
												hotBookImage
														.setImageResource(R.drawable.sns_v2_booklist_cover);
											}
										}
									}
								});
				if (img != null) {
					hotBookImage.setImageDrawable(img);
				} else {
					hotBookImage
							.setImageResource(R.drawable.sns_v2_booklist_cover);
				}
			} else {
				hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
		}
	}
	
	public void downLoadSpecialPublishImage(final SpecialContentInfo hotBookDetail) {
		String imgUrl = hotBookDetail.logoImgUrl;
		String imageKey = "publisher_logo_" + hotBookDetail.publisherId;
		String saveName = "publisher_logo_" + hotBookDetail.publisherId
				+ "_1_1";
		Drawable img = null;
		try {
			if (imgUrl != null && !imgUrl.equals("")) {

				img = imageManager
						.loadDrawable(
								activity,
								imgUrl,
								ImageManager.TYPE_OTHER,
								imageKey,
								saveName,
								imageKey,
								new ImageManager.ImageCallback() {
									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String keyTag) {
										if (hotBookPublisherIcon != null) {
											if (imageDrawable != null) {
												hotBookPublisherIcon
														.setImageDrawable(imageDrawable);
											} else {
												hotBookPublisherIcon
														.setImageResource(R.drawable.sns_v2_copyright_small_icon);
											}
										}
									}
								});

				if (img != null) {
					hotBookPublisherIcon
							.setImageDrawable(img);
				} else {
					hotBookPublisherIcon
							.setImageResource(R.drawable.sns_v2_copyright_small_icon);
				}
			} else {
				hotBookPublisherIcon
						.setImageResource(R.drawable.sns_v2_copyright_small_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hotBookPublisherIcon
			.setImageResource(R.drawable.sns_v2_copyright_small_icon);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			hotBookPublisherIcon
			.setImageResource(R.drawable.sns_v2_copyright_small_icon);
		}
	}

}
