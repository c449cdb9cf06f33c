/*
 * Drives the reader's three-tab side panel that lists the book's table of contents, its bookmarks
 * and its notes, showing one list at a time or a shared placeholder image and tip when the chosen
 * list is empty. The owner calls init once with the menu dialog; init finds the views, styles the
 * tab buttons from the current theme and builds the contents adapter, and tab clicks then rebuild
 * the matching list. Each tab rebuild hides the other two lists, marks its own tab, loads data
 * from the reader application or the books database and attaches a fresh adapter. Row taps move
 * the reader to a position and close the dialog. Delete buttons remove an entry, and bookmark
 * deletions are also sent to a server or queued for later sync.
 */
package com.zalbera.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookMarkService;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.bookmodel.BookModel;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.Bookmark;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.reader.dialog.LongClickDialog;
import com.zalbera.reader.interfaces.SettingThemeChangeListener;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.reader.util.ViewUtils;
import com.zalbera.reader.vo.Synchronization;
import com.zalbera.zlibrary.core.application.ZLApplication;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CatalogController implements SettingThemeChangeListener {
	
	/**
	 * Action path stored with each queued bookmark-delete request, both when the device is offline
	 * and when the server call reports an error.
	 */
	private static final String DELETE_BOOKMARK = "users/DeleteBookMarkAction.do";

	public static final int STATE_BOOKMARKLIST_NODATA=1;
	
	public static final int STATE_NOTELIST_NODATA = 2;
	
	/**
	 * Typeface applied to list row text; it stays null, leaving the layout fonts in place, when
	 * neither activity font has a measured height above zero.
	 */
	private Typeface mFont = null;
	
	public int catalogState =0;
	
	public int CATALOG = 1;
	
	public int BOOKMARK = 2;
	
	public int NOTE = 3;
	
	private LongClickDialog dialog;
	
	/**
	 * Root panel layout; every view lookup, resource read and inflater context in this class comes
	 * from it.
	 */
	private LinearLayout context;
	
	private ListView catalogList;
	
	private ListView bookMarkList;
	
	private ListView noteList;
	
	private RelativeLayout noContentLayout;
	
	private TextView noContentTip;
	
	private RelativeLayout catalog_bookMark_note;
	
	private Button catalogBtn;
	
	private Button bookMarkBtn;
	
	private Button noteBtn;
	
	/**
	 * Set in initBtn to five sixths of the screen width in pixels and used as the available width
	 * when laying out the empty-list tip.
	 */
	private int viewWidth;
	
	private ImageView noContentImageBg;
	
	/**
	 * Built by initCatalogAdapter; it stays null when the reader has no model or the contents are
	 * empty, and then the contents tab shows the placeholder.
	 */
	private CatalogAdapter mCatalogAdapter = null;
	
	private static final String CATALOGLIST="catalogList";
	
	private static final String BOOKMARKLIST="bookMarkList";
	
	private static final String NOTELIST="noteList";
	
	private FBReader mActivity;
	
	private FBReaderApp reader;
	
	private SQLiteBooksDatabase sqliteBooksDatabase;
	
	/**
	 * Set by prepareAnimationOpen to one of the three list keys and cleared by
	 * prepareAnimationClose; null means no list was detached.
	 */
	private String curShowList=null;
	
	public CatalogController(LinearLayout mView,FBReader baseActivity){
		
		mActivity = baseActivity;
		context = mView;
		this.reader = (FBReaderApp)ZLApplication.Instance();
		
		// Uses tf_lth when it is set and measures taller than zero, otherwise falls back to tf_kt
		// under the same test; if neither passes, mFont stays null.
		if(baseActivity.tf_lth != null){
			if(Util.getFontHeight(baseActivity.tf_lth)>0){
				mFont = baseActivity.tf_lth;
			}else if(baseActivity.tf_kt != null && Util.getFontHeight(baseActivity.tf_kt)>0 ){
				mFont = baseActivity.tf_kt;
			}
		}else if(baseActivity.tf_kt != null && Util.getFontHeight(baseActivity.tf_kt)>0 ){
			mFont = baseActivity.tf_kt;
		}
	}
	
	/**
	 * Captured when the object is built, then read again in init and initReadTheme so row layouts
	 * and colours follow theme switches.
	 */
	public ReadTheme curTheme = ThemeMgr.getTheme();
	
	/**
	 * Must run before the other public methods, since they dereference the view fields that
	 * initViews fills. The contents tab starts marked as focused, and initBtn then builds the
	 * contents adapter, which may already show the placeholder.
	 */
	public void init(LongClickDialog readerMenuDialog){
		dialog = readerMenuDialog;
		initViews();
		curTheme = ThemeMgr.getTheme();
		changeBtnState(curTheme.catalogBtnGetFocus, curTheme.bookMarkBtnSelector,
				curTheme.noteBtnSelector);
		changeBtnTextColorByTheme();
		catalog_bookMark_note.setBackgroundResource(curTheme.catalog_bookMark_note_bg);
		initBtn();
	}
	
	/**
	 * 列表无内容时显示提示
	 */
	private void showNotContent(int bgId,int strId){
		this.noContentLayout.setVisibility(View.VISIBLE);
		this.noContentImageBg.setVisibility(View.VISIBLE);
		this.noContentTip.setVisibility(View.VISIBLE);
		String text = context.getResources().getString(strId);
		// The tip is placed below the placeholder image, centred, with side margins of one fifth
		// of viewWidth each; with viewWidth 900 that is 180 on each side, leaving 540 pixels for
		// the text.
		if(!Util.isSigleLine(viewWidth, Util.dip2px(context.getContext(), 12), text)){
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(viewWidth/5, Util.dip2px(context.getContext(), 5), viewWidth/5, 0);
			p.addRule(RelativeLayout.BELOW, R.id.list_nodata_Image);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			this.noContentTip.setLayoutParams(p);
		}else{
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(viewWidth/5, Util.dip2px(context.getContext(), 5), viewWidth/5, 0);
			p.addRule(RelativeLayout.BELOW, R.id.list_nodata_Image);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			this.noContentTip.setLayoutParams(p);
		}
		changeNoContentLayout(strId, bgId);
		// postInvalidate only queues a redraw of the panel and may be called from any thread.
		context.postInvalidate();
		return;
	}
	
	private void initViews() {
		catalog_bookMark_note = (RelativeLayout)context.findViewById(R.id.catalog_bookmark_note);
		catalogBtn = (Button)context.findViewById(R.id.catalog_btn);
		bookMarkBtn = (Button)context.findViewById(R.id.bookmark_btn);
		noteBtn = (Button)context.findViewById(R.id.note_btn);
		catalogList = (ListView)context.findViewById(R.id.catalog_list);
		bookMarkList = (ListView)context.findViewById(R.id.bookmark_list);
		noteList = (ListView)context.findViewById(R.id.notelabel_list);
		noContentLayout = (RelativeLayout)context.findViewById(R.id.list_nodata_layout);
		noContentImageBg = (ImageView)context.findViewById(R.id.list_nodata_Image);
		// The tip text view is looked up inside the placeholder layout rather than across the
		// whole panel.
		noContentTip= (TextView)noContentLayout.findViewById(R.id.list_nodata_Text);
	}
	
	/**
	 * Called before the panel's opening animation. It detaches the adapter of whichever list is
	 * visible, checked in the order contents, bookmarks, notes, and records which one so
	 * prepareAnimationClose can rebuild it; if only the placeholder shows, nothing is recorded.
	 */
	public void prepareAnimationOpen() {
		if(catalogList.getVisibility()==View.VISIBLE){
			curShowList = CATALOGLIST;
			catalogList.setAdapter(null);
		}else if(bookMarkList.getVisibility()==View.VISIBLE){
			curShowList = BOOKMARKLIST;
			bookMarkList.setAdapter(null);
		}else if(noteList.getVisibility()==View.VISIBLE){
			curShowList = NOTELIST;
			noteList.setAdapter(null);
		}
	}
	
	/**
	 * Rebuilds the recorded list with its tab state and fresh data, which reattaches the adapter
	 * cleared before the animation, and the contents list also reports an analytics event through
	 * MobclickAgent. Without an earlier prepareAnimationOpen call the key is null and nothing
	 * happens.
	 */
	public void prepareAnimationClose() {
		if(CATALOGLIST.equals(curShowList)){
			changeCatalogTheme();
			MobclickAgent.onEvent(mActivity, "reader_cataloglist");
		}else if(BOOKMARKLIST.equals(curShowList)){
			changeBookMarkTheme();
		}else if(NOTELIST.equals(curShowList)){
			changeNoteTheme();
		}
		curShowList = null;
	}
	
	public void initBtn(){
		// The multiplication happens before the division, so a 1080-pixel-wide screen gives
		// 1080*5/6 = 900.
		viewWidth = context.getResources().getDisplayMetrics().widthPixels*5/6;
		reader = (FBReaderApp)ZLApplication.Instance();
		initCatalogAdapter();
		
		// Each tab reacts only while its list is GONE, so tapping the tab already on show does
		// nothing. A tab showing the placeholder has its list GONE, so a tap rebuilds it and picks
		// up new data.
		catalogBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(catalogList.getVisibility() == View.GONE){
					changeCatalogTheme();
				}
			}
		});
		
		bookMarkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(bookMarkList.getVisibility() == View.GONE){
					changeBookMarkTheme();
				}
			}
		});
		
		noteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(noteList.getVisibility() == View.GONE){
					changeNoteTheme();
				}
			}
		});
	}
	
	/**
	 * Leaves mCatalogAdapter unchanged when the reader or its model is null. An empty or null
	 * contents list hides the contents view and shows the contents placeholder straight away.
	 */
	public void initCatalogAdapter(){
		
		if(reader != null) {
			if(reader.Model==null){
				return;
			}
			List<BookModel.TocReference> tocList = reader.Model.bookToc;
			if(tocList != null && tocList.size()>0){
				catalogList.setVisibility(View.VISIBLE);
				mCatalogAdapter = new CatalogAdapter(tocList);
			}else{
				catalogList.setVisibility(View.GONE);
				this.showNotContent(curTheme.catalogNoneImageBg,R.string.catalog_list_nodata_text);
			}
		
		}
	}
	
	/**
	 * Formats the bookmark's getTime(0) value as year/month/day and 24-hour time in the device's
	 * default time zone; position must be a valid index into the list.
	 */
	private String getfromatTime(List<Bookmark> bookmarktempItem, int position) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date dt=bookmarktempItem.get(position).getTime(0);
		long time=dt.getTime();
		Date dt1=new Date(time);
		return sdf.format(dt1);
	}
	
	/**
	 * Adapter over the book's contents entries that also serves as the list's item click listener;
	 * changeCatalogTheme attaches it in both roles.
	 */
	private final class CatalogAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private List<BookModel.TocReference> mData = null;

		CatalogAdapter(List<BookModel.TocReference> bookToc) {
			
			mData = bookToc;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// The row layout and list selector follow the theme class's simple name: DefaultTheme,
			// NightTheme, or one shared layout for every other theme. A recycled row keeps the
			// layout it was inflated with, but changeCatalogTheme sets the adapter again and
			// ListView drops recycled rows on setAdapter, so rows are inflated again after a theme
			// switch.
			if (convertView == null) {
				if("DefaultTheme".equals(curTheme.getClass().getSimpleName())){
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_toc_customer_tree_item, null);
					catalogList.setSelector(R.drawable.catalog_bookmark_list_selector);
				}else if("NightTheme".equals(curTheme.getClass().getSimpleName())){
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_toc_customer_tree_item_nt, null);
					catalogList.setSelector(R.drawable.catalog_bookmark_list_selector_nt);
				}else{
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_toc_customer_tree_item_other, null);
					catalogList.setSelector(R.drawable.catalog_bookmark_list_selector_other);
				}
			}

			TextView textView = (TextView) convertView.findViewById(R.id.toc_customer_tree_item_text);
			if(mFont != null) {
				textView.setTypeface(mFont);
			}
			textView.setText(mData.get(position).tocName);

			return convertView;
		}

		/**
		 * A TOC entry with parIndex above zero is a direct jump target. Otherwise, for a book that
		 * is not a trial, the nearest earlier entry with a positive parIndex is used. For example,
		 * with parIndex values [12, 0, 0], tapping position 2 jumps to paragraph 12. If no earlier
		 * entry qualifies, it goes to paragraph 0, where a first chapter that opens the book starts.
		 */
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int tmpIndex = mData.get(position).parIndex;

			FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();

			if (tmpIndex > 0) {
				fbreader.BookTextView.gotoPosition(tmpIndex, 0, 0);
				fbreader.showBookTextView();
				if(dialog != null) {
					dialog.exitAnimation();
				}
			} else {
				if(fbreader.currentBook.getType() != Book.BookType.BOOK_TRIAL) {
					// Scans backwards from the row above the tapped one and stops at the first
					// positive parIndex; if none is positive, tmpIndex ends as the parIndex of row
					// 0.
					for (int i = position - 1; i >= 0; i--) {
						tmpIndex = mData.get(i).parIndex;
						if (tmpIndex > 0) {
							break;
						}
					}
					
					// A jump happens only for a non-negative result: with parIndex values [-1, 0],
					// tapping row 1 ends with tmpIndex -1 and the reader does not move.
					if (tmpIndex >= 0) {
						fbreader.BookTextView.gotoPosition(tmpIndex, 0, 0);
						fbreader.showBookTextView();
						if(dialog != null) {
							dialog.exitAnimation();
						}
					}
				} else {
					// For trial books, an entry without its own paragraph shows a reminder instead
					// of jumping. isBookFree returning 1 shows the free-content message, 0 shows
					// the purchase message, and any other value shows nothing.
					int freeFlag = fbreader.isBookFree();
			        if(freeFlag == 1){
			        	fbreader.showTrialRemindDialog(mActivity.getString(R.string.msg_dialog_no_content_remind_free), true);
			        }else if(freeFlag == 0){
			        	fbreader.showTrialRemindDialog(mActivity.getString(R.string.msg_dialog_no_content_remind_purchase), false);
			        }
				}
			}
		}
	}	
	
	/**
	 * 书签适配器
	 * 
	 */
	class BookmarkItemAdapter extends BaseAdapter{

		/**
		 * Holds the caller's list itself, so deletes here also remove the entry from the list that
		 * the click listener in changeBookMarkTheme indexes, keeping row positions in step.
		 */
		List<Bookmark> bookmarktempItem;
		public BookmarkItemAdapter( Context context,List<Bookmark> list) {
			bookmarktempItem=list;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return bookmarktempItem==null?0:bookmarktempItem.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BookMarkHolder holder=null  ;
			// A row is inflated only when no recycled view is passed in. Its holder caches the
			// three child views in the view's tag, and recycled rows get the holder back from that
			// tag.
			if(convertView==null){
				if("DefaultTheme".equals(curTheme.getClass().getSimpleName())){
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_catalog_bookmarks_item, null);
					
					bookMarkList.setSelector(R.drawable.catalog_bookmark_list_selector);
					holder=new BookMarkHolder();
					initView(convertView, holder);
					//绑定Tag
					convertView.setTag(holder);
				}else if("NightTheme".equals(curTheme.getClass().getSimpleName())) {
					//获取View
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_catalog_bookmarks_item_nt, null);
					
					bookMarkList.setSelector(R.drawable.catalog_bookmark_list_selector_nt);
					holder=new BookMarkHolder();
					initView(convertView, holder);
					//绑定Tag
					convertView.setTag(holder);
				}else{
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_catalog_bookmarks_item_other, null);
					
					bookMarkList.setSelector(R.drawable.catalog_bookmark_list_selector_other);
					holder=new BookMarkHolder();
					initView(convertView, holder);
					//绑定Tag
					convertView.setTag(holder);
				}

				
			}else{
				holder=(BookMarkHolder)convertView.getTag();
			}
			
				//为每个按钮绑定一个位置
				holder.catalogBookmarkItemDeleteBtn.setTag(position);
				String sDateTime= getfromatTime(bookmarktempItem, position);
				bookmarktempItem.get(position);
				if(mFont != null) {
					holder.catalogBookmarkItemTv.setTypeface(mFont);
					holder.catalogBookmarkItemTimeTv.setTypeface(mFont);
				}
				holder.catalogBookmarkItemTv.setText(bookmarktempItem.get(position).getText().toString());
				holder.catalogBookmarkItemTimeTv.setText(sDateTime);
				return convertView;
		}
		
		public void initView(View convertView, BookMarkHolder holder){
			holder.catalogBookmarkItemTv=(TextView)convertView.findViewById(R.id.catalog_bookmark_item_tv);
			holder.catalogBookmarkItemTimeTv=(TextView)convertView.findViewById(R.id.catalog_bookmark_item_time_tv);
			holder.catalogBookmarkItemDeleteBtn= (ItemDeleteButton)convertView.findViewById(R.id.catalog_bookmark_item_deletebtn);
			// Deletes the bookmark from local storage, reloads the reader's bookmarks, drops the
			// entry from this list and, for non-local books, sends the delete to the server. If
			// the list is then empty the placeholder replaces it; a fresh adapter is attached
			// either way and the page is repainted. Any exception is printed and stops the
			// remaining steps.
			holder.catalogBookmarkItemDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = (Integer) v.getTag();
						final Bookmark bookMark = bookmarktempItem.get(position);
						//调用删除接口
						bookMark.delete();
						reader.getBookMarks(reader.currentBook);
						bookmarktempItem.remove(position);
						if(reader==null){
							reader = (FBReaderApp)ZLApplication.Instance();
						}
						if(!reader.currentBook.isLocal()){
							deleteBookMark(bookMark,context.getContext());	
						}
						if(bookmarktempItem==null||bookmarktempItem.size()<1){
							bookMarkList.setVisibility(View.GONE);
							showNotContent(curTheme.bookMarkNoImageBg,R.string.bookmark_list_nodata_text);
						} 
						BookmarkItemAdapter bookmarkItemAdapter = new BookmarkItemAdapter(ZLAndroidLibrary.Instance().getActivity(), bookmarktempItem);
						bookMarkList.setAdapter(bookmarkItemAdapter);
						refreshPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Logs a successful server delete. On an error it keeps the part of the message after the
	 * first "|" and queues it for later sync: "E|<body>" queues "<body>", and a message without
	 * "|" gives indexOf -1, so the whole message is queued.
	 */
	private class DeleteBookMarkCallBack implements IViewCallBack{

		@Override
		public void loadDataCallBack(Object[] data) {
			TW.log("DeleteBookMarkCallBack", "DeleteBookMarkCallBack is Success");
		}

		@Override
		public void loadDataErrorCallback(int errorMsgType, String errorMsg) {
			String data = errorMsg.substring(errorMsg.indexOf("|") + 1, errorMsg.length());
			saveToSynchronizeDB(DELETE_BOOKMARK, data);
			TW.log("DeleteBookMarkCallBack", "DeleteBookMarkCallBack is Success" + data);
		}
	}
	
	/**
	 * The position string is the paragraph, element and character indexes joined by "|", for
	 * example 12|3|7. With a network connection the request goes to BookMarkService with the
	 * callback above; offline it goes straight to the sync queue.
	 */
	private void deleteBookMark(Bookmark bookMark, Context ctx) {
		IViewCallBack viewCallBack = new DeleteBookMarkCallBack();
		StringBuffer position = new StringBuffer();
		position.append("").append(bookMark.getParagraphIndex()).append("|")
		.append(bookMark.getElementIndex()).append("|").append(bookMark.getCharIndex());
		String bookId = ((FBReaderApp)ZLApplication.Instance()).currentBook.getContentId();
		String data = initDeleteBookMark(bookId, position.toString());
		if(ViewUtils.CheckNetwork(ctx)) {
			BookMarkService bookMarkService = BookMarkService.getInstance(ctx.getApplicationContext());
			bookMarkService.deleteBookMark(viewCallBack, data);
		} else {
			saveToSynchronizeDB(DELETE_BOOKMARK, data);
		}
	}

	/**
	 * Wraps one bookId and position into a UTF-8 XML request holding a single userBookMarkList
	 * entry; both values are appended exactly as given.
	 */
	private String initDeleteBookMark(String bookId,String position) {
		StringBuffer bodyBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        bodyBuffer.append("").append("<DeleteBookMarkActionReq>")
        .append("<userBookMarkList>")
        .append("<bookId>").append(bookId).append("</bookId>")
        .append("<position>").append(position).append("</position>")
        .append("</userBookMarkList>").append("</DeleteBookMarkActionReq>");
		return bodyBuffer.toString();
	}
	
	/**
	 * Queues one pending request in the books database as a Synchronization record that holds the
	 * action path and the request body.
	 */
	private void saveToSynchronizeDB(String url, String data) {
		Synchronization syncInfo = new Synchronization();
		syncInfo.setActionUrl(url);
		syncInfo.setData(data);
		BooksDatabase.Instance().addSynchronInfo(syncInfo);
		TW.log("saveToSynchronizeDB", "saveToSynchronizeDB is Success");
	}
	
	/**
	 * 换肤处理
	 */
	public void initReadTheme(){
		curTheme = ThemeMgr.getTheme();
		catalog_bookMark_note.setBackgroundResource(curTheme.catalog_bookMark_note_bg);
		// The first visible list, checked in the order contents, bookmarks, notes, is rebuilt with
		// fresh data under the new theme.
		if(this.catalogList.getVisibility() == View.VISIBLE){
			changeCatalogTheme();
		} else if (this.bookMarkList.getVisibility() == View.VISIBLE) {
			changeBookMarkTheme();
		} else if (this.noteList.getVisibility() == View.VISIBLE){
			changeNoteTheme();
		}else if (this.noContentLayout.getVisibility() == View.VISIBLE){
			if(context.getResources().getString(R.string.bookmark_list_nodata_text).equals(noContentTip.getText())){
				changeBtnState(curTheme.catalogBtnSelector, curTheme.bookMarkBtnGetFocus,
						curTheme.noteBtnSelector);
				changeNoContentLayout(R.string.bookmark_list_nodata_text,curTheme.bookMarkNoImageBg);
			}else if(context.getResources().getString(R.string.note_list_nodata_text).equals(noContentTip.getText())){
				changeBtnState(curTheme.catalogBtnSelector, curTheme.bookMarkBtnSelector,
						curTheme.noteBtnGetFocus);
				changeNoContentLayout(R.string.note_list_nodata_text,curTheme.bookNoteNoImageBg);
			}else if(context.getResources().getString(R.string.catalog_list_nodata_text).equals(noContentTip.getText())){
				changeBtnState(curTheme.catalogBtnGetFocus, curTheme.bookMarkBtnSelector,
						curTheme.noteBtnSelector);
				changeNoContentLayout(R.string.catalog_list_nodata_text,curTheme.catalogNoneImageBg);
			}
		}
	}
	
	/**
	 * Sets the tip text, the placeholder image and the theme's tip colour; both showNotContent and
	 * initReadTheme go through here.
	 */
	private void changeNoContentLayout(int strId,int bgId) {
		this.noContentTip.setText(strId);
		this.noContentImageBg.setImageResource(bgId);
		this.noContentTip.setTextColor(curTheme.catalog_note_noContendTipColor);
	}
	
	/**
	 * Same sequence as the bookmark and note tabs: mark this tab as focused, reset the button
	 * colours, hide the placeholder and the other two lists, then show either the list or the
	 * placeholder.
	 */
	private void changeCatalogTheme() {
		changeBtnState(curTheme.catalogBtnGetFocus, curTheme.bookMarkBtnSelector,
				curTheme.noteBtnSelector);
		changeBtnTextColorByTheme();
		contentViewGone();
		bookMarkList.setVisibility(View.GONE);
		noteList.setVisibility(View.GONE);
		if(mCatalogAdapter!=null && mCatalogAdapter.getCount() > 0) {
			catalogList.setVisibility(View.VISIBLE);
			catalogList.setAdapter(mCatalogAdapter);
			catalogList.setOnItemClickListener(mCatalogAdapter);
		} else {
			showNotContent(curTheme.catalogNoneImageBg,R.string.catalog_list_nodata_text);
		}
	}

	/**
	 * sqliteBooksDatabase is stored here and in changeNoteTheme; showList reads it on the note
	 * placeholder path, which is only shown after changeNoteTheme has run.
	 */
	private void changeBookMarkTheme() {
		sqliteBooksDatabase = (SQLiteBooksDatabase) SQLiteBooksDatabase.Instance();
		changeBtnState(curTheme.catalogBtnSelector, curTheme.bookMarkBtnGetFocus,
				curTheme.noteBtnSelector);
		changeBtnTextColorByTheme();
		contentViewGone();
		catalogList.setVisibility(View.GONE);
		noteList.setVisibility(View.GONE);
		if(reader == null){
			reader = (FBReaderApp) ZLApplication.Instance();
		}
		// The reader's bookmarks are reloaded for the current book before the visible subset is
		// read.
		reader.getBookMarks(reader.currentBook);
		final List<Bookmark> bookmarkList_data = Bookmark.visiableBookmarks(reader.currentBook);
		if(bookmarkList_data != null && bookmarkList_data.size() > 0) {
			bookMarkList.setVisibility(View.VISIBLE);
			BookmarkItemAdapter bookmarkItemAdapter = new BookmarkItemAdapter(ZLAndroidLibrary.Instance().getActivity(), bookmarkList_data);
			bookMarkList.setAdapter(bookmarkItemAdapter);
			// A row tap jumps to that bookmark, shows the text view and closes the dialog passed
			// to init.
			bookMarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bookmark bookmark = bookmarkList_data.get(position);
					reader.gotoBookmark(bookmark);
					reader.showBookTextView();
					dialog.exitAnimation();
				}
			});
		} else {
			showNotContent(curTheme.bookMarkNoImageBg,R.string.bookmark_list_nodata_text);
		}
	}
	
	/**
	 * 重新加载ListView
	 */
	public void showList(){
		// Only the bookmark and note placeholders are rechecked. If data now exists, that list is
		// made visible and the placeholder hidden, and initReadTheme below then finds the visible
		// list and rebuilds it; the contents placeholder is only restyled.
		if (this.noContentLayout.getVisibility() == View.VISIBLE){
			if(context.getResources().getString(R.string.bookmark_list_nodata_text).equals(noContentTip.getText())){
				reader.getBookMarks(reader.currentBook);
				List<Bookmark> bookmarkList_data = Bookmark.visiableBookmarks(reader.currentBook);
				if(bookmarkList_data!=null && bookmarkList_data.size()>0){
					bookMarkList.setVisibility(View.VISIBLE);
					contentViewGone();
				}
			}else if(context.getResources().getString(R.string.note_list_nodata_text).equals(noContentTip.getText())){
				List<Note> noteList_data = sqliteBooksDatabase.loadNote(((FBReaderApp) ZLApplication.Instance()).currentBook.getId());
				if(noteList_data!=null && noteList_data.size()>0){
					noteList.setVisibility(View.VISIBLE);
					contentViewGone();
				}
			}
		}
		initReadTheme();
	}
	
	private void contentViewGone() {
		noContentLayout.setVisibility(View.GONE);
		noContentImageBg.setVisibility(View.GONE);
		noContentTip.setVisibility(View.GONE);
	}

	/**
	 * The tabs mark the active one by background alone: it gets its GetFocus drawable and the
	 * other two get their Selector drawables.
	 */
	private void changeBtnState(int CatalogBtnBg,int BookMarkBtnBg, int NoteBtnBg) {
		catalogBtn.setBackgroundResource(CatalogBtnBg);
		bookMarkBtn.setBackgroundResource(BookMarkBtnBg);
		noteBtn.setBackgroundResource(NoteBtnBg);
	}
	
	public void changeBtnTextColorByTheme() {
		catalogBtn.setTextColor(curTheme.catalog_bookMark_note_btn_color);
		bookMarkBtn.setTextColor(curTheme.catalog_bookMark_note_btn_color);
		noteBtn.setTextColor(curTheme.catalog_bookMark_note_btn_color);
	}
	
	private void changeNoteTheme() {
		sqliteBooksDatabase = (SQLiteBooksDatabase) SQLiteBooksDatabase.Instance();
		changeBtnState(curTheme.catalogBtnSelector, curTheme.bookMarkBtnSelector,
				curTheme.noteBtnGetFocus);
		changeBtnTextColorByTheme();
		contentViewGone();
		bookMarkList.setVisibility(View.GONE);
		catalogList.setVisibility(View.GONE);
		// Notes are loaded from the books database using the current book's id.
		final List<Note> noteList_data = sqliteBooksDatabase.loadNote(((FBReaderApp) ZLApplication.Instance()).currentBook.getId());
		if(noteList_data != null && noteList_data.size() > 0) {
			noteList.setVisibility(View.VISIBLE);
			NoteItemAdapter noteItemAdapter = new NoteItemAdapter(contenxt, noteList_data);
			noteList.setAdapter(noteItemAdapter);
			noteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Note note = noteList_data.get(position);
					// Moves the reader to the note's first paragraph index and first offset, then
					// shows the text view and closes the dialog.
					reader.BookTextView.gotoPosition(note.getFirst_paragraph_Index(), note.getFirstOffset(), 0);
					reader.showBookTextView();
					dialog.exitAnimation();
				}
			});
		} else {
			showNotContent(curTheme.bookNoteNoImageBg,R.string.note_list_nodata_text);
		}
	}
	
	/**
	 * 笔记标签适配器
	 * 
	 */
	class NoteItemAdapter extends BaseAdapter {

		/**
		 * Holds the caller's list itself, so a delete also removes the note from the list that the
		 * click listener in changeNoteTheme indexes.
		 */
		List<Note> notetempItem=null;
		
		public NoteItemAdapter(Context context, List<Note> noteList) {
			notetempItem=noteList;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position rather than the note.
			return position;
		}

		@Override
		public int getCount() {
			return notetempItem==null?0:notetempItem.size() ;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NoteItemHolder holder=null;
			if(convertView == null){
				if("DefaultTheme".equals(curTheme.getClass().getSimpleName())){
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_catalog_note_item, null);
					
					noteList.setSelector(R.drawable.catalog_bookmark_list_selector);
					holder=new NoteItemHolder();
					initView(convertView, holder);
					convertView.setTag(holder);
				}else if("NightTheme".equals(curTheme.getClass().getSimpleName())){
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_catalog_note_item_nt, null);
					
					noteList.setSelector(R.drawable.catalog_bookmark_list_selector_nt);
					holder=new NoteItemHolder();
					initView(convertView, holder);
					convertView.setTag(holder);
				}else{
					convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.reader_catalog_note_item_other, null);
					
					noteList.setSelector(R.drawable.catalog_bookmark_list_selector_other);
					holder=new NoteItemHolder();
					initView(convertView, holder);
					convertView.setTag(holder);
				}
			}else{
				holder=(NoteItemHolder)convertView.getTag();
			}
			
			if(holder!=null){
				holder.catalogNoteItemDeleteBtn.setTag(position);
			}
			
			// The add time is read as text and parsed as epoch milliseconds; text that is not a
			// whole number makes Long.parseLong throw out of getView.
			String temp = notetempItem.get(position).getAddTime().toString();
			long lSysTime = Long.parseLong(temp); 
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");		
			Date dt=new Date(lSysTime);
			String sDateTime = sdf.format(dt);
			String selectText=notetempItem.get(position).getSelectText();
			if(mFont != null) {
				holder.catalogNoteItemTv.setTypeface(mFont);
				holder.catalogNoteItemTimeTv.setTypeface(mFont);
				holder.catalogNoteItemAddTv.setTypeface(mFont);
			}
			holder.catalogNoteItemTv.setText(selectText);
			holder.catalogNoteItemTimeTv.setText(sDateTime);
			holder.catalogNoteItemAddTv.setText(notetempItem.get(position).getNoteContent());
			return convertView;
		}
		
		public void initView(View convertView, NoteItemHolder holder){
			holder.catalogNoteItemTv=(TextView) convertView.findViewById(R.id.catalog_note_item_tv);
			holder.catalogNoteItemTimeTv=(TextView)convertView.findViewById(R.id.catalog_note_item_time_tv);
			holder.catalogNoteItemAddTv=(TextView)convertView.findViewById(R.id.add_note_text);
			holder.catalogNoteItemDeleteBtn=(Button)convertView.findViewById(R.id.catalog_note_item_deletebtn);
			// Deletes the note from the database by its start and end paragraph indexes and start
			// and end offsets, removes it from the list and attaches a fresh adapter. Once the
			// list is empty the note placeholder is shown, and the page is then repainted; any
			// exception is printed and stops the remaining steps.
			holder.catalogNoteItemDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = (Integer) v.getTag();
						Note note = notetempItem.get(position);
						//调用删除接口
						int paIndex=note.getStart_paragraph_Index();
						int parIndex=note.getEnd_paragraph_Index();
						int chaIndex=note.getStartOffset();
						int charIndex=note.getEndOffset();
						BooksDatabase.Instance().deleteNoteInfo(paIndex,parIndex,chaIndex,charIndex);
						notetempItem.remove(position);
						NoteItemAdapter noteItemAdapter = new NoteItemAdapter(contenxt, notetempItem);
						noteList.setAdapter(noteItemAdapter);
						if(notetempItem==null||notetempItem.size()<1){
							noteList.setVisibility(View.GONE);
							showNotContent(curTheme.bookNoteNoImageBg,R.string.note_list_nodata_text);
						}
						refreshPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * View holder for note rows, stored as the row view's tag.
	 */
	private class NoteItemHolder{
		TextView catalogNoteItemTv;
		Button catalogNoteItemDeleteBtn;
		TextView catalogNoteItemTimeTv;
		TextView catalogNoteItemAddTv;
	}
	
	/**
	 * 书签列表项视图缓存
	 * 
	 */
	private class BookMarkHolder{
		TextView catalogBookmarkItemTv;
		ItemDeleteButton catalogBookmarkItemDeleteBtn;
		TextView catalogBookmarkItemTimeTv;
	}

	private Context contenxt;
	@Override
	public void onThemeChange() {
		initReadTheme();
	}
	
	//刷新阅读页面
	private void refreshPage(){
		// Called after each bookmark or note deletion to reset the reader's page widget and then
		// repaint it.
		ZLAndroidLibrary.Instance().getWidget().reset();
		ZLAndroidLibrary.Instance().getWidget().repaint();
	}

}
