/*
 * Shows the books carrying one label as a list that loads twelve records per page from
 * BookStoreService and pulls in further pages when the user drags past the bottom. loadData resets
 * the list and requests page 1, and callBack fills or extends the adapter and then advances
 * pageNum. The scroll listener sets isLast when the footer row is fully on screen. The touch
 * listener uses isLast, isDataBack and totalRecordCount to update the footer during a drag and to
 * request the next page on release. isDataBack stays false while a page request is outstanding, so
 * the touch listener sends no second request until a callback arrives.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.ui.FlexListView;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.BookSearchListAdapterV2;
import com.zalbera.read.sns.common.GeneralRecorder;

import java.util.List;

/**
 * 类说明:按标签分类显示列表
 *
 */
public class BookListByLabelView extends SNSBaseView {

    private FlexListView bookListView;
    private BookSearchListAdapterV2 bookSearchListAdapter;
    private BookStoreService bookStoreService;
    private View footer;
    /**
     * Label sent with every page request; read from the view's arguments in loadData.
     */
    private String labelName = "";
    /**
     * Total number of matching records reported by the first page's response; compared with the
     * adapter count to decide whether more pages exist.
     */
    private int totalRecordCount = 0;
    /**
     * True when no page request is pending; cleared before a next-page request and set again by
     * either callback, so repeated releases cannot fire duplicate requests.
     */
    private volatile boolean isDataBack = true;
    /**
     * True only while the footer row is visible and its bottom edge lies inside the list.
     */
    private volatile boolean isLast = false;
    /**
     * Page size passed to every request.
     */
    private int pageCount = 12;

    public BookListByLabelView(Context context) {
        super(context, R.layout.sns_v2_booklistbylabel_view);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        grade = 2;
        isShowTopChannel = false;
        isShowTopBackButton = true;
        bookListView = (FlexListView) contentView
                .findViewById(R.id.booklistbylabel);

        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer occupies the position equal to the adapter count, so tapping it opens
                // nothing.
                if (position != bookSearchListAdapter.getCount()) {
                    ContentInfo contentInfo = (ContentInfo) bookSearchListAdapter
                            .getItem(position);
                    // Hands the whole loaded list to GeneralRecorder before opening the detail
                    // view with the chosen bookId.
                    GeneralRecorder.getInstance().setBooklist(
                            bookSearchListAdapter.contentInfos);
                    Bundle args = new Bundle();
                    args.putString("bookId", contentInfo.contentId);
                    ((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, args);
                }
            }
        });
        footer = inflater.inflate(R.layout.bookstore_list_footer, null);
        showmore = (LinearLayout) footer.findViewById(R.id.showmore);
        nomore = (TextView) footer.findViewById(R.id.nomore);
        getmore = (LinearLayout) footer.findViewById(R.id.getmore);

        bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Index one past the last visible row; with the footer counted, this equals
                // adapter count + 1 exactly when the footer is on screen, e.g. with 12 books
                // loaded and the footer showing, lastItem is 13.
                lastItem = firstVisibleItem + visibleItemCount;
                if (bookSearchListAdapter != null
                        && lastItem == bookSearchListAdapter.getCount() + 1) {
                    int last = view.getLastVisiblePosition();
                    int first = view.getFirstVisiblePosition();
                    // The child index is relative to the first visible row, hence last - first.
                    float lastViewBottom = view.getChildAt(last - first)
                            .getBottom();
                    if (lastViewBottom <= view.getHeight()) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                } else {
                    isLast = false;
                }
            }
        });

        bookListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 2 is MotionEvent.ACTION_MOVE; while dragging at the bottom with no
                // pending request and outBound above 20, the footer shows state 1 once every
                // record is loaded and state 0 otherwise.
                if (2 == event.getAction() && isLast && isDataBack) {
                    if (bookListView.outBound > 20) {
                        if (totalRecordCount == bookSearchListAdapter.getCount()) {
                            showFooterInfo(1);
                        } else {
                            showFooterInfo(0);
                        }
                    }
                } else if (1 == event.getAction() && isLast
                        && totalRecordCount > bookSearchListAdapter.getCount()
                        && isDataBack && isFootVisibility) {
                    // Action 1 is ACTION_UP: releasing at the bottom while more records remain
                    // shows footer state 2 and asks for page pageNum.
                    showFooterInfo(2);
                    bookStoreService.getBookByLabelNameRequest(callBack, labelName, pageCount, pageNum);
                    isDataBack = false;
                }
                // Forwards the event so the list still scrolls; the listener only observes.
                return bookListView.onTouchEvent(event);
            }
        });
    }

    @Override
    public void loadData() {
        if (bookStoreService == null) {
            bookStoreService = BookStoreService.getInstance(activity
                    .getApplicationContext());
        }
        if (getArgs() != null) {
            labelName = getArgs().getString("labelName");
        }

        ((Read365Activity) activity).setMainTitle(labelName);

        // Clears rows and the footer from an earlier load so the first-page callback can add the
        // footer once and refill the same adapter.
        if (bookSearchListAdapter != null && bookSearchListAdapter.contentInfos != null) {
            bookSearchListAdapter.contentInfos.clear();
            bookListView.removeFooterView(footer);
            bookSearchListAdapter.notifyDataSetChanged();
        }
        // Restarting at page 1 makes the callback treat the response as a fresh list.
        pageNum = 1;
        isDataBack = true;
        isLast = false;
        showDialog();
        bookStoreService.getBookByLabelNameRequest(callBack, labelName, pageCount, pageNum);
    }

    IViewCallBack callBack = new IViewCallBack() {
        @Override
        public void loadDataErrorCallback(int code, String msg) {
            hideDialog();
            isDataBack = true;
            // A failed first page replaces the screen with the error view, but only if this view
            // is still the main one; a failed later page only shows a toast and keeps the list.
            if (pageNum == 1) {
                if (((Read365Activity) activity).getMainView() instanceof BookListByLabelView) {
                    if (args == null) args = new Bundle();
                    args.putInt("index", SNSViewIndex.BOOKLISTBYLABELVIEW);
                    args.putString("errorMsg", msg);
                    ((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
                }
            } else {
                Toast.makeText(activity, R.string.sns_get_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void loadDataCallBack(Object[] o) {
            // The first page carries the total count in o[0] and the rows in o[1]; later pages use
            // only o[1].
            if (pageNum == 1) {
                bookListView.addFooterView(footer);
                showFooterInfo(0);
                // Converts whatever object arrives to text before parsing; a non-numeric value
                // throws NumberFormatException.
                totalRecordCount = Integer.parseInt("" + o[0]);
                List<ContentInfo> contentInfos = (List<ContentInfo>) o[1];
                if (bookSearchListAdapter == null) {
                    bookSearchListAdapter = new BookSearchListAdapterV2(activity, contentInfos, bookListView);
                    bookListView.setAdapter(bookSearchListAdapter);
                } else {
                    bookSearchListAdapter.contentInfos.addAll(contentInfos);
                    bookSearchListAdapter.notifyDataSetChanged();
                }
                hideDialog();
            } else {//如果页码不为1，代表是分页时的操作
                List<ContentInfo> contentInfos_new = (List<ContentInfo>) o[1];
                bookSearchListAdapter.contentInfos.addAll(contentInfos_new);
                bookSearchListAdapter.notifyDataSetChanged();
                isDataBack = true;
            }
            showFooterInfo(3);
            isDataBack = true;
            // Advanced only on success, so after a failure the next release requests the same page
            // number again.
            pageNum++;
        }
    };
}
