/*
 * Shows one book's detail page. The constructor inflates the layout and wires the click handlers,
 * then loadData resolves the book id and either requests the details or reuses a cached
 * ContentInfo. Both paths feed bookDetailCallBack, which fills the text, labels, cover and
 * download state, then loads related books through relativeBookCallBack in the same
 * cache-or-request way. The parent's bookMap and relativeBookMap hold soft references keyed by the
 * id as a string, so they outlive this view and can be cleared by the garbage collector. The
 * status field decides what the download button does and is updated by the asynchronous download
 * callback.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.service.sns.DownloadDbService;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.ui.LinearLayoutForListView;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.RelativeBookListAdapter;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.dialog.HelpDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance per detail page; loadData may run again on the same instance, so every field filled
 * from a response is overwritten on each load.
 */
public class BookDetailSubView
{
	// 下载
	private static final int DOWNLOAD = 1;
	
	// 重新下载
	private static final int REDOWNLOAD = 2;
	
	// 已下载
	private static final int DOWNLOADED = 3;
	
	// 正在下载
	private static final int DOWNLOADING = 4;
	
	/**
	 * Holds the bundle last given to loadData; the error callback reuses it, adding "index" and
	 * "errorMsg" before switching to the error view.
	 */
	protected Bundle args = null;
	
	// 作者
	private TextView bookAuthor;
	// 分类
	private TextView bookCategory;
	// 大小
	private TextView bookSize;
	// 下载次数
	private TextView bookDownload;
	// 图片封面
	private ImageView bookCover;
	// 图书简介
	private TextView bookDetail;
	
	// 下载按钮
	private Button downloadBtn;

	// 简介Tab
	private TextView introduceView;
	// 标签Tab
	private TextView labelView;
	// 简介内容
	private TextView bookdetailView;
	// 标签内容
	private LinearLayout labellistView;
	
	// 相关书籍
	private LinearLayoutForListView relativelist;
	private TextView noRelativeBookTextView;
	private RelativeBookListAdapter relativeListAdapter;
	// 宝书评
	private ImageView bookReview;

	private BookStoreService bookStoreService;
	
	private ContentInfo contentInfo;
	private DownloadService downloadService;
	protected LayoutInflater inflater;
	protected Activity activity;
	private ImageManager imageManager;
	public View contentView;
	/**
	 * Stays -1 until loadData parses a "bookId" string; every cache key is ""+bookId, so an
	 * unparsed id uses the key "-1".
	 */
	private int bookId = -1;
	BooksDatabase database = BooksDatabase.Instance();
	public DownloadDbService downloadDbService = DownloadDbService.getInstance();
	/**
	 * Always one of the four constants above; set from local records in loadDataCallBack and
	 * changed by the download button and its callback.
	 */
	private int status = DOWNLOAD;
	
	// 在正在下载状态下使用，为了恢复状态
	private int preStatus=DOWNLOAD;
	private Button readBtn;
	
	/**
	 * Owner of the bookMap and relativeBookMap caches that this view reads and fills.
	 */
	BookDetailAllView parent;
	
	/**
	 * Obtained through getInstance, so it may be the same dialog other views use; cancelling it
	 * navigates back.
	 */
	WaitDialog waitDialog ;

