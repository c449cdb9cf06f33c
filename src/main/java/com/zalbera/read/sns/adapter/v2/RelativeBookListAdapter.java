/*
 * Binds a list of ContentInfo books into rows that show a cover, title, author, summary and a
 * download indicator, with alternating backgrounds. Each getView picks the indicator from the
 * shared GeneralRecorder book map, then from the DownloadDbService record, and stores the result
 * in the item's downloadStatus. Tapping the download icon checks the network, starts a
 * DownloadService task through downloadBook and switches the row to the progress spinner. The
 * service callback later finds the row in the LinearLayoutForListView by its contentId tag and
 * updates its icons and status. Cover images arrive asynchronously and are matched to rows by a
 * string tag built from contentId and position.
 */
package com.zalbera.read.sns.adapter.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.service.sns.DownloadDbService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.ui.LinearLayoutForListView;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;

import java.util.List;

public class RelativeBookListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Public and read directly by the click handler and the download callback, so a replacement
	 * list must keep its positions aligned with the rows shown.
	 */
	public List<ContentInfo> contentInfos;
	private ImageManager imageManager;
	/**
	 * Container searched by tag to find rows when a cover loads or a download status changes after
	 * getView has returned.
	 */
	private LinearLayoutForListView listView;

	public RelativeBookListAdapter(Context context,List<ContentInfo> contentInfos,LinearLayoutForListView listView){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.contentInfos = contentInfos;
		this.listView = listView;
		imageManager = ImageManager.getInstance();
		downloadService = DownloadService.getInstance(context.getApplicationContext());
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return contentInfos != null ? contentInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Per-book download records, consulted in getView to pick the indicator when the book is not
	 * in the recorder's map.
	 */
	public DownloadDbService downloadDbService = DownloadDbService.getInstance();
	GeneralRecorder generalRecorder = GeneralRecorder.getInstance();
	DownloadService downloadService;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContentInfo contentInfo = contentInfos.get(position);
		ViewHolder cellViewHolder;
		if (convertView == null) {
			// Inflated without a parent, so layout params are set explicitly to fill the width and
			// wrap the height.
			convertView = mInflater.inflate(R.layout.sns_v2_booklist_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			cellViewHolder = new ViewHolder();
			cellViewHolder.bookName= (TextView) convertView
					.findViewById(R.id.bookNameView);
			cellViewHolder.bookAuthor = (TextView) convertView
					.findViewById(R.id.bookAuthorView);
			cellViewHolder.bookSummary = (TextView) convertView
					.findViewById(R.id.bookSummaryView);
			cellViewHolder.bookCover = (ImageView) convertView
					.findViewById(R.id.bookCoverView);
			
			cellViewHolder.downloadView = (ImageView) convertView
					.findViewById(R.id.downloadView);
			
			cellViewHolder.hasDownloadedView = (ImageView) convertView
					.findViewById(R.id.hasDownloadedView);
			
			cellViewHolder.downloadingView = (ProgressBar) convertView
					.findViewById(R.id.downloadingView);

			cellViewHolder.bookAllView = (LinearLayout) convertView
					.findViewById(R.id.bookAllView);

			// The holder is the default tag; the item is stored under the layout id key only when
			// the row is first inflated.
			convertView.setTag(cellViewHolder);
			convertView.setTag(R.layout.sns_v2_booklist_item, contentInfo);

		} else {
			cellViewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, contentId "123" at position 5 gives "book_123" as both saveName and
		// fileName, and "book_123_5" as the cover tag.
		String saveName = "book_"+contentInfo.contentId;
		String fileName = saveName;
		String uniquePosition = fileName+"_"+position;

		// Tagging the cover with this position-specific key lets the image callback find it; once
		// a recycled row is retagged, a late image for the old position no longer matches.
		cellViewHolder.bookCover.setTag(uniquePosition);

		// The download callback finds the row through this contentId tag.
		cellViewHolder.bookAllView.setTag(contentInfo.contentId);
		try {
			if(contentInfo.smallLogo !=null && !"".equals(contentInfo.smallLogo)){
			// A non-null return is shown at once; otherwise the placeholder is set now and the
			// callback replaces it when loading finishes.
			Drawable imageDrawable = imageManager.loadDrawable(
					context,
					contentInfo.smallLogo, ImageManager.TYPE_BOOKCOVER, saveName, fileName, uniquePosition,new ImageManager.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String uniquePosition) {
							// Looked up by tag instead of captured, because by the time the image
							// arrives the row may have been reused for another item.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(uniquePosition);
							if (imageViewByTag != null) {
								if (imageDrawable != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}else{
									imageViewByTag.setImageResource(R.drawable.sns_booklist_cover_small);
								}

							}
						}
					});
			if (imageDrawable != null) {
				cellViewHolder.bookCover.setImageDrawable(imageDrawable);
			}else{
				cellViewHolder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}
			}else{
				cellViewHolder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		} catch (Exception e) {
			cellViewHolder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			cellViewHolder.bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			e.printStackTrace();
		}
		cellViewHolder.bookName.setText(contentInfo.title);
     
		 String tem=contentInfo.personName;
		 // The author is shown only when personName is non-null and not the literal text "null";
		 // otherwise the author label is followed by "unknown".
		 if(tem!=null&&(tem==null||!tem.equals("null"))){
		 cellViewHolder.bookAuthor.setText("作者："+contentInfo.personName);
		 }   
		else{
			cellViewHolder.bookAuthor.setText("作者："+"未知");
		}
		
		cellViewHolder.bookSummary.setText(contentInfo.bookComment);
		// Even and odd positions get different backgrounds.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_even_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.sns_v2_blog_item_radix_bg);
		}
		// download status: 1 = downloading, 4 = downloaded, 7 = not started
		if (generalRecorder.getMyBooksMap().get(contentInfo.contentId)!=null){
			cellViewHolder.downloadView.setVisibility(View.GONE);
			cellViewHolder.hasDownloadedView.setVisibility(View.VISIBLE);
			cellViewHolder.downloadingView.setVisibility(View.GONE);
			contentInfo.downloadStatus = DownloadStatus.FINISHED;
			}
		else{  
			if(downloadDbService.findRecordByBookId(contentInfo.contentId)!=null ){
				// Any record whose status is not DOWNLOADING is shown as downloaded.
				if(downloadDbService.findRecordByBookId(contentInfo.contentId).status==DownloadStatus.DOWNLOADING){	
					cellViewHolder.downloadView.setVisibility(View.GONE);
					cellViewHolder.hasDownloadedView.setVisibility(View.GONE);
					cellViewHolder.downloadingView.setVisibility(View.VISIBLE);
					contentInfo.downloadStatus = DownloadStatus.DOWNLOADING;
				}else{
					cellViewHolder.downloadView.setVisibility(View.GONE);
					cellViewHolder.hasDownloadedView.setVisibility(View.VISIBLE);
					cellViewHolder.downloadingView.setVisibility(View.GONE);
					contentInfo.downloadStatus = DownloadStatus.FINISHED;
				}
			}else{
				// With no record, the download button is offered.
				cellViewHolder.downloadView.setVisibility(View.VISIBLE);
				cellViewHolder.hasDownloadedView.setVisibility(View.GONE);
				cellViewHolder.downloadingView.setVisibility(View.GONE);
				contentInfo.downloadStatus = DownloadStatus.DOWNLOADABLE;
			}
				
		}
		// The position is stored on the holder so the click handler reads the row's current item,
		// since the same holder is rebound to other positions on reuse.
		cellViewHolder.position = position;
		cellViewHolder.downloadView.setTag(cellViewHolder);
		cellViewHolder.downloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// With no network, a short toast says the network is not connected and nothing
				// else changes.
				if (!NetUtil.checkNet(RelativeBookListAdapter.this.context)) {
					
					Toast.makeText(RelativeBookListAdapter.this.context, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
					return;
				}
				ViewHolder cellViewHolder = (ViewHolder)clickedView.getTag();
				ContentInfo contentInfo = contentInfos.get(cellViewHolder.position);
				// Prevents a second download of a book already in progress or finished.
				if(contentInfo.downloadStatus == DownloadStatus.DOWNLOADING || 
						contentInfo.downloadStatus == DownloadStatus.FINISHED){
					return ;
				}
				// Set to DOWNLOADING before the task starts, so repeated taps return early.
				contentInfo.downloadStatus = DownloadStatus.DOWNLOADING;
				downloadBook(contentInfo);
				
				cellViewHolder.downloadView.setVisibility(View.GONE);
				cellViewHolder.hasDownloadedView.setVisibility(View.GONE);
				cellViewHolder.downloadingView.setVisibility(View.VISIBLE);
			}
		});
		return convertView;
	}
	/**
	 * Copies the book's id, title, author, publish date and cover URL into a DownloadInfo and
	 * starts the download; the callback updates whichever row currently carries the book's
	 * contentId tag.
	 */
	protected void downloadBook(ContentInfo contentInfo) {
		
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.contentId = contentInfo.contentId;
		downloadInfo.title = contentInfo.title;
		downloadInfo.personName = contentInfo.personName;
		downloadInfo.publishDate = contentInfo.publishDate;
		downloadInfo.coverUrl = contentInfo.smallLogo;
		
		downloadService.startNewDownload(downloadInfo, new DownloadService.DownloadStatusCallback() {
			
				@Override
				public void excute(DownloadInfo downloadInfo, int taskStatus) {
					try {
					// Any failure in this block, such as the row not being found, is printed and
					// dropped, and the row stays as it was.
					View bookAllView= listView.findViewWithTag(downloadInfo.contentId);
					ImageView downloadView=(ImageView) bookAllView.findViewById(R.id.downloadView);
					ImageView hasDownloadedView=(ImageView) bookAllView.findViewById(R.id.hasDownloadedView);
					ProgressBar downloadingView=(ProgressBar) bookAllView.findViewById(R.id.downloadingView);
					
					// START and FINISHED both show the downloaded icon and mark the first entry
					// with the same contentId as FINISHED.
					if(taskStatus==DownloadStatus.START||taskStatus==DownloadStatus.FINISHED){
						downloadView.setVisibility(View.GONE);
						hasDownloadedView.setVisibility(View.VISIBLE);
						downloadingView.setVisibility(View.GONE);
						int totalSize = contentInfos.size();
						for (int index = 0;index<totalSize;index++){
							if (contentInfos.get(index).contentId.equals(downloadInfo.contentId)){
								contentInfos.get(index).downloadStatus=DownloadStatus.FINISHED;
								break;
							}
						}
						
					}else if(taskStatus == DownloadStatus.EXCEEDMAX){
						// When the service reports too many downloads, a toast asks the user to
						// slow down and the row shows the downloaded icon; the item's
						// downloadStatus is not changed here.
						Toast.makeText(context, "慢慢来，操作太频繁啦", Toast.LENGTH_SHORT).show();
						downloadView.setVisibility(View.GONE);
						hasDownloadedView.setVisibility(View.VISIBLE);
						downloadingView.setVisibility(View.GONE);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}
	/**
	 * Caches a row's child views and its current position; it is the row's default tag and also
	 * the download icon's tag.
	 */
	static class ViewHolder {
		TextView bookName;
		TextView bookAuthor;
		TextView bookSummary;
		ImageView bookCover;
		int position;
		ImageView hasDownloadedView;
		ImageView downloadView;
		ProgressBar downloadingView;
		LinearLayout bookAllView;
	}
	
}
