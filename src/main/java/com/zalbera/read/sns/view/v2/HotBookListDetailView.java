/*
 * Detail screen for one book special: a header above the list shows its title, summary, date,
 * description and cover, and the list holds its books. loadData clears the old content and, when a
 * specialId argument is given, requests the special from BookStoreService with the wait dialog up.
 * getHotBookInfoCallBack fills the header and list, or on failure switches to ErrorView with this
 * screen's index so that retry reopens it. Tapping a book opens its detail screen, and setTheme
 * colours the header.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.zalbera.read.sns.common.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门书籍详情
 */
public class HotBookListDetailView extends SNSBaseView {

	/** 热门书籍数据业务层服务 */
	public BookStoreService bookStoreService;

	private ListView hotBookdetailList;

	private BookListAdapter adapter;

	private TextView hotBookDate;
	private TextView hotBookDescribe;
	private TextView hotBookType;
	private ImageView hotBookImage;
	private TextView hotBookAboutBook;
	private ImageManager imageManager;
	private LinearLayout listHeadView;
	
	public HotBookListDetailView(Context context) {
		super(context, R.layout.sns_v2_hot_bookdetail);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		menuIndex = 1;
		isShowTopBackButton = true;
		isShowTopChannel = false;
		grade = 2;
		hotBookdetailList = (ListView) this.contentView.findViewById(R.id.hot_book_detail_list);

		// The header is inflated into the list, so it scrolls with the books and takes list
		// position 0; it needs AbsListView layout params because the list hosts it.
		listHeadView = (LinearLayout) inflater.inflate(R.layout.sns_v2_hot_bookdetail_head, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		listHeadView.setLayoutParams(params);
		hotBookdetailList.addHeaderView(listHeadView);

		hotBookDate = (TextView) listHeadView.findViewById(R.id.hot_book_date_v2);
		hotBookDescribe = (TextView) listHeadView.findViewById(R.id.hot_book_describe_v2);
		hotBookType = (TextView) listHeadView.findViewById(R.id.hot_book_type_v2);
		hotBookImage = (ImageView) listHeadView.findViewById(R.id.hot_book_Image_v2);
		hotBookAboutBook = (TextView) listHeadView.findViewById(R.id.hot_book_aboutbook_v2);

		hotBookdetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No adapter exists until the first successful load, so clicks before that are
				// ignored.
				if (adapter == null)
					return;
				// 第0项是列表头
				if (position == 0)
					return;
				// Positions count the header, so the adapter index is one less: tapping the first
				// book gives position 1 and index 0.
				ContentInfo hotBookInfo = adapter.contentInfos.get(position - 1);
				if (hotBookInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putString("bookId", hotBookInfo.contentId);
					((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
				}
			}
		});
		imageManager = ImageManager.getInstance();
	}

	/**
	 * 载入数据
	 */
	@Override
	public void loadData() {
		String specialId = null;
		// The service is fetched on the first load and kept for later loads.
		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}
		if (args != null) {
			specialId = args.getString("specialId");
		}

		// Emptying the old list first keeps the previous special's books off screen while the new
		// request is pending.
		if(adapter!=null && adapter.contentInfos!=null) {
			adapter.contentInfos.clear();
			adapter.notifyDataSetChanged();
		}
		
		/** 获取热门书籍列表内容 */
		if(specialId != null) {
			bookStoreService.getSpecialDetailInfoRequest(getHotBookInfoCallBack, specialId);
			showDialog();
		}