	/**
	 * 构造方法传入视图的实例化参数
	 * 
	 * @param context
	 */
	public BookDetailSubView(Context context,BookDetailAllView parent)
	{
		// The context must be an Activity, and the handlers below further cast it to
		// Read365Activity.
		activity = (Activity)context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.sns_v2_bookdetail_view, null);
		this.parent=parent;
		waitDialog = WaitDialog.getInstance(context);
		// Cancelling the wait dialog during a slow load leaves this page instead of leaving the
		// user on a half-filled view.
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				((Read365Activity) activity).goBack(null);
			}
		});
		// Runs only after contentView exists, because it looks up every child view inside it.
		initView();
	}

	/**
	 * 获得子视图。
	 * 
	 * @return 需要添加到父视图的子视图。
	 */
	public View getContentView()
	{
		return contentView;
	}

	/**
	 * 初始化对应的视图。
	 */
	public void initView()
	{
		// Refreshes the download records first, so findRecordByBookId in loadDataCallBack sees
		// current download state.
		downloadDbService.initDownloadRecords();
		
		bookAuthor = (TextView)contentView.findViewById(R.id.bookAuthorView);
		bookCategory = (TextView)contentView.findViewById(R.id.bookCategoryView);
		bookSize = (TextView)contentView.findViewById(R.id.bookSizeView);
		bookDownload = (TextView)contentView.findViewById(R.id.bookDownloadView);
		bookCover = (ImageView)contentView.findViewById(R.id.bookCoverView);
		
		bookDetail = (TextView)contentView.findViewById(R.id.bookdetailView);

		downloadBtn = (Button)contentView.findViewById(R.id.sns_v2_downloadbtn);
		readBtn = (Button)contentView.findViewById(R.id.sns_v2_readbtn);
		
		introduceView = (TextView)contentView.findViewById(R.id.introduceView);
		labelView = (TextView)contentView.findViewById(R.id.labelView);
		
		// Same id as bookDetail above, so the summary text and the intro tab content are one
		// TextView.
		bookdetailView = (TextView)contentView.findViewById(R.id.bookdetailView);
		labellistView = (LinearLayout)contentView.findViewById(R.id.labellistView);
		
		relativelist = (LinearLayoutForListView)contentView.findViewById(R.id.relativelist);
		noRelativeBookTextView = (TextView)contentView.findViewById(R.id.norelativebook) ;
		
		bookReview = (ImageView)contentView.findViewById(R.id.sns_v2_bookreview);
		
		imageManager = ImageManager.getInstance();
		
		// 设置简介Tab事件
		introduceView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				introduceView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				labelView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				labellistView.setVisibility(View.GONE);
				bookdetailView.setVisibility(View.VISIBLE);
			}
		});
		
		// 设置标签Tab事件
		labelView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				labelView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				introduceView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				labellistView.setVisibility(View.VISIBLE);
				bookdetailView.setVisibility(View.GONE);
			}
		});
		
		// 下载
		downloadBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// Checks run in this order: storage, network, then whether the details have
				// loaded; any failure returns before status changes.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				if (!isConnectInternet())
				{
					Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
					return;
				}

				if (contentInfo == null)
					return;

				// 如果已经下载
				if (DOWNLOADED == status)
				{
					waitDialog.show();
					
					List<Book> books = database.loadBookByContentId(bookId + "");
					Book book = database.loadBook(books.get(0).getId());
					database.updateBookLastActionTime(book.getId());
					Intent intentLaunher = new Intent(activity,FBReader.class);
					intentLaunher.putExtra("BookPath", book.File.getPath());
					intentLaunher.addFlags(
					        Intent.FLAG_ACTIVITY_CLEAR_TOP | 
					        Intent.FLAG_ACTIVITY_SINGLE_TOP
					);
					activity.startActivity(intentLaunher);
					return;
				}
				else if (DOWNLOADING == status)
				{
					Toast.makeText(activity, "正在下载，请耐心等待，可以到下载管理器中查看", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Obtained lazily on the first real download request.
				if (downloadService == null)
				{
					downloadService = DownloadService.getInstance(activity.getApplicationContext());
				}

				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.contentId = contentInfo.contentId;
				downloadInfo.title = contentInfo.title;
				downloadInfo.personName = contentInfo.personName;
				downloadInfo.publishDate = contentInfo.publishDate;
				downloadInfo.coverUrl = contentInfo.smallLogo;
				
				// 如果是没下载或者版本需要更新
				preStatus=status;
				
				status = DOWNLOADING;
				downloadBtn.setText("正在下载");
				
				// The callback compares this tag with the finished download's contentId and reacts
				// only on a match; statuses other than FINISHED and NORESOURCE change nothing.
				downloadBtn.setTag(contentInfo.contentId);

				downloadService.startNewDownload(downloadInfo, new DownloadService.DownloadStatusCallback()
				{
					@Override
					public void excute(DownloadInfo downloadInfo, int downloadstatus)
					{
						String contentsId = (String)downloadBtn.getTag();
						if (contentsId != null && contentsId.equals(downloadInfo.contentId))
						{
							// 4：下载完成，5：下载失败
							if (downloadstatus == DownloadStatus.FINISHED)
							{
								status = DOWNLOADED;
								downloadBtn.setText("开始阅读");
								
							}
							else if (downloadstatus == DownloadStatus.NORESOURCE)
							{
								status = preStatus;
								downloadBtn.setText("下载");
								
							}
						}
					}
				});
			}
		});
		
		// 相关书籍
		relativelist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each related-book row carries its ContentInfo under this layout id; its
				// contentId is passed as a string, the form loadData parses.
				ContentInfo tag = (ContentInfo)v.getTag(R.layout.sns_v2_booklist_item);
				Bundle bundle = new Bundle();
				bundle.putString("bookId", tag.contentId);
				((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, false, bundle);
			}
		});
		
		// 宝书评
		bookReview.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// Passes the id as an int here, unlike the string form the detail view reads.
				bundle.putInt("bookId", bookId);
				((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_BLOG, true, bundle);
			}
		});
		
		readBtn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				openBook();
			}
		});
	}

	/**
	 * 加载数据。
	 * 
	 * @param bundle
	 *            重新加载的数据参数
	 */
	public void loadData(Bundle bundle)
	{
		args = bundle;
		if (bookStoreService == null)
		{
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}
		
		if (args != null)
		{
			// The literal text "null" is treated as no id, leaving bookId unchanged.
			if ((args.getString("bookId") != null) && !"null".equals(args.getString("bookId")))
			{
				bookId = Integer.valueOf(args.getString("bookId"));
			}
		}
		
		// A miss is either no entry or an entry whose referent was collected; the stale entry is
		// removed so the callback can store a fresh one. A hit calls the callback directly, with
		// no dialog and no request.
		if(parent.bookMap.get(""+this.bookId)==null||parent.bookMap.get(""+this.bookId).get()==null){
			parent.bookMap.remove(""+this.bookId);
		waitDialog.show();
		bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
		bookStoreService.getBookDetailRequest(bookDetailCallBack, bookId);
		}else{
			Object[] data={parent.bookMap.get(""+this.bookId).get()};
			bookDetailCallBack.loadDataCallBack(data);
		}
	}

	/**
	 * Receives the detail response either from the network request or directly from loadData on a
	 * cache hit.
	 */
	IViewCallBack bookDetailCallBack = new IViewCallBack()
	{
		@Override
		public void loadDataErrorCallback(int resultCode, String error)
		{
			waitDialog.hide();
			// Switches to the error view only if the detail view is still the main view, so a late
			// error does not replace a page the user moved to.
			if(((Read365Activity)activity).getMainView() instanceof BookDetailAllView){
				if(args == null){
					args = new Bundle();
				}
				args.putInt("index", 1);
				args.putString("errorMsg", error);
			((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR , false, args);
			}
		}

		@Override
		public void loadDataCallBack(Object[] response)
		{
			// A null ContentInfo skips all field updates but still loads related books below.
			contentInfo = (ContentInfo)response[0];
			if (contentInfo != null)
			{
				// Stores only when no entry exists; loadData has already removed any cleared
				// entry, so a collected one is replaced.
				if(parent.bookMap.get(""+bookId)==null){
					SoftReference<ContentInfo> s = new SoftReference<ContentInfo>(contentInfo);
					parent.bookMap.put(""+bookId, s);
				}
				((Read365Activity) activity).setMainTitle("《" + contentInfo.title + "》");
				
				String tem = contentInfo.personName;
				// Both null and the text "null" count as an unknown author.
				if (tem == null || (tem != null && tem.equals("null")))
				{
					bookAuthor.setText("作者：未知");
				}
				else
				{
					bookAuthor.setText("作者：" + contentInfo.personName);
				}
				
				bookCategory.setText("分类：" + contentInfo.type);
				
				String size = "未知";
				
				try{
					if (contentInfo.size != null)
					{
						// A numeric size such as "2048" shows as "2048KB"; a non-numeric value
						// throws, is caught and leaves the text as unknown.
						size = Integer.parseInt(contentInfo.size) + "KB";
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				bookSize.setText("大小：" + size);
				
				
				
				
				
				bookDownload.setText("已下载：" + contentInfo.downLoadNumber + "次");
				
				String temp = contentInfo.summary;
				if (temp == null || (temp != null && temp.equals("null")))
				{
					bookDetail.setText("");
				}
				else
				{
					bookDetail.setText(contentInfo.summary);
				}

				String allLabel = contentInfo.description;

				if (allLabel != null)
				{
					// Strips CRLF pairs, then splits on "|"; for example "a||b| " splits into "a",
					// "", "b", " ", and the filter below keeps only "a" and "b".
					allLabel = allLabel.replaceAll("\\r\\n", "");
					if (allLabel == null || "".equals(allLabel))
					{

					}
					else
					{
						String[] allLabelArray = allLabel.split("\\|");

						// 过滤掉空白的标签
						List<String> tmp = new ArrayList<String>();
						for (String str : allLabelArray)
						{
							if (str == null || str.trim().length() == 0)
							{
								continue;
							}
							tmp.add(str);
						}

						// The label view gets the full screen width in pixels as both its screen
						// width and its own width for laying out the labels.
						DisplayMetrics dm = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						LableView lv = new LableView(activity);
						lv.list = tmp;
						lv.screenWidth = dm.widthPixels;
						lv.lableViewWidth = dm.widthPixels;
						
						// Old labels are removed first so a reload does not stack a second label
						// view.
						labellistView.removeAllViews();
						labellistView.addView(lv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
				}
				
				// Uses the last matching local record. A non-trial record means downloaded; a
				// trial whose publish date differs from the server's means redownload; otherwise
				// an unfinished download record means downloading; else plain download.
				List<Book> bookitems = database.loadBookByContentId(contentInfo.contentId);
				Book bookitem = null;
				if (bookitems != null && bookitems.size() > 0)
				{
					bookitem = bookitems.get(bookitems.size() - 1);
				}
				
				// 有下载过
				if (bookitem != null && bookitem.getType() != Book.BookType.BOOK_TRIAL)
				{
					downloadBtn.setText("开始阅读");
					status = DOWNLOADED;
				}
				else if (bookitem != null && bookitem.getPublishDate() != null
				        && !bookitem.getPublishDate().equals(contentInfo.publishDate + ""))
				{
					downloadBtn.setText("重新下载");
					status = REDOWNLOAD;
				} 
				else if (  downloadDbService.findRecordByBookId(bookId+"")!=null&&downloadDbService.findRecordByBookId(bookId+"")
						.status != DownloadStatus.FINISHED )
				{
					downloadBtn.setText("正在下载");
					status = DOWNLOADING;
				} 
				else
				{
					downloadBtn.setText("下载");
					status = DOWNLOAD;
				}
				
				// Keeps preStatus in step so a failed download later returns to the state chosen
				// here.
				preStatus=status;
				
				// 使用图片管理器异步加载封面图片
				String imageKey = "bookDetail_" + contentInfo.contentId;
				String saveName = "book_" + contentInfo.contentId;
				bookCover.setTag(imageKey);
				Drawable cachedImage = null;
				try
				{
					if (contentInfo.smallLogo != null && !"".equals(contentInfo.smallLogo))
					{
						cachedImage = imageManager.loadDrawable(activity, contentInfo.smallLogo, ImageManager.TYPE_BOOKCOVER,
						        imageKey, saveName, imageKey, new ImageLoadedCallback());
						if (cachedImage != null)
						{
							bookCover.setImageDrawable(cachedImage);
						}
						else
						{
							bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
						}
					}
					else
					{
						bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					}
				}
				catch (Exception e)
				{
					bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					e.printStackTrace();
				}
				catch (OutOfMemoryError e)
				{
					bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					e.printStackTrace();
				}
			}
			
			// 根据书籍id去获取相关书籍
			if(relativelist.getChildCount()>0){
				relativelist.removeAllViews();
			}
			
			// A live cache entry is applied immediately through the same callback; a miss drops
			// the stale key, hides the wait dialog and requests related books with the arguments 1
			// and 5.
			if(parent.relativeBookMap.get(""+bookId)!=null&&parent.relativeBookMap.get(""+bookId).get()!=null){
				
				
				Object[] relativeData={parent.relativeBookMap.get(""+bookId).get()};
			    relativeBookCallBack.loadDataCallBack(relativeData);
			}else{
				parent.relativeBookMap.remove(""+bookId);
				waitDialog.hide();
				bookStoreService.getRelativeBookRequest(relativeBookCallBack, bookId, 1, 5);
				}
			
			// Help screen 8 is shown once, on the first detail load that succeeds.
			showHelpDialog(8, R.layout.sns_v2_help_bookdetailsubview);
		}
	};
	
	/**
	 * Receives related books from the network request or from the cache path above.
	 */
	IViewCallBack relativeBookCallBack = new IViewCallBack()
	{
		@Override
		public void loadDataErrorCallback(int resultCode, String error)
		{
			// On any error only the "no related books" text is shown; the list keeps whatever it
			// had after the clear above.
			noRelativeBookTextView.setVisibility(View.VISIBLE);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void loadDataCallBack(Object[] response)
		{
			ArrayList<ContentInfo> contentInfos = (ArrayList<ContentInfo>)response[0];

			// Caches the list only when no entry exists, mirroring the detail cache.
			if(parent.relativeBookMap.get(""+bookId)==null){
				SoftReference<ArrayList<ContentInfo>> s = new SoftReference<ArrayList<ContentInfo>>(contentInfos);
				parent.relativeBookMap.put(""+bookId, s);
			}

			relativeListAdapter = new RelativeBookListAdapter(activity, contentInfos, relativelist);

			relativelist.setAdapter(relativeListAdapter);
			noRelativeBookTextView.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Shows the help layout only when the preference "help_" + index is empty, then stores "true",
	 * so each index appears once.
	 */
	public void showHelpDialog(int index, int layoutResId)
	{
		String str;
		
		str = ((Read365Activity) activity).getSharePreStr("help_" + index, "");
		if (str == null || str.length() == 0)
		{
			HelpDialog.Builder builder = new HelpDialog.Builder(activity, layoutResId);
			builder.create().show();
			
			((Read365Activity) activity).setSharePreStr("help_" + index, "true");
		}
	}
	
	/**
	 * 判断网络是否连接
	 * 
	 * @return
	 */
	public boolean isConnectInternet()
	{
		// No active network gives null and returns false; otherwise the result is whether that
		// network is available.
		ConnectivityManager cManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null)
		{
			return info.isAvailable();
		}
		return false;
	}
	
	/**
	 * Starts the reader with the whole ContentInfo as the "BookInfo" extra instead of a file path,
	 * so it relies on details already loaded.
	 */
	public void openBook()
	{
		waitDialog.show();
		Intent intentLaunher = new Intent(activity, FBReader.class);
		intentLaunher.putExtra("BookInfo", contentInfo);
		((Read365Activity)activity).startActivity(intentLaunher);
	}
	
	/**
	 * Sets the loaded cover, or the placeholder when the drawable is null; the image key argument
	 * is not used.
	 */
	private class ImageLoadedCallback implements ImageManager.ImageCallback
	{
		
		@Override
		public void imageLoaded(Drawable imageDrawable, String imageKey)
		{
			if (imageDrawable != null)
			{
				bookCover.setImageDrawable(imageDrawable);
			}
			else
			{
				bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
			}
		}
	};
	
}
