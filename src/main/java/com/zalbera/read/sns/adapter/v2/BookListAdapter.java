/*
 * Binds a list of ContentInfo books to ListView rows showing title, author, price, summary and a
 * cover loaded through ImageManager. Each row also shows one of three download indicators: a
 * download button, a downloaded mark or a progress bar. getView picks the indicator from
 * GeneralRecorder's my-books map and the DownloadDbService record for the book, then writes the
 * matching status into the ContentInfo. Tapping download opens the purchase screen for a priced
 * book, or starts a download through downloadBook for a free one. Its callback finds the row by
 * the contentId tag on bookAllView and updates both the indicators and the statuses in
 * contentInfos.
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

public class BookListAdapter extends BaseAdapter {
	public List<ContentInfo> contentInfos;
	public DownloadDbService downloadDbService = DownloadDbService.getInstance();
	private LayoutInflater mInflater;
	private Context context;
	GeneralRecorder generalRecorder = GeneralRecorder.getInstance();

	private ImageManager imageManager;// 图片管理器
	private ListView listView;// 视图
	
	DownloadService downloadService;// 下载服务
	public BookListAdapter(Context context,
			List<ContentInfo> contentInfos, ListView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.contentInfos = contentInfos;
		this.listView = listView;
		imageManager = ImageManager.getInstance();
		// 下载管理器
		downloadService = DownloadService.getInstance(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return contentInfos != null ? contentInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position < contentInfos.size() && position >= 0 ? contentInfos
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The book is read before the row is inflated, so position must be below the list size.
		final ContentInfo contentInfo = contentInfos.get(position);// 书籍信息
		ViewHolder holder;
		TW.log("getView", "getView_" + position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sns_v2_booklist_item, null);
			// Layout params are set by hand because the row is inflated without a parent.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			holder = new ViewHolder();
			// 书名
			holder.bookName = (TextView) convertView
					.findViewById(R.id.bookNameView);
			// 书的作者
			holder.bookAuthor = (TextView) convertView
					.findViewById(R.id.bookAuthorView);
			// 书的简概
			holder.bookSummary = (TextView) convertView
					.findViewById(R.id.bookSummaryView);
			// 书的封面
			holder.bookCover = (ImageView) convertView
					.findViewById(R.id.bookCoverView);
			// 下载
			holder.downloadView = (ImageView) convertView
					.findViewById(R.id.downloadView);
			// 已下载
			holder.hasDownloadedView = (ImageView) convertView
					.findViewById(R.id.hasDownloadedView);
			// 正在下载
			holder.downloadingView = (ProgressBar) convertView
					.findViewById(R.id.downloadingView);
			// 根据ID跳转
			holder.bookAllView = (LinearLayout)convertView.findViewById(R.id.bookAllView);
			// 价格
			holder.bookPrice = (TextView)convertView.findViewById(R.id.bookPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//封面图
		final String cacheKey = "book_"+contentInfo.contentId;//key
		final String saveName=cacheKey;//保存名
		final String viewKey=cacheKey+"_"+position; //view的key
		holder.bookCover.setTag(viewKey);
		// The download callback finds this row through this contentId tag.
		holder.bookAllView.setTag(contentInfo.contentId);

		try{
			if(contentInfo.smallLogo==null||"".equals(contentInfo.smallLogo)){
				holder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}else{
				Drawable cachedImage = imageManager
						.loadDrawable(context, contentInfo.smallLogo, ImageManager.TYPE_BOOKCOVER, cacheKey, saveName,viewKey,
								new ImageManager.ImageCallback() {
									public void imageLoaded(Drawable imageDrawable,String viewKey) {
										// The view is looked up by tag at callback time, and
										// nothing is drawn if no visible row still carries that
										// key.
										ImageView imageViewByTag = (ImageView) listView.findViewWithTag(viewKey);
										if (imageViewByTag != null) {
											if (imageDrawable != null) {
												imageViewByTag.setImageDrawable(imageDrawable);
											}else {
												imageViewByTag.setImageResource(R.drawable.sns_booklist_cover_small);
											}
										}
									}
								});
				if (cachedImage != null) {
					holder.bookCover.setImageDrawable(cachedImage);
				} else {
					holder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
				}
			}
		}catch (Exception e) {
			// Any Exception or OutOfMemoryError while loading leaves the placeholder cover.
			holder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			holder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}
       
		holder.bookName.setText(contentInfo.title);
		String tem = contentInfo.personName;
		// A null author and the literal text "null" both show as unknown.
		if (tem == null || (tem != null && tem.equals("null"))) {
			holder.bookAuthor.setText("作者：未知");
		} else {
			holder.bookAuthor.setText("作者：" + contentInfo.personName);
		}
		// 价格显示
		if(contentInfo.bookPrice == null || "".equals(contentInfo.bookPrice)){
			// A null, empty or "0" price shows nothing; any other value, such as "12", is shown
			// with the currency suffix appended.
			holder.bookPrice.setText("");
		}else if(contentInfo.bookPrice.equals("0")){
			holder.bookPrice.setText("");
		}else{
			holder.bookPrice.setText(contentInfo.bookPrice+"元");
		}

		holder.bookSummary.setText(contentInfo.bookComment);

		// 设置背景色
         if(position%2 == 0) convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		 else  convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		
		// 显示下载图标
		if (generalRecorder.getMyBooksMap().get(contentInfo.contentId) != null
				|| downloadDbService.findRecordByBookId(contentInfo.contentId) != null
				&& downloadDbService.findRecordByBookId(contentInfo.contentId).status != DownloadStatus.DOWNLOADING) {
			// Reached when the book is in the my-books map, or when a stored record exists whose
			// status is not DOWNLOADING, since && binds tighter than ||. The item is then marked
			// FINISHED.
			holder.downloadView.setVisibility(View.GONE);
			holder.hasDownloadedView.setVisibility(View.VISIBLE);
			holder.downloadingView.setVisibility(View.GONE);
			contentInfo.downloadStatus = DownloadStatus.FINISHED;
		} else {
			// A record still marked DOWNLOADING shows the progress bar.
			if (downloadDbService.findRecordByBookId(contentInfo.contentId) != null
					&& downloadDbService.findRecordByBookId(contentInfo.contentId).status == DownloadStatus.DOWNLOADING) {
				holder.downloadView.setVisibility(View.GONE);
				holder.hasDownloadedView.setVisibility(View.GONE);
				holder.downloadingView.setVisibility(View.VISIBLE);
				contentInfo.downloadStatus = DownloadStatus.DOWNLOADING;
			} else {
				// With no record and no entry in the my-books map, the book can be downloaded.
				holder.downloadView.setVisibility(View.VISIBLE);
				holder.hasDownloadedView.setVisibility(View.GONE);
				holder.downloadingView.setVisibility(View.GONE);
				contentInfo.downloadStatus = DownloadStatus.DOWNLOADABLE;
			}
		}
		// The row's current position is kept in the holder and attached to the button. The click
		// handler then resolves the item bound now, not the one captured when the listener was
		// made.
		holder.position = position;
		holder.downloadView.setTag(holder);
		holder.downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 付费书跳转到在线购买页
				
				if(contentInfo.bookPrice != null&& !"".equals(contentInfo.bookPrice) && Integer.parseInt(contentInfo.bookPrice) > 0){
					// A price that parses above zero opens screen 8 with the bookId and starts no
					// download.
					Bundle bundle = new Bundle();
					bundle.putString("bookId", contentInfo.contentId);
					((Read365Activity)context).setMainContent(8, true, bundle);
				}else {
					if (!NetUtil.checkNet(context)) {
						Toast.makeText(context, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Only the price check uses the captured item; the item to download is looked
					// up again through the holder's position.
					ViewHolder holder=(ViewHolder)view.getTag();
					ContentInfo contentInfo = contentInfos.get(holder.position);
					// The status becomes DOWNLOADING before downloadBook runs, so a second tap on
					// the same item does nothing.
					if (contentInfo.downloadStatus != DownloadStatus.DOWNLOADING
							&& contentInfo.downloadStatus != DownloadStatus.FINISHED) {
						contentInfo.downloadStatus = DownloadStatus.DOWNLOADING;
						downloadBook(contentInfo);
						holder.downloadView.setVisibility(View.GONE);
						holder.hasDownloadedView.setVisibility(View.GONE);
						holder.downloadingView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views. It is stored as the row tag and on the download button, where the
	 * click handler reads it back.
	 */
	static class ViewHolder {
		LinearLayout bookAllView;// 书的总控件，为了添加id，根据ID跳转
		// 书名
		TextView bookName;
		// 书的作者
		TextView bookAuthor;
		// 书的简介
		TextView bookSummary;
		// 书的封面
		ImageView bookCover;
		// 下载
		ImageView downloadView;
		// 已下载
		ImageView hasDownloadedView;
		// 正在下载
		ProgressBar downloadingView;
		// 书的价格
		TextView bookPrice;
		/**
		 * Set on every bind so it always names the item the row currently shows.
		 */
		int position;
	}

	/**
	 * Scans linearly and updates only the first item with a matching contentId; an unknown id
	 * changes nothing.
	 */
	private void setDownloadStatus(String contentId, int status) {
		for (ContentInfo info : contentInfos) {
			if (info.contentId.equals(contentId)) {
				info.downloadStatus = status;
				break;
			}
		}
	}

	/**
	 * 下载书籍
	 * 
	 * @param contentInfo
	 */
	protected void downloadBook(ContentInfo contentInfo) {
		// 下载信息
		DownloadInfo downloadInfo = new DownloadInfo();
		// Copies the book's fields into a new DownloadInfo handed to the download service.
		downloadInfo.contentId = contentInfo.contentId;// Id
		downloadInfo.title = contentInfo.title;// 书名
		downloadInfo.personName = contentInfo.personName;// 作者名
		downloadInfo.publishDate = contentInfo.publishDate;// 发表日期
		downloadInfo.coverUrl = contentInfo.smallLogo;// 封面图
		downloadInfo.price = contentInfo.bookPrice;// 价格

		downloadService.startNewDownload(downloadInfo,
				new DownloadService.DownloadStatusCallback() {
					@Override
					public void excute(DownloadInfo downloadInfo, int status) {
						try {
							// The row is found by the contentId tag set in getView. If no visible
							// row carries it, the failure is caught and logged below, and no
							// indicator changes.
							View view = listView
									.findViewWithTag((downloadInfo.contentId));
							ImageView downloadView = (ImageView) view
									.findViewById(R.id.downloadView);
							ImageView hasDownloadedView = (ImageView) view
									.findViewById(R.id.hasDownloadedView);
							ProgressBar downloadingView = (ProgressBar) view
									.findViewById(R.id.downloadingView);
							// 下载完成
							if (status == DownloadStatus.START) {
								// START shows the downloaded mark and sets the matching item to
								// FINISHED, then returns early.
								downloadView.setVisibility(View.GONE);
								hasDownloadedView.setVisibility(View.VISIBLE);
								downloadingView.setVisibility(View.GONE);
								int size = contentInfos.size();
								for (int i = 0; i < size; i++) {
									if (contentInfos.get(i).contentId.equals(downloadInfo.contentId)) {
										contentInfos.get(i).downloadStatus = DownloadStatus.FINISHED;// 设置成已下载状态
										break;
									}
								}
								return;
							} else if (status == DownloadStatus.EXCEEDMAX) {
								// EXCEEDMAX shows a notice, resets the item to DOWNLOADABLE and
								// restores the download button so it can be tapped again.
								Toast.makeText(context, "慢慢来，操作太频繁啦",
										Toast.LENGTH_SHORT).show();
								setDownloadStatus(downloadInfo.contentId, DownloadStatus.DOWNLOADABLE);
								downloadView.setVisibility(View.VISIBLE);
								hasDownloadedView.setVisibility(View.GONE);
								downloadingView.setVisibility(View.GONE);
							}
							else if (status == DownloadStatus.FINISHED) {
								// FINISHED triggers a full rebind, so getView reads the stored
								// records again.
								notifyDataSetChanged();
							} else if (status == DownloadStatus.NORESOURCE) {
								// NORESOURCE resets the item and the indicators in the same way as
								// EXCEEDMAX, but shows no notice.
								setDownloadStatus(downloadInfo.contentId, DownloadStatus.DOWNLOADABLE);
								downloadView.setVisibility(View.VISIBLE);
								hasDownloadedView.setVisibility(View.GONE);
								downloadingView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
}
