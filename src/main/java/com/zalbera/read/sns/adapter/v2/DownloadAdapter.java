/*
 * Feeds an ExpandableListView with two fixed groups built from one list of download records: group
 * 0 holds records whose status is DOWNLOADING or PAUSED, and group 1 holds FINISHED ones. No
 * per-group lists are kept. getChildrenCount and getChild rescan downloadList on every call and
 * filter by status, so a child position is the index among matching records in list order. Row
 * buttons change a record's status or remove it, persist that through the DownloadView's services
 * and post empty message 0 to that view's handler. Cover images are matched to rows by a per-row
 * tag, so a late async load reaches only a row still tagged for that item.
 */
package com.zalbera.read.sns.adapter.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.common.FileHelper;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.request.sns.DownloadRequest;
import com.zalbera.android.api.vo.DownloadRecord;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Library;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.ImageManager.ImageCallback;
import com.zalbera.read.sns.view.v2.DownloadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private ImageManager imageManager;
    /**
     * The caller's list, held by reference rather than copied. The delete and clear actions remove
     * records from it in place, and removeDownloadItems locks on it.
     */
    public List<DownloadRecord> downloadList;
    /**
     * Searched by tag when an async cover load finishes, to find the ImageView that should receive
     * the image.
     */
    public ExpandableListView downloadListView;
    /**
     * Source of downloadService, downloadDbService, handler and redownloadBook, which the row
     * click handlers use.
     */
    DownloadView downloadManageView;
    /**
     * Used to load a Book by its numeric bookId, either when deleting a record's book or when
     * opening a finished one.
     */
    BooksDatabase database = BooksDatabase.Instance();

    /**
     * 构造函数
     *
     * @param context
     */
    public DownloadAdapter(Context context, DownloadView downloadView,
                           List<DownloadRecord> downloadList,
                           ExpandableListView downloadListView) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.downloadList = downloadList;
        this.downloadListView = downloadListView;
        this.downloadManageView = downloadView;
        this.imageManager = ImageManager.getInstance();
    }

    /**
     * 获取某组下的子项记录
     */
    public Object getChild(int groupPosition, int childPosition) {
        // Walks the whole list and counts only records that belong to the requested group. count
        // starts at -1 so the first match gets index 0. Example: statuses [FINISHED, PAUSED,
        // DOWNLOADING] with group 0 and child 1 match at i=1 (count 0) and i=2 (count 1), so the
        // record at index 2 is returned.
        if (downloadList != null) {
            int count = -1;
            int local = 0;
            for (int i = 0; i < downloadList.size(); i++) {
                if (groupPosition == 0) {// 正在下载记录
                    if (DownloadStatus.DOWNLOADING == downloadList.get(i).status
                            || DownloadStatus.PAUSED == downloadList.get(i).status) {
                        count++;
                        if (childPosition == count) {
                            local = i;
                            break;
                        }
                    }
                } else {// 下载完毕记录
                    if (DownloadStatus.FINISHED == downloadList.get(i).status) {
                        count++;
                        if (childPosition == count) {
                            local = i;
                            break;
                        }
                    }

                }
            }
            // If no record matches the position, local keeps its initial 0 and the record at index
            // 0 is returned, whatever its status.
            return downloadList.get(local);
        } else {
            return null;
        }
    }

    /**
     * 获取子项ID
     */
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0.
        return 0;
    }

    /**
     * 获取子项显示
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Group 0 rows use the downloading layout and any other group uses the finished layout.
        // The two holder types stored as the row tag tell recycled rows apart.
        if (groupPosition == 0) {
            DownloadingViewHolder downloadingViewHolder = null;
            // A recycled view from the other group carries the other holder type as its tag, so a
            // new row is inflated instead of casting to the wrong holder.
            if (null == convertView
                    || (null != convertView && (convertView.getTag() instanceof DownloadedViewHolder))) {
                LayoutInflater inflater = mInflater;
                convertView = inflater
                        .inflate(R.layout.sns_downloading_item, null);
                // The layout is inflated without a parent, so the row gets its list layout params
                // here: full width, height wrapping content.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                convertView.setLayoutParams(param);
                downloadingViewHolder = new DownloadingViewHolder();
                downloadingViewHolder.download_btn = (ImageView) convertView
                        .findViewById(R.id.download_btn);
                downloadingViewHolder.bookname = (TextView) convertView
                        .findViewById(R.id.bookname);
                downloadingViewHolder.booksize = (TextView) convertView
                        .findViewById(R.id.booksize);
                downloadingViewHolder.progressbar = (ProgressBar) convertView
                        .findViewById(R.id.progressbar);
                downloadingViewHolder.deletedownloadingbook = (ImageView) convertView
                        .findViewById(R.id.deletedownloadingbook);
                downloadingViewHolder.pause_btn = (ImageView) convertView
                        .findViewById(R.id.pause_btn);
                downloadingViewHolder.bookcover_view = (ImageView) convertView
                        .findViewById(R.id.bookcover_view);
                downloadingViewHolder.listsplit = (ImageView) convertView
                        .findViewById(R.id.listsplit);
                convertView.setTag(downloadingViewHolder);
            } else {
                downloadingViewHolder = (DownloadingViewHolder) convertView
                        .getTag();
            }

            // The record is resolved again through getChild on every bind, so the row follows the
            // current order and statuses of downloadList.
            final DownloadRecord downloadRecord = (DownloadRecord) getChild(0,
                    childPosition);

            // Only one of the two buttons is visible: resume for a PAUSED record, pause for any
            // other record in this group.
            if (DownloadStatus.PAUSED == downloadRecord.status) {
                downloadingViewHolder.download_btn.setVisibility(View.VISIBLE);
                downloadingViewHolder.pause_btn.setVisibility(View.GONE);
            } else {
                downloadingViewHolder.download_btn.setVisibility(View.GONE);
                downloadingViewHolder.pause_btn.setVisibility(View.VISIBLE);
            }

            // The divider is hidden on the last row of the group.
            if (childPosition == getChildrenCount(0) - 1) {
                downloadingViewHolder.listsplit.setVisibility(View.GONE);
            } else {
                downloadingViewHolder.listsplit.setVisibility(View.VISIBLE);
            }

            int percent = 0;

            // This guard avoids dividing by zero while the total length is 0. Example: currentLen
            // 512000 and totalLen 2048000 give percent 25 and the text 500KB/2000KB. Both use
            // integer division, so the values truncate.
            if (downloadRecord.totalLen != 0) {
                percent = (int) (downloadRecord.currentLen * 100 / downloadRecord.totalLen);
            }

            String progressText = "下载进度："
                    + (downloadRecord.currentLen / 1024)
                    + "KB/" + (downloadRecord.totalLen / 1024)
                    + "KB";

            downloadingViewHolder.bookname.setText(downloadRecord.displayName);
            downloadingViewHolder.booksize.setText(progressText);
            downloadingViewHolder.progressbar.setProgress(percent);

            // Each button keeps the record in its tag, and its handler reads the record back from
            // the clicked view, so a recycled button acts on the record bound to it last.
            downloadingViewHolder.deletedownloadingbook
                    .setTag(downloadRecord);
            downloadingViewHolder.download_btn.setTag(downloadRecord);
            downloadingViewHolder.download_btn
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            DownloadRecord downloadRecord = (DownloadRecord) v
                                    .getTag();
                            // A record already DOWNLOADING is ignored. Otherwise it is marked
                            // DOWNLOADING and saved before redownloadBook is called with its id as
                            // a string.
                            if (downloadRecord.status != DownloadStatus.DOWNLOADING) {
                                downloadRecord.status = DownloadStatus.DOWNLOADING;
                            } else {
                                return;
                            }
                            downloadManageView.downloadDbService
                                    .updateRecord(downloadRecord);
                            downloadManageView.redownloadBook(downloadRecord.id
                                    + "");
                            downloadManageView.handler.sendEmptyMessage(0);
                        }
                    });

            downloadingViewHolder.pause_btn.setTag(downloadRecord);
            downloadingViewHolder.pause_btn
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            DownloadRecord downloadRecord = (DownloadRecord) v
                                    .getTag();
                            TW.log("pauseDownload", "start to pause record.id_"
                                    + downloadRecord.id);
                            // For a record that is not paused, the service is asked to pause it.
                            // The record is marked PAUSED and saved here only when the service no
                            // longer returns a request for that id. Otherwise this handler does
                            // nothing more.
                            if (downloadRecord.status != DownloadStatus.PAUSED) {
                                downloadManageView.downloadService
                                        .pauseDownload(downloadRecord.id
                                                + "");
                                DownloadRequest request = downloadManageView.downloadService
                                        .getRequest(downloadRecord.id + "");
                                if (null == request) {
                                    // 请求已不存在时直接置为暂停状态
                                    downloadRecord.status = DownloadStatus.PAUSED;
                                    downloadManageView.downloadDbService
                                            .updateRecord(downloadRecord);
                                    downloadManageView.handler
                                            .sendEmptyMessage(0);
                                    TW.log("pauseDownload",
                                            "pausing ended record.id_"
                                                    + downloadRecord.id);
                                }
                            }

                        }
                    });

            downloadingViewHolder.deletedownloadingbook
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View button) {
                            DownloadRecord downloadRecord = (DownloadRecord) button
                                    .getTag();

                            // The steps run in order: cancel any live request, delete the stored
                            // download info, drop the record from downloadList, and delete the
                            // library book when bookId is non-empty. Any exception, such as a
                            // NumberFormatException from a non-numeric bookId, is printed and
                            // skips the steps after it, including the handler message.
                            try {
                                DownloadRequest downloadRequest = downloadManageView.downloadService
                                        .getRequest("" + downloadRecord.id);
                                if (null != downloadRequest)
                                    downloadRequest.cancel();
                                downloadManageView.downloadDbService
                                        .deleteDownloadInfo(downloadRecord.id);
                                downloadList.remove(downloadRecord);
                                if (downloadRecord.bookId != null && downloadRecord.bookId.length() > 0) {
                                    long bookId = Long.parseLong(downloadRecord.bookId);
                                    Book book = database.loadBook(bookId);
                                    Library.Instance().deleteBook(book);
                                }

                                downloadManageView.handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // Setting a listener, even an empty one, makes the row clickable, so it handles its
            // own taps.
            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                }
            });
            // The cover key comes from contentId, and uid adds the group and child position so
            // each visible row has its own tag. Example: contentId 42 in group 0, child 3 gives
            // key book_42 and uid book_42_0_3.
            String key = "book_" + downloadRecord.contentId;

            String d1 = key;

            String uid = key + "_" + groupPosition + "_" + childPosition;

            // The callback finds this ImageView by uid. Once the row is rebound to another item
            // its tag changes, the lookup no longer matches, and the late image is not applied to
            // it.
            downloadingViewHolder.bookcover_view.setTag(uid);

            Drawable cachedImage = null;

            try {
                // A non-null return is shown at once. A null return shows the placeholder, and the
                // callback later sets the found image, or the placeholder again if it gets null.
                cachedImage = imageManager.loadDrawableFromLocal(key, d1,
                        uid, new ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUID) {
                                ImageView imageViewByTag = (ImageView) downloadListView
                                        .findViewWithTag(imageUID);

                                if (imageViewByTag != null) {
                                    if (imageDrawable != null) {
                                        imageViewByTag
                                                .setImageDrawable(imageDrawable);
                                    } else {
                                        imageViewByTag
                                                .setImageResource(R.drawable.sns_booklist_cover_small);
                                    }
                                }
                            }
                        });

                if (cachedImage != null) {
                    downloadingViewHolder.bookcover_view
                            .setImageDrawable(cachedImage);
                } else {
                    downloadingViewHolder.bookcover_view
                            .setImageResource(R.drawable.sns_booklist_cover_small);
                }
            } catch (Exception e) {
                downloadingViewHolder.bookcover_view
                        .setImageResource(R.drawable.sns_booklist_cover_small);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                downloadingViewHolder.bookcover_view
                        .setImageResource(R.drawable.sns_booklist_cover_small);
                e.printStackTrace();
            }

        } else {
            DownloadedViewHolder downloadedViewHolder = null;
            // Same recycling check as group 0, mirrored: a row holding a DownloadingViewHolder is
            // replaced with a new finished-row layout.
            if (null == convertView
                    || (null != convertView && (convertView.getTag() instanceof DownloadingViewHolder))) {
                LayoutInflater inflater = mInflater;
                convertView = inflater.inflate(R.layout.sns_downloaded_item,
                        null);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                convertView.setLayoutParams(param);
                downloadedViewHolder = new DownloadedViewHolder();
                downloadedViewHolder.bookNameView = (TextView) convertView
                        .findViewById(R.id.bookNameView);

                downloadedViewHolder.bookAuthorView = (TextView) convertView
                        .findViewById(R.id.bookAuthorView);

                downloadedViewHolder.bookProgressView = (TextView) convertView
                        .findViewById(R.id.bookProgressView);

                downloadedViewHolder.bookcover_view = (ImageView) convertView
                        .findViewById(R.id.bookCoverView);
                convertView.setTag(downloadedViewHolder);
            } else {
                downloadedViewHolder = (DownloadedViewHolder) convertView
                        .getTag();
            }

            // Group 1 positions index only FINISHED records.
            final DownloadRecord downloadRecord = (DownloadRecord) getChild(1,
                    childPosition);
            downloadedViewHolder.bookNameView
                    .setText(downloadRecord.displayName);
            downloadedViewHolder.bookAuthorView
                    .setText(downloadRecord.author);
            // A null progress or the string "0" shows as 0.00%. Any other value is shown as given
            // with a percent sign appended, for example "12.5" becomes 12.5%.
            if (null == downloadRecord.progress || (null != downloadRecord.progress && downloadRecord.progress.equals("0"))) {
                downloadedViewHolder.bookProgressView
                        .setText("0.00%");
            } else {
                downloadedViewHolder.bookProgressView
                        .setText(downloadRecord.progress + "%");
            }
            // The record is stored on the name view so the row click handler can fetch it from
            // whichever row was clicked.
            downloadedViewHolder.bookNameView.setTag(downloadRecord);
            convertView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The handler reads the record from the clicked row's name view rather than
                    // the captured variable, so a recycled row opens the record bound to it last.
                    TextView tNameView = (TextView) v
                            .findViewById(R.id.bookNameView);

                    final DownloadRecord downloadRecord = (DownloadRecord) tNameView
                            .getTag();
                    // A wait dialog with a transparent window background is shown before the
                    // database lookup starts.
                    final Dialog progressDialog = new Dialog(context,
                            R.style.waiting_dialog);
                    progressDialog
                            .setContentView(R.layout.sns_progress_wait_view);
                    progressDialog.getWindow().setBackgroundDrawableResource(
                            R.color.transparent);
                    progressDialog.show();
                    // bookId must parse as a long here. Null, empty or non-numeric values leave
                    // book null, so the failure branch below runs.
                    Book book = null;
                    try {
                        book = database.loadBook(Long.parseLong(downloadRecord.bookId));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The book opens only if it is in the database and its file still exists. Both
                    // branches dismiss the wait dialog.
                    if (book != null
                            && book.File.getPath() != null
                            && FileHelper.isFileExist(new File(book.File
                            .getPath()))) {
                        // The open is recorded in the database before the book is handed to
                        // Util.openBook.
                        database.updateBookLastActionTime(book
                                .getId());
                        Util.openBook(context, book, downloadManageView);
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context,
                                "图书打开失败，有可能被删了哦",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            // Same cover lookup as the downloading row. The group number in uid keeps the tags of
            // the two groups apart.
            String key = "book_" + downloadRecord.contentId;

            String d1 = key;

            String uid = key + "_" + groupPosition + "_" + childPosition;

            downloadedViewHolder.bookcover_view.setTag(uid);

            Drawable cachedImage = null;

            try {
                cachedImage = imageManager.loadDrawableFromLocal(key, d1,
                        uid, new ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUID) {
                                ImageView imageViewByTag = (ImageView) downloadListView
                                        .findViewWithTag(imageUID);

                                if (imageViewByTag != null) {
                                    if (imageDrawable != null) {
                                        imageViewByTag
                                                .setImageDrawable(imageDrawable);
                                    } else {
                                        imageViewByTag
                                                .setImageResource(R.drawable.sns_booklist_cover_small);
                                    }
                                }
                            }
                        });

                if (cachedImage != null) {
                    downloadedViewHolder.bookcover_view
                            .setImageDrawable(cachedImage);
                } else {
                    downloadedViewHolder.bookcover_view
                            .setImageResource(R.drawable.sns_booklist_cover_small);
                }
            } catch (Exception e) {
                downloadedViewHolder.bookcover_view
                        .setImageResource(R.drawable.sns_booklist_cover_small);
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                downloadedViewHolder.bookcover_view
                        .setImageResource(R.drawable.sns_booklist_cover_small);
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * 获取某组下的子项数
     */
    public int getChildrenCount(int groupPosition) {
        // Uses the same status filter as getChild, so counts and child positions agree. A null
        // list gives 0. This runs a full scan on every call, including once per downloading row
        // and once per group header.
        int count = 0;
        if (downloadList != null) {
            for (int i = 0; i < downloadList.size(); i++) {
                if (groupPosition == 0) {// 正在下载记录
                    if (DownloadStatus.DOWNLOADING == downloadList.get(i).status
                            || DownloadStatus.PAUSED == downloadList.get(i).status) {
                        count++;
                    }
                } else {
                    if (DownloadStatus.FINISHED == downloadList.get(i).status) {
                        count++;
                    }
                }
            }
            return count;
        }
        return count;
    }

    /**
     * 获取组对象，未使用
     */
    public Object getGroup(int groupPosition) {
        // Groups carry no data object. Headers are built from the group position alone.
        return null;
    }

    /**
     * 获取组数
     */
    public int getGroupCount() {
        // The count is fixed at two, so both headers appear even when a group has no children.
        return 2;
    }

    /**
     * 获取组ID
     */
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * 获取组显示
     */
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Headers are inflated fresh on every call, and convertView is not reused.
        View groupView;
        if (groupPosition == 0) {
            groupView = mInflater
                    .inflate(R.layout.sns_download_p1_item, null);
            TextView downloading_parent = (TextView) groupView
                    .findViewById(R.id.downloading_parent);
            int downloading = getChildrenCount(0);
            // The header shows the child count in full-width brackets, for example （3）.
            downloading_parent.setText("（" + downloading + "）");
        } else {
            groupView = mInflater
                    .inflate(R.layout.sns_download_p2_item, null);
            TextView downloaded_parent = (TextView) groupView
                    .findViewById(R.id.downloaded_parent);
            TextView deleterecord = (TextView) groupView
                    .findViewById(R.id.deleterecord);
            int downloaded = getChildrenCount(1);
            downloaded_parent.setText("（" + downloaded + "）");
            deleterecord.setClickable(true);
            // The clear action removes finished records from the database first, then from the
            // in-memory list, then posts message 0. An exception at any step is printed and skips
            // the steps after it.
            deleterecord.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        downloadManageView.downloadDbService
                                .removeFinishedRecords();
                        removeDownloadItems();
                        downloadManageView.handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        return groupView;
    }

    /**
     * 删除已经下载好的项目
     */
    private void removeDownloadItems() {
        // Matches are collected first and removed afterwards, because removing inside a for-each
        // over the same list would throw ConcurrentModificationException. Holding the lock on
        // downloadList keeps out other code that synchronizes on the same list object.
        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        synchronized (downloadList) {
            for (DownloadRecord downloadRecord : downloadList)
                if (DownloadStatus.FINISHED == downloadRecord.status) {
                    list.add(downloadRecord);
                }

            for (DownloadRecord downloadRecord : list) {
                downloadList.remove(downloadRecord);
            }
        }
    }

    /**
     * ID是否稳定
     */
    public boolean hasStableIds() {
        // Ids are reported as unstable, in line with the constant ids returned above.
        return false;
    }

    /**
     * 子项是否可选
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable. Row actions come only from the click listeners set in
        // getChildView.
        return false;
    }

    /**
     * Holds a downloading row's views and is kept as that row's tag. Its type also marks which
     * layout the row was inflated from.
     */
    static class DownloadingViewHolder {
        ImageView download_btn;
        ImageView pause_btn;
        TextView bookname;
        TextView booksize;
        ProgressBar progressbar;
        ImageView deletedownloadingbook;
        ImageView bookcover_view;
        ImageView listsplit;
    }

    /**
     * Holds a finished row's views and is kept as that row's tag. getChildView uses its type to
     * detect rows from the other group.
     */
    static class DownloadedViewHolder {
        TextView bookNameView;
        TextView bookAuthorView;
        TextView bookProgressView;
        ImageView bookcover_view;
    }
}
