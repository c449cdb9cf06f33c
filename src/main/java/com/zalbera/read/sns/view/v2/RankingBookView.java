/*
 * Shows a paged ranking list of books in a ListView, loading pages from BookStoreService and
 * falling back to the cached list under "rankingbook_list" when offline or when the first request
 * fails. loadData resets paging and requests page 1, and the shared callback either installs that
 * list or appends later pages to the adapter's list, then advances pageNum. The scroll listener
 * sets isLast when the user nears the end, and the touch listener sends the next page request on a
 * drag only while isDataBack shows no request is outstanding. finishView writes at most one page
 * of the network-loaded list back to the cache on a new thread.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.RankingBookListAdapter;
import com.zalbera.read.sns.common.CacheManager;
import com.zalbera.read.sns.common.GeneralRecorder;

import java.util.List;

/***
 *
 * @desc 排行榜详情
 */
public class RankingBookView extends SNSBaseView {
    BookStoreService bookStoreService;
    ListView contentlist;
    /**
     * Written by the scroll listener and read by the touch listener.
     */
    volatile boolean isLast = false;
    /**
     * True while no page request is outstanding. It is cleared when a next-page request is sent
     * and set again by either callback, so repeated drags do not send duplicate requests.
     */
    volatile boolean isDataBack = true;
    RankingBookListAdapter rankingbooklistadapter;
    /**
     * totalRecordCount is the server's total, or the cache size when cached data is shown.
     * pageCount is both the request page size and the cap on what finishView caches, and half of
     * it (6) is the scroll look-ahead.
     */
    int totalRecordCount = 0, pageCount = 12;
    List<ContentInfo> contentInfos;

    /**
     * Inflated once. Every add is guarded by getFooterViewsCount so the footer is attached at most
     * once.
     */
    View footer;

    CacheManager cacheManager = CacheManager.getInstance();

    public RankingBookView(Context context) {
        super(context, R.layout.sns_v2_ranking_book_view);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        menuIndex = 1;
        contentlist = (ListView) contentView.findViewById(R.id.contentlist);
        footer = inflater.inflate(R.layout.bookstore_list_footer, null);
        showmore = (LinearLayout) footer.findViewById(R.id.showmore);
        nomore = (TextView) footer.findViewById(R.id.nomore);
        getmore = (LinearLayout) footer.findViewById(R.id.getmore);
        contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored while the main content view is flipping.
                if (((Read365Activity) activity).multipleContentView.isFliping()) {
                    return;
                }
                if (rankingbooklistadapter == null) {
                    return;
                }
                if (!NetUtil.checkNet(activity)) {
                    Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // the footer row sits at index getCount()
                if (position != rankingbooklistadapter.getCount()) {
                    ContentInfo contentInfo = rankingbooklistadapter.contentInfos
                            .get(position);
                    // The whole loaded list is handed to GeneralRecorder before the detail view is
                    // opened with only the tapped book's id.
                    GeneralRecorder.getInstance().setBooklist(
                            rankingbooklistadapter.contentInfos);
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", contentInfo.contentId);
                    ((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, true, bundle);
                }
            }
        });

        contentlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 11 and visibleItemCount 8 give lastItem 19. With 24
                // adapter rows, 19 + 6 = 25 reaches 24 + 1 (the extra row is the footer), so
                // isLast becomes true. At firstVisibleItem 10 the sum is 24 and it stays false.
                lastItem = firstVisibleItem + visibleItemCount;
                if (rankingbooklistadapter != null
                        && lastItem + pageCount / 2 >= rankingbooklistadapter
                        .getCount() + 1) {
                    isLast = true;
                } else {
                    isLast = false;
                }
            }
        });

        contentlist.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Paging is checked only on drag moves, not on scroll callbacks.
                    case MotionEvent.ACTION_MOVE:
                        if (isLast && isDataBack) {
                            // If the adapter already holds the total, the footer shows mode 1 and
                            // nothing is requested. If the adapter holds more than the total,
                            // neither branch runs.
                            if (totalRecordCount == rankingbooklistadapter
                                    .getCount()) {
                                TW.log("listview", "no more items");
                                showFooterInfo(1);
                            } else if (totalRecordCount > rankingbooklistadapter
                                    .getCount()) {
                                TW.log("listview", "get more items");
                                showFooterInfo(2);
                                bookStoreService.getTopBookListRequest(
                                        topBookListCallBack, pageCount, pageNum);
                                isDataBack = false;
                            }
                        }
                        break;
                }
                // The event still goes to the list's own handling, so returning its result keeps
                // normal scrolling working.
                return contentlist.onTouchEvent(event);
            }
        });
    }

    @Override
    public void loadData() {
        // The service is created on the first load and reused after that.
        if (bookStoreService == null) {
            bookStoreService = BookStoreService.getInstance(activity
                    .getApplicationContext());
        }

        // isNeedLoad is cleared only after page 1 arrives from the network. A cached fallback sets
        // it true, so the next loadData tries the network again.
        if (!isNeedLoad) {
            return;
        }
        isFromCache = false;
        // get data and refresh view
        if (NetUtil.checkNet(activity)) {
            showDialog();
            // Resetting pageNum to 1 routes the next callback into the replace branch instead of
            // the append branch.
            pageNum = 1;
            isDataBack = true;
            isLast = false;
            bookStoreService.getTopBookListRequest(topBookListCallBack,
                    pageCount, pageNum);
        } else {
            // if no net, from cache
            contentInfos = (List<ContentInfo>) cacheManager
                    .getListFromCache("rankingbook_list",
                            new TypeToken<List<ContentInfo>>() {
                            }.getType());
            if (contentInfos != null && contentInfos.size() > 0) {
                if (contentlist.getFooterViewsCount() == 0) {
                    contentlist.addFooterView(footer);
                }
                showFooterInfo(3);
                // Setting the total to the cache size makes the touch listener show "no more"
                // (mode 1) instead of requesting further pages.
                totalRecordCount = contentInfos.size();
                rankingbooklistadapter = new RankingBookListAdapter(activity,
                        contentInfos, contentlist);
                contentlist.setAdapter(rankingbooklistadapter);
                // Marks the data as cached so finishView will not write it back.
                isFromCache = true;
                isNeedLoad = true;
            } else {
                hideDialog();
                // Only when this view is still the main view is it swapped for the error view,
                // with this view's index passed under "index".
                if (((Read365Activity) activity).getMainView() instanceof RankingBookView) {
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putInt("index", SNSViewIndex.RANKING_BOOK);
                    ((Read365Activity) activity).setMainContent(
                            SNSViewIndex.ERROR, false, args);
                }
            }
        }
    }

    @Override
    public void resetView() {

    }

    IViewCallBack topBookListCallBack = new IViewCallBack() {

        @Override
        public void loadDataCallBack(Object[] obj) {
            if (pageNum == 1) {
                if (contentlist.getFooterViewsCount() == 0) {
                    contentlist.addFooterView(footer);
                }
                showFooterInfo(0);
                // obj[0] is turned into a string before parsing, so any value whose text is an
                // integer works. Anything else throws NumberFormatException.
                totalRecordCount = Integer.parseInt(obj[0] + "");
                List<ContentInfo> contentInfos = (List<ContentInfo>) obj[1];
                RankingBookView.this.contentInfos = contentInfos;
                // An existing adapter is kept and given the new list, which avoids resetting the
                // ListView's adapter.
                if (rankingbooklistadapter == null) {
                    rankingbooklistadapter = new RankingBookListAdapter(
                            activity, contentInfos, contentlist);
                    contentlist.setAdapter(rankingbooklistadapter);
                } else {
                    rankingbooklistadapter.contentInfos = contentInfos;
                    rankingbooklistadapter.notifyDataSetChanged();
                }
                hideDialog();
                isNeedLoad = false;
            } else {
                // Later pages are appended to the adapter's own list.
                List<ContentInfo> contentInfos = (List<ContentInfo>) obj[1];
                rankingbooklistadapter.contentInfos.addAll(contentInfos);
                rankingbooklistadapter.notifyDataSetChanged();
                isDataBack = true;
            }
            // Both branches end here. Example: after page 1 arrives, pageNum becomes 2, so the
            // next drag near the end asks for page 2.
            showFooterInfo(3);
            isDataBack = true;
            pageNum++;
        }

        @Override
        public void loadDataErrorCallback(int errorid, String errormsg) {
            // A failure on page 1 uses the same cache fallback as the offline path, but here
            // isNeedLoad is left unchanged.
            if (pageNum == 1) {
                contentInfos = (List<ContentInfo>) cacheManager
                        .getListFromCache("rankingbook_list",
                                new TypeToken<List<ContentInfo>>() {
                                }.getType());
                if (contentInfos != null && contentInfos.size() > 0) {
                    if (contentlist.getFooterViewsCount() == 0) {
                        contentlist.addFooterView(footer);
                    }
                    showFooterInfo(3);
                    totalRecordCount = contentInfos.size();
                    rankingbooklistadapter = new RankingBookListAdapter(
                            activity, contentInfos, contentlist);
                    contentlist.setAdapter(rankingbooklistadapter);
                    isFromCache = true;
                } else {
                    hideDialog();
                    if (((Read365Activity) activity).getMainView() instanceof RankingBookView) {
                        if (args == null) {
                            args = new Bundle();
                        }
                        args.putInt("index", SNSViewIndex.RANKING_BOOK);
                        ((Read365Activity) activity).setMainContent(
                                SNSViewIndex.ERROR, false, args);
                    }
                }
            } else {
                // A failure on a later page only shows a toast. pageNum is not advanced, so the
                // next qualifying drag asks for the same page again.
                Toast.makeText(activity, R.string.sns_get_error,
                        Toast.LENGTH_SHORT).show();
            }

            // Every error path hides the dialog and re-enables paging.
            hideDialog();
            isDataBack = true;
        }
    };

    @Override
    public void finishView() {
        try {
            // Only network data is saved, and nothing is saved when no list was ever loaded.
            if (!isFromCache && contentInfos != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is trimmed to the first pageCount (12) items, so the cache
                        // holds at most one page. subList is a view of the live list, not a copy.
                        if (contentInfos.size() > pageCount) {
                            cacheManager
                                    .saveListCache("rankingbook_list",
                                            contentInfos.subList(0, pageCount));
                        } else {
                            cacheManager
                                    .saveListCache("rankingbook_list",
                                            contentInfos);
                        }
                    }
                }).start();
            }
        } catch (Exception ex) {
            // Only failures in starting the thread land here. Exceptions thrown inside run are not
            // caught by this block.
            ex.printStackTrace();
        }
    }
}
