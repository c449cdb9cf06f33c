/*
 * Shows the detail page of an audiobook: a header with cover, author, chapter count, listen count
 * and summary above a list of its chapters. loadData reads bookId from args, empties any existing
 * adapter and requests page 1 from BookStoreService. listenDetailListCallBack then fills the
 * header and adapter, and hands the content info and chapters to GeneralRecorder. Tapping a
 * chapter or the listen button switches the activity to the play view, with a position in the
 * Bundle. initView must run before loadData, because the callback writes into the views it looks
 * up.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.Chapter;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.ListenInfoListAdapter;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

/**
 * 收听的听书详情页面
 */
public class ListenDetailView extends SNSBaseView {
	ListenInfoListAdapter adapter;
	BookStoreService bookStoreService;
	
	ImageView listenbookCover;
	TextView listenAuthor;
	TextView listenChapter;
	TextView listenNum;
	Button listenBtn;
	TextView listendetail;
	ListView listendetaillist;
	
	LinearLayout headView;
	
	String TAG = "ListenDetailView";
	
	String bookId;
	ContentInfo contentInfo;
	ImageManager imageManager;
	
	int totalRecordCount = 0;
	/**
	 * Number of chapters asked for in each request.
	 */
	int pageCount 		 = 100;
	
	public ListenDetailView(Context context) {
		super(context, R.layout.sns_v2_listendetail_view);
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		menuIndex = 2;
		
		isShowTopChannel    = false;
        isShowTopBackButton = true;
        grade = 2;
		
		listendetaillist 	= (ListView)contentView.findViewById(R.id.sns_listendtailist);
		
		Util.initViewPadding(listendetaillist);
		
		// Inflated with no parent and added as a list header, so it scrolls with the chapters and
		// takes list position 0.
		headView = (LinearLayout) inflater.inflate(R.layout.sns_v2_listendetail_head, null);
		listendetaillist.addHeaderView(headView);
		
		listenbookCover = (ImageView) headView.findViewById(R.id.listenbookCoverView);
		listenAuthor 	= (TextView)  headView.findViewById(R.id.listenAuthorView);
		listenChapter	= (TextView) headView.findViewById(R.id.listenChapterView);
		listenNum		= (TextView) headView.findViewById(R.id.listenNum);
		listenBtn		= (Button) headView.findViewById(R.id.listenBtn);
		listendetail	= (TextView) headView.findViewById(R.id.listendetail);
		
		listendetaillist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 跳过列表头和列表尾
				if(position == 0 || position == adapter.getCount() + 1)
					return;
				Bundle bundle = new Bundle();
				bundle.putBoolean("fromTop", false);
				bundle.putInt("listen_position", position - 1);
				((Read365Activity)activity).setMainContent(SNSViewIndex.LISTEN_PLAY, true, bundle);
			}
			
		});
		
		listenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// listen_position -1 together with fromTop true marks playback started from the
				// button rather than from a chapter.
				bundle.putBoolean("fromTop", true);
				bundle.putInt("listen_position", -1);
				((Read365Activity)activity).setMainContent(SNSViewIndex.LISTEN_PLAY, true, bundle);
			}
		});
		imageManager = ImageManager.getInstance();
	}
	
	IViewCallBack listenDetailListCallBack = new IViewCallBack() {
		@Override
		public void loadDataCallBack(Object[] data) {
			hideDialog();
			// A page-1 reply carries the total count in data[0], the ContentInfo in data[1] and
			// the chapters in data[2]; later pages only append data[2] and need adapter to exist
			// already.
			if(pageNum == 1){
				// Concatenating with "" turns the value into a String for parseInt; a non-numeric
				// value throws NumberFormatException.
				totalRecordCount = Integer.parseInt(data[0]+"");
				contentInfo     = (ContentInfo)data[1];
				if(contentInfo!=null) {
					((Read365Activity)activity).setMainTitle(contentInfo.title);
					downLoadImg(contentInfo);
					String tem = contentInfo.personName;
					// The literal text "null" is treated as a missing value, the same as null.
					if(tem != null && (tem == null || !tem.equals("null"))){
						listenAuthor.setText("作者："+contentInfo.personName);
					}else{
						listenAuthor.setText("作者：未知");
					}
					
					tem = contentInfo.amount;
					if(tem != null && (tem == null || !tem.equals("null"))){
						listenChapter.setText("章节数："+contentInfo.amount+"章");
					}else{
						listenChapter.setText("章节数：全本");
					}
					
					tem = contentInfo.downloadCount;
					if(tem != null && (tem == null || !tem.equals("null"))){
						listenNum.setText("已收听："+tem+"次");
					}else{
						listenNum.setText("已收听：0次");
					}
					
					tem = contentInfo.summary;
					if(tem != null && (tem == null || !tem.equals("null"))){
						listendetail.setText(contentInfo.summary);
					}else{
						listendetail.setText("简介：暂无");
					}
					GeneralRecorder.getInstance().setListenContentInfo(contentInfo);
				}
				List<Chapter> contentInfos = (List<Chapter>)data[2];
				if (contentInfos != null) {
					TW.log(TAG,"contentInfos.size"+contentInfos.size());
					// The adapter is built once and reused; loadData empties its list before each
					// page-1 request, so appending here replaces the old chapters.
					if(adapter == null){
						adapter = new ListenInfoListAdapter(activity,contentInfos,listendetaillist);
					}else{
						adapter.contentInfos.addAll(contentInfos);
					}
					listendetaillist.setAdapter(adapter);
					// GeneralRecorder receives only this first page of chapters, not pages
					// appended later.
					GeneralRecorder.getInstance().setChapterList(contentInfos);
				}
			}else {
				List<Chapter> contentInfosNew = (List<Chapter>)data[2];
				adapter.contentInfos.addAll(contentInfosNew);
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void loadDataErrorCallback(int errorCode, String errorMsg) {
			hideDialog();
			// The error view is shown only while this view is still the main one, so a late
			// failure does not replace another screen.
			if(((Read365Activity)activity).getMainView() instanceof ListenDetailView){
				if(args == null)
					args = new Bundle();
		        args.putInt("index", SNSViewIndex.LISTEN_DETAIL);
		        args.putString("errorMsg", errorMsg);
				((Read365Activity)activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
		}
	};
	
	@Override
    public void loadData() {
			
       if(bookStoreService == null) {
           bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
       }
       
       // Without args, bookId keeps its value from the previous load.
       if(args != null)bookId = getArgs().getString("bookId");
       
       if(adapter!=null && adapter.contentInfos!= null) {
    	   adapter.contentInfos.clear();
    	   adapter.notifyDataSetChanged();
       }
       
       showDialog();
       // Resetting pageNum to 1 makes the callback treat the reply as a first page and refill the
       // header.
       pageNum = 1 ;
       bookStoreService.getListenBookDetailAndChapterRequest(listenDetailListCallBack, pageCount, pageNum, bookId);
	}

	public void downLoadImg(ContentInfo contentInfo)
	{
		// Both keys come from contentId, so covers of the same book share cache entries.
		String imageKey1 = "listenbookdetail_" + contentInfo.contentId;// 用于内存缓存
		String imagePath1 = "book_" + contentInfo.contentId;// 用于磁盘缓存
		try{
		if(contentInfo.smallLogo != null&&!"".equals(contentInfo.smallLogo)){
			Drawable cover = imageManager.loadDrawable(activity, contentInfo.smallLogo,ImageManager.TYPE_BOOKCOVER,imageKey1, imagePath1,imageKey1,new ImageManager.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageCachedKey) {
					if(imageDrawable != null) {
						listenbookCover.setImageDrawable(imageDrawable);
					}else{
						listenbookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					}
				}
			});
			// A non-null drawable from loadDrawable is shown at once; otherwise the default cover
			// stays until imageLoaded supplies a result.
			if(cover != null) {
				listenbookCover.setImageDrawable(cover);
			} else {
				listenbookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		}else{
			listenbookCover.setImageResource(R.drawable.sns_booklist_cover_small);
		 }
		}catch(Exception e){
		    listenbookCover.setImageResource(R.drawable.sns_booklist_cover_small);
		    e.printStackTrace();
		}catch(OutOfMemoryError e2){
			listenbookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e2.printStackTrace();
		}
	 
	}
	
	@Override
    public void resetView() {}
	
	
	@Override
	public Bundle getArgs() {
		return super.getArgs();
	}
	
	@Override
	public void finishView() {
	}
	
	
	@Override
	public void setTheme(){
		// Only the theme value "blue" selects the blue header background; any other value uses the
		// default one.
		if("blue".equals(Constants.THEME)){
			headView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		}else{
			headView.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}
	
	
}
