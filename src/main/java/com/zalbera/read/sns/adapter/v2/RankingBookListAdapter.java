/*
 * Binds a list of ContentInfo entries to ranking rows in a ListView, recycling rows through a
 * ViewHolder kept in each row's tag, loading covers in the background and showing each book's
 * download state. Each getView call works out that state from the map returned by
 * GeneralRecorder.getMyBooksMap and the record DownloadDbService holds for the book, writes it
 * back into the ContentInfo, and wires the download button. A tap either hands a priced book to
 * Read365Activity or starts downloadBook, whose callback later finds the row again by the
 * contentId tag on bookAllView. The list passed in is kept by reference, and the adapter changes
 * downloadStatus on its items.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.service.sns.DownloadDbService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class RankingBookListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Kept by reference, so changes the caller makes show after notifyDataSetChanged; the download
	 * callback also scans it by contentId.
	 */
	public List<ContentInfo> contentInfos;
	/**
	 * Kept so the image and download callbacks can find rows by tag with findViewWithTag; a row
	 * that has scrolled off, or been rebound to another item, is not found.
	 */
	private ListView listView;
	private ImageManager imageManager;
	public DownloadDbService downloadDbService = DownloadDbService
			.getInstance();
	GeneralRecorder generalRecorder = GeneralRecorder.getInstance();
	DownloadService downloadService;

	public RankingBookListAdapter(Context context,
			List<ContentInfo> contentInfos, ListView listView) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.contentInfos = contentInfos;
		this.listView = listView;
		imageManager = ImageManager.getInstance();
		downloadService = DownloadService.getInstance(context
				.getApplicationContext());
	}

	public int getCount() {
		// A null list gives an empty view with no rows.
		return this.contentInfos != null ? this.contentInfos.size() : 0;
	}

	public Object getItem(int index) {

		return this.contentInfos.get(index);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// Fetched first and made final so the click listener created below for this row captures
		// this position's item.
		final ContentInfo contentInfo = contentInfos.get(position);
		ViewHolder holder = null;
		TW.log("getView", "getView_" + position);
		// Rows are inflated only when the ListView has no recycled view to offer; otherwise the
		// ViewHolder in the tag spares repeated findViewById lookups.
		if (view == null) {
			// Inflating with a null parent drops the XML root's layout params, so explicit
			// AbsListView params are set right after.
			view = mInflater.inflate(R.layout.sns_v2_rankingbooklist_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			holder = new ViewHolder();
			holder.bookName = (TextView) view.findViewById(R.id.bookNameView);
			holder.bookAuthor = (TextView) view
					.findViewById(R.id.bookAuthorView);
			holder.bookDownloadNum = (TextView) view
					.findViewById(R.id.bookdownloadNum);
			holder.bookCover = (ImageView) view
					.findViewById(R.id.bookCoverView);
			holder.downloadView = (ImageView) view
					.findViewById(R.id.downloadView);
			holder.hasDownloadedView = (ImageView) view
					.findViewById(R.id.hasDownloadedView);
			holder.downloadingView = (ProgressBar) view
					.findViewById(R.id.downloadingView);
			holder.bookAllView = (LinearLayout) view
					.findViewById(R.id.bookAllView);
			holder.bookPrice = (TextView) view.findViewById(R.id.bookPrice);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Even positions 0, 2, 4 get the even background and odd positions 1, 3, 5 the other one.
		if (position % 2 == 0) {
			view.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		} else {
			view.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		}

		// image
		final String smallImgUrl = "rankingbook_" + contentInfo.contentId;
		String filename = smallImgUrl
				+ "";
		// Adding the position makes the tag unique per row; content 42 at position 3 gives
		// rankingbook_42_3, so a late image for that row is ignored once the view is rebound
		// elsewhere.
		final String tag = filename + "_" + position;

		holder.bookCover.setTag(tag);
		// The download callback finds the whole row through this contentId tag.
		holder.bookAllView.setTag(contentInfo.contentId);
		try {
			if (contentInfo.smallLogo != null
					&& !"".equals(contentInfo.smallLogo)) {
				String url = contentInfo.smallLogo;
				// A non-null return is shown at once; on null the placeholder is set below and the
				// callback is left to fill in the cover later.
				Drawable cachedImage = imageManager.loadDrawable(context, url, ImageManager.TYPE_BOOKCOVER,
						smallImgUrl, filename, tag, new ImageManager.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String tag) {
								// Looks the view up by tag rather than using holder.bookCover,
								// because that view may have been recycled for another position
								// before the load ends; with no match nothing changes.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(tag);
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
					holder.bookCover.setImageDrawable(cachedImage);
				} else {
					holder.bookCover
							.setImageResource(R.drawable.sns_booklist_cover_small);
				}

			} else {
				holder.bookCover
						.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		} catch (Exception e) {
			holder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			holder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}

		holder.bookName.setText(contentInfo.title);

		String tem = contentInfo.personName;
		// Both a Java null and the literal text "null" count as a missing author and get the
		// unknown-author label.
		if (tem != null && !(tem != null && tem.equals("null"))) {
			holder.bookAuthor.setText("作者：" + contentInfo.personName);
		} else {
			holder.bookAuthor.setText("作者：未知");
		}

		// A missing, empty or "0" price leaves the text blank; any other value is shown with a
		// yuan suffix, so "12" shows as 12元.
		if (contentInfo.bookPrice != null
				&& !"".equals(contentInfo.bookPrice)) {
			if (contentInfo.bookPrice.equals("0")) {
				holder.bookPrice.setText("");
			} else {
				holder.bookPrice.setText(contentInfo.bookPrice + "元");
			}

		} else {
			holder.bookPrice.setText("");
		}

		holder.bookDownloadNum.setText("下载次数："
				+ contentInfo.downloadCount);

		// 控制下载及下载状态的UI显示
		if (generalRecorder.getMyBooksMap().get(contentInfo.contentId) == null
				&& (downloadDbService.findRecordByBookId(contentInfo.contentId) == null || downloadDbService
						.findRecordByBookId(contentInfo.contentId).status == DownloadStatus.DOWNLOADING)) {
			// Here the book is absent from getMyBooksMap and has either no download record or one
			// marked DOWNLOADING; the latter shows the progress bar, no record shows the button.
			// Books in the map, or with a record in any other status, fall to the else branch and
			// show as downloaded.
			if (downloadDbService.findRecordByBookId(contentInfo.contentId) != null
					&& downloadDbService.findRecordByBookId(
							contentInfo.contentId).status == DownloadStatus.DOWNLOADING) {
				holder.downloadView.setVisibility(View.GONE);
				holder.hasDownloadedView.setVisibility(View.GONE);
				holder.downloadingView.setVisibility(View.VISIBLE);
				// Stored on the item so the click handler can check the state without querying the
				// database again.
				contentInfo.downloadStatus = DownloadStatus.DOWNLOADING;
			} else {
				holder.downloadView.setVisibility(View.VISIBLE);
				holder.hasDownloadedView.setVisibility(View.GONE);
				holder.downloadingView.setVisibility(View.GONE);
				contentInfo.downloadStatus = DownloadStatus.DOWNLOADABLE;
			}
		} else {
			holder.downloadView.setVisibility(View.GONE);
			holder.hasDownloadedView.setVisibility(View.VISIBLE);
			holder.downloadingView.setVisibility(View.GONE);
			contentInfo.downloadStatus = DownloadStatus.FINISHED;
		}
		// Position goes into the holder, and the holder into the button's tag, so the click
		// handler reads which item the recycled button is bound to now.
		holder.position = position;
		holder.downloadView.setTag(holder);
		holder.downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Books priced above zero are not downloaded here; their id goes in a Bundle to
				// Read365Activity.setMainContent, so context must be a Read365Activity or the cast
				// throws.
				if (contentInfo.bookPrice != null
						&& !"".equals(contentInfo.bookPrice)
						&& Integer.parseInt(contentInfo.bookPrice) > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("bookId", contentInfo.contentId);
					((Read365Activity) context).setMainContent(8, true, bundle);
				} else {
					// The network check comes before any state change, so an offline tap leaves
					// the item downloadable.
					boolean isNet = NetUtil.checkNet(context);
					if (!isNet) {
						Toast.makeText(context, "您的网络还没连接哦",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The item is read back through the position in the button's tag.
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					ContentInfo itemInfo = contentInfos
							.get(viewHolder.position);
					// 1: 下载中, 4: 已下载
					if (itemInfo.downloadStatus == DownloadStatus.DOWNLOADING
							|| itemInfo.downloadStatus == DownloadStatus.FINISHED) {
						return;
					}
					// Set before downloadBook, so further taps on this item return early above
					// while it stays DOWNLOADING or FINISHED.
					itemInfo.downloadStatus = DownloadStatus.DOWNLOADING;
					downloadBook(itemInfo);
					// The row switches to the progress bar at once, before any callback from the
					// service.
					viewHolder.downloadView.setVisibility(View.GONE);
					viewHolder.hasDownloadedView.setVisibility(View.GONE);
					viewHolder.downloadingView.setVisibility(View.VISIBLE);
				}

			}
		});

		return view;
	}

	/**
	 * 下载书籍
	 * 
	 * @param contentInfo
	 */
	protected void downloadBook(ContentInfo contentInfo) {
		// Copies the fields the download needs; the cover URL is the same smallLogo used for the
		// list cover.
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.contentId = contentInfo.contentId;
		downloadInfo.title = contentInfo.title;
		downloadInfo.personName = contentInfo.personName;
		downloadInfo.publishDate = contentInfo.publishDate;
		downloadInfo.coverUrl = contentInfo.smallLogo;
		// The callback finds the row by the contentId tag set in getView; if the row is not on
		// screen the lookup gives null, findViewById then throws, and the catch skips the branch
		// below.
		downloadService.startNewDownload(downloadInfo,
				new DownloadService.DownloadStatusCallback() {
					@Override
					public void excute(DownloadInfo downloadInfo, int status) {
						try {
							View view = listView
									.findViewWithTag(downloadInfo.contentId);
							ImageView download = (ImageView) view
									.findViewById(R.id.downloadView);
							ImageView hasDownload = (ImageView) view
									.findViewById(R.id.hasDownloadedView);
							ProgressBar downloading = (ProgressBar) view
									.findViewById(R.id.downloadingView);
							// START shows the downloaded icon and marks the first item with a
							// matching contentId as FINISHED, found by a linear scan.
							if (status == DownloadStatus.START) {
								download.setVisibility(View.GONE);
								hasDownload.setVisibility(View.VISIBLE);
								downloading.setVisibility(View.GONE);
								int size = contentInfos.size();
								for (int i = 0; i < size; i++) {
									if (contentInfos.get(i).contentId
											.equals(downloadInfo.contentId)) {
										contentInfos.get(i).downloadStatus = DownloadStatus.FINISHED;
										break;
									}
								}

							} else if (status == DownloadStatus.EXCEEDMAX) {
								// The request was refused, so a message asks the user to slow down
								// and the download button comes back.
								Toast.makeText(context, "慢慢来，操作太频繁啦",
										Toast.LENGTH_SHORT).show();
								download.setVisibility(View.VISIBLE);
								hasDownload.setVisibility(View.GONE);
								downloading.setVisibility(View.GONE);
							} else if (status == DownloadStatus.FINISHED) {
								// Rebinds the visible rows so getView derives their state again
								// from the database and the map.
								notifyDataSetChanged();
							} else if (status == DownloadStatus.NORESOURCE) {
								// No resource: the download button comes back with no message.
								download.setVisibility(View.VISIBLE);
								hasDownload.setVisibility(View.GONE);
								downloading.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * One holder per inflated row, stored in the row's tag and in its download button's tag.
	 */
	static class ViewHolder {
		// 书名
		TextView bookName;
		// 作者
		TextView bookAuthor;
		// 下载次数
		TextView bookDownloadNum;
		// 图书封面
		ImageView bookCover;
		// 下载图标
		ImageView downloadView;
		// 已下载
		ImageView hasDownloadedView;
		// 下载状态进度条
		ProgressBar downloadingView;
		// 所有内容容器
		LinearLayout bookAllView;
		/**
		 * Position the row was last bound to, rewritten on each getView.
		 */
		int position;
		TextView bookPrice;
	}
}