		// The header goes back to blanks and the placeholder cover, with the related-books label
		// hidden until a book list arrives.
		hotBookType.setText("");
		hotBookDate.setText("");
		hotBookDescribe.setText("");
		hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
		hotBookAboutBook.setVisibility(View.GONE);
	}

	IViewCallBack getHotBookInfoCallBack = new IViewCallBack() {
		@Override
		public void loadDataCallBack(Object[] datas) {
			hideDialog();

			// 把特刊的相关信息放在相应的view上面
			SpecialContentInfo specialContentInfo = (SpecialContentInfo) datas[0];
			// datas[0] is the special and datas[1] its book list; a null special leaves the header
			// blank, but the list is still handled.
			if (specialContentInfo != null) {

				((Read365Activity) activity).setMainTitle(specialContentInfo.title);
				downLoadSpecialImage(specialContentInfo);

				String typeStr = specialContentInfo.summary;
				if (typeStr != null) {
					hotBookType.setText(typeStr);
				} else {
					hotBookType.setText("");
				}
				if (specialContentInfo.publishDate != null) {
					String dateStr = specialContentInfo.publishDate;
					if (dateStr != null) {
						// The date is taken by position: characters 0–3, 5–6 and 8–9 are joined
						// with slashes, dropping the separators at 4 and 7, so the string needs at
						// least 10 characters or substring throws.
						hotBookDate.setText("创建日期：" + dateStr.substring(0, 4) + "/"
								+ dateStr.substring(5, 7) + "/" + dateStr.substring(8, 10));
					}
				} else {
					hotBookDate.setText("创建日期：");
				}

				if (specialContentInfo.description != null) {
					hotBookDescribe.setText(specialContentInfo.description);
				} else {
					hotBookDescribe.setText("暂无描述");
				}
			}
			List<ContentInfo> hotBookDetailableList = (ArrayList<ContentInfo>) datas[1];
			// A null list returns before the adapter is touched, so the related-books label stays
			// hidden and the list keeps its emptied contents.
			if (hotBookDetailableList != null) {
				hotBookAboutBook.setVisibility(View.VISIBLE);
			} else {
				return;
			}
			// The first load creates the adapter; later loads append to its list, which loadData
			// has already cleared, so it ends up holding only the new special's books.
			if (adapter == null) {
				adapter = new BookListAdapter(activity, hotBookDetailableList, hotBookdetailList);
			} else {
				adapter.contentInfos.addAll(hotBookDetailableList);
			}
			// Re-attaching the adapter makes the list redraw with the added items.
			hotBookdetailList.setAdapter(adapter);
		}

		public void loadDataErrorCallback(int errorType, String errorMsg) {
			
			hideDialog();
			// The error screen opens only while this view is still the main one, so a late failure
			// does not replace a screen the user has moved to.
			if(((Read365Activity) activity).getMainView() instanceof HotBookListDetailView) {
				if(args == null) {
					args = new Bundle();
				}
				// The index tells ErrorView's retry to reopen this view, and args still carries
				// specialId, so the same special is requested again.
				args.putInt("index", SNSViewIndex.HOT_BOOKLIST_DETAIL);
				args.putString("errorMsg", errorMsg);
				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
		}
	};

	public void downLoadSpecialImage(final SpecialContentInfo specialContentInfo) {
		// The cache key and file name are built from specialId, so each special's cover is stored
		// separately.
		String imageKey = "hot_book_" + specialContentInfo.specialId;
		String saveName = "hot_book_" + specialContentInfo.specialId + "_1_1";

		try {
			// A null or empty URL skips loading and shows the placeholder cover.
			if (specialContentInfo.imageUrl != null && !"".equals(specialContentInfo.imageUrl)) {
                // 从本地读取图标
				Drawable coverDrawable = imageManager.loadDrawable(activity,
						specialContentInfo.imageUrl, ImageManager.TYPE_OTHER, imageKey, saveName, imageKey,
						new ImageManager.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (hotBookImage != null) {
									if (imageDrawable != null) {
										hotBookImage.setImageDrawable(imageDrawable);
									} else {
										hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
									}
								}
							}
						});
				// A returned drawable is shown at once; otherwise the placeholder stays until the
				// callback sets the loaded image or the placeholder again.
				if (coverDrawable != null) {
					hotBookImage.setImageDrawable(coverDrawable);
				} else {
					hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
				}
			} else {
				hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
			}
		} catch (Exception e) {
			// Any exception or out-of-memory error while loading falls back to the placeholder
			// cover.
			hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			hotBookImage.setImageResource(R.drawable.sns_v2_booklist_cover);
			e.printStackTrace();
		}
	}
	

	@Override
	public void resetView() {
	}

	@Override
	public void finishView() {
	}
	
	@Override
	public void setTheme() {
		// The header background follows the theme; this reads listHeadView, so it only works after
		// initView has created the header.
		if ("blue".equals(Constants.THEME)) {
			listHeadView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		} else {
			listHeadView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}
}
