/*
 * Shows one book-store title's detail page. loadData reads the "bookId" argument and asks
 * BookStoreService for the details. Its callback fills the labels, cover and tag list, picks the
 * main button's state, then requests up to five related titles. A click on the main button acts on
 * the status field: buy (carrier check, then purchase dialog), start a download, open the local
 * copy, or show a toast while downloading. Download progress reaches the button through the
 * callback given to startNewDownload and through a broadcast receiver registered in initView; both
 * act only when the reported content id equals bookId as a string.
 */
package com.zalbera.read.sns.view.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.DownloadStatus;
import com.zalbera.android.api.common.Util;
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
import com.zalbera.read.sns.common.GeneralRecorder;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.reader.util.PurchaseUtil;
import com.zalbera.reader.view.DialogMgr;

import java.util.ArrayList;
import java.util.List;

public class BookDetailView extends SNSBaseView {
	private TextView bookAuthor;
	private TextView bookCategory;
	private TextView bookSize;
	private TextView bookDownload;
	private ImageView bookCover;
	private TextView bookDetail;
	private Button downloadBtn;
	private Button readBtn;
	private TextView introduceView;
	private TextView labelView;
	private TextView bookdetailView;
	private LinearLayout labellistView;
	private LinearLayoutForListView relativelist;
	private TextView noRelativeBookTextView;
	private ImageView bookReview;
	private TextView bookNameView;
	private LinearLayout background;

	/**
	 * Stays -1 until loadData parses the argument. It is compared to content ids by string, so
	 * 1024 matches "1024".
	 */
	private int bookId = -1;
	private ImageManager imageManager;
	private ContentInfo contentInfo;
	private RelativeBookListAdapter relativeListAdapter;

	public static final String TITLE = "title";
	BooksDatabase database = BooksDatabase.Instance();
	public DownloadDbService downloadDbService = DownloadDbService.getInstance();

	private DownloadService downloadService;
	/**
	 * Values for status, which starts at DOWNLOAD. loadDataCallBack, both download callbacks and
	 * the receiver rewrite it; REDOWNLOAD ends up in the click handler's final else and starts a
	 * fresh download.
	 */
	private final static int DOWNLOAD = 1;
	private final static int REDOWNLOAD = 2;
	private final static int DOWNLOADED = 3;
	private final static int DOWNLOADING = 4;
	private final static int BUY = 5;
	/**
	 * Whole-number price parsed from contentInfo.bookPrice; it stays 0 when that field is empty,
	 * so the BUY state is not chosen.
	 */
	private int bookPrice = 0;
	private int status = DOWNLOAD;

	private BookStoreService bookStoreService;


	/**
	 * Dismisses the DialogMgr carried in msg.obj; the buy path posts it with a 2000 ms delay to
	 * close the notice it just showed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogMgr dialogMgr = (DialogMgr) msg.obj;
			dialogMgr.dismissDialog();
		}
	};

	/**
	 * super inflates the detail layout into contentView before initView looks up the widgets in
	 * it.
	 */
	BookDetailView(Context contentvalue) {
		super(contentvalue, R.layout.sns_v2_bookdetail_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		grade = 2;
		isShowTopBackButton = true;
		isShowTopChannel = false;
		background = (LinearLayout) contentView.findViewById(R.id.bookdetail_background);
		// Loads the download records that loadDataCallBack later queries with findRecordByBookId
		// to detect an unfinished download.
		downloadDbService.initDownloadRecords();

		bookAuthor = (TextView) contentView.findViewById(R.id.bookAuthorView);
		bookCategory = (TextView) contentView.findViewById(R.id.bookCategoryView);
		bookSize = (TextView) contentView.findViewById(R.id.bookSizeView);
		bookDownload = (TextView) contentView.findViewById(R.id.bookDownloadView);
		bookCover = (ImageView) contentView.findViewById(R.id.bookCoverView);
		bookDetail = (TextView) contentView.findViewById(R.id.bookdetailView);
		downloadBtn = (Button) contentView.findViewById(R.id.sns_v2_downloadbtn);
		readBtn = (Button) contentView.findViewById(R.id.sns_v2_readbtn);
		introduceView = (TextView) contentView.findViewById(R.id.introduceView);
		labelView = (TextView) contentView.findViewById(R.id.labelView);
		// Same id as bookDetail, so both fields point at one TextView: the tabs toggle its
		// visibility while loadDataCallBack writes the summary into it.
		bookdetailView = (TextView) contentView.findViewById(R.id.bookdetailView);
		labellistView = (LinearLayout) contentView.findViewById(R.id.labellistView);
		relativelist = (LinearLayoutForListView) contentView.findViewById(R.id.relativelist);
		noRelativeBookTextView = (TextView) contentView.findViewById(R.id.norelativebook);
		bookReview = (ImageView) contentView.findViewById(R.id.sns_v2_bookreview);
		bookNameView = (TextView) contentView.findViewById(R.id.bookName_bookDetail);
		imageManager = ImageManager.getInstance();

		// The two tab listeners mirror each other: each marks its own tab pressed, resets the
		// other, and shows either the summary or the label list.
		introduceView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				introduceView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				labelView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				labellistView.setVisibility(View.GONE);
				bookdetailView.setVisibility(View.VISIBLE);

			}
		});

		labelView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				labelView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_press);
				introduceView.setBackgroundResource(R.drawable.sns_v2_bookdetails_tab_normal);
				labellistView.setVisibility(View.VISIBLE);
				bookdetailView.setVisibility(View.GONE);

			}
		});
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checks run in order (storage mounted, network up, details loaded); a failed
				// check shows a toast, except a null contentInfo, where the click does nothing.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(activity, "存储卡异常,请检查", Toast.LENGTH_SHORT).show();
				}
				else {
					if (!isConnectInternet()) {
						Toast.makeText(activity, "您的网络还没连接哦", Toast.LENGTH_SHORT).show();
					}
					else {

						if (contentInfo != null) {
							if (BUY == status) {

								// Without a matching carrier the notice layout is shown and a
								// delayed message to handler closes it after 2000 ms.
								if (!isCMCC()) {
									DialogMgr dialogMgr = new DialogMgr();
									dialogMgr.showCustomDialog(activity, R.layout.sns_v2_nocmcc, false);
									Message msg = new Message();
									msg.obj = dialogMgr;
									handler.sendMessageDelayed(msg, 2000);
								}
								else {
									// The purchase is tied to the current user id and the book id
									// as a string; the price goes in before the dialog is shown.
									PurchaseUtil purchaseUtil = new PurchaseUtil(activity, Constants.CURRENTUSER.userId, bookId + "");
									View buyView = LayoutInflater.from(activity).inflate(R.layout.sns_v2_buybook, null);
									TextView bookName_Buy = (TextView) buyView.findViewById(R.id.bookNameFromBookDetail);
									TextView bookPrice_Buy = (TextView) buyView.findViewById(R.id.bookPriceFromBookDetail);
									bookName_Buy.setText(bookNameView.getText());
									bookPrice_Buy.setText("支付：" + bookPrice + "元");
									purchaseUtil.setPrice(bookPrice);
									purchaseUtil.showPurchaseDialog(null, buyView);
									purchaseUtil.setPurchaseFailedCallBack(new PurchaseUtil.PurchaseFailedCallBack() {

										public void onPurchaseFailed(String errorMsg) {
											Toast.makeText(activity, errorMsg, 1).show();
										}
									});
									purchaseUtil.setPurchaseSuccessCallBack(new PurchaseUtil.PurchaseSuccessCallBack() {

										// A successful purchase starts the download exactly as the
										// free path below does.
										public void onPurchaseSuccess(String msg) {
											if (downloadService == null) {
												downloadService = DownloadService.getInstance(activity.getApplicationContext());
											}
											DownloadInfo downloadInfo = new DownloadInfo();
											downloadInfo.contentId = contentInfo.contentId;
											downloadInfo.title = contentInfo.title;
											downloadInfo.personName = contentInfo.personName;
											downloadInfo.publishDate = contentInfo.publishDate;
											downloadInfo.coverUrl = contentInfo.smallLogo;
											downloadInfo.price = contentInfo.bookPrice;

											// Status and the button tag are set before
											// startNewDownload, so that a callback arriving early
											// already finds the content id to match against.
											status = DOWNLOADING;
											downloadBtn.setText("正在下载");
											downloadBtn.setTag(contentInfo.contentId);
											downloadService.startNewDownload(downloadInfo, new DownloadService.DownloadStatusCallback() {

												public void excute(DownloadInfo downloadInfo, int curStatuts) {
													// The tag holds the content id of the download this
													// button started; updates for other books are
													// ignored.
													String contentId = (String) downloadBtn.getTag();
													//通知内容是某本书的
													if (contentId != null && contentId.equals(bookId + "")) {
														// FINISHED switches the main button to reading and
														// greys out readBtn, DOWNLOADING keeps the waiting
														// text, and NORESOURCE returns to the plain download
														// state.
														if (curStatuts == DownloadStatus.FINISHED) {
															downloadBtn.setText("开始阅读");
															readBtn.setEnabled(false);
															readBtn.setTextColor(Color.parseColor("#c3c3c3"));
															readBtn.setBackgroundResource(R.drawable.sns_v2_1_bookdetails_btn_ri_unable);
															status = DOWNLOADED;
														}
														else if (curStatuts == DownloadStatus.DOWNLOADING) {
															downloadBtn.setText("正在下载");
															status = DOWNLOADING;
														}
														else if (curStatuts == DownloadStatus.NORESOURCE) {
															downloadBtn.setText("下载");
															status = DOWNLOAD;
														}
													}
												}
											});
										}
									});
									purchaseUtil.setPurchaseCancelCallBack(new PurchaseUtil.PurchaseCancelCallBack() {

										public void onPurchaseCancel() {

										}
									});
								}

							}
							else if (DOWNLOADED == status) {
								// Opens the downloaded copy: the first library entry for this
								// content id is reloaded by id, and its last action time is
								// updated before the reader starts.
								readBtn.setEnabled(false);
								readBtn.setTextColor(Color.parseColor("#c3c3c3"));
								readBtn.setBackgroundResource(R.drawable.sns_v2_1_bookdetails_btn_ri_unable);
								showDialog();
								List<Book> books = database.loadBookByContentId(bookId + "");

								if (books != null && books.size() > 0) {
									Book book = database.loadBook(books.get(0).getId());
									database.updateBookLastActionTime(book.getId());
									Intent intentLaunher = new Intent(activity, FBReader.class);
									intentLaunher.putExtra("BookPath", book.File.getPath());
									intentLaunher.putExtra("from", "detail");
									// CLEAR_TOP with SINGLE_TOP brings an existing FBReader
									// instance in the back stack to the front instead of stacking
									// a new one.
									intentLaunher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									activity.startActivity(intentLaunher);
								}
								else {
									// With no library entry for the id, the progress dialog shown
									// above is hidden and nothing opens.
									hideDialog();
								}
							}
							else if (DOWNLOADING == status) {
								Toast.makeText(activity, "正在下载，请耐心等待，可以到下载管理器中查看", Toast.LENGTH_SHORT).show();
							}
							else {
								if (downloadService == null) {
									downloadService = DownloadService.getInstance(activity.getApplicationContext());
								}

								DownloadInfo downloadInfo = new DownloadInfo();
								downloadInfo.contentId = contentInfo.contentId;
								downloadInfo.title = contentInfo.title;
								downloadInfo.personName = contentInfo.personName;
								downloadInfo.publishDate = contentInfo.publishDate;
								downloadInfo.coverUrl = contentInfo.smallLogo;
								downloadInfo.price = contentInfo.bookPrice;

								status = DOWNLOADING;
								downloadBtn.setText("正在下载");
								downloadBtn.setTag(contentInfo.contentId);
								downloadService.startNewDownload(downloadInfo, new DownloadService.DownloadStatusCallback() {

									public void excute(DownloadInfo downloadInfo, int curStatuts) {
										String contentId = (String) downloadBtn.getTag();
										//通知内容是某本书的
										if (contentId != null && contentId.equals(bookId + "")) {
											if (curStatuts == DownloadStatus.FINISHED) {
												downloadBtn.setText("开始阅读");
												readBtn.setEnabled(false);
												readBtn.setTextColor(Color.parseColor("#c3c3c3"));
												readBtn.setBackgroundResource(R.drawable.sns_v2_1_bookdetails_btn_ri_unable);
												status = DOWNLOADED;
											}
											else if (curStatuts == DownloadStatus.DOWNLOADING) {
												downloadBtn.setText("正在下载");
												status = DOWNLOADING;
											}
											else if (curStatuts == DownloadStatus.NORESOURCE) {
												downloadBtn.setText("下载");
												status = DOWNLOAD;
											}
										}
									}
								});
							}

						}
					}
				}

			}

		});

		// The clicked row's ContentInfo is stored as a tag keyed by the item layout id; its id is
		// passed as a string to open another detail page.
		relativelist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ContentInfo contentInfo = (ContentInfo) v.getTag(R.layout.sns_v2_booklist_item);
				Bundle bundle = new Bundle();
				bundle.putString("bookId", contentInfo.contentId);
				((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_DETAIL, false, bundle);
			}
		});

		bookReview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The blog view receives bookId as an int, unlike the string "bookId" that
				// loadData reads.
				bundle.putInt("bookId", bookId);
				((Read365Activity) activity).setMainContent(SNSViewIndex.BOOK_BLOG, true, bundle);
			}
		});

		readBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openBook();
			}
		});
		// The receiver is registered on the activity on each initView call and also handed to
		// GeneralRecorder.
		DownloadStatusReceiver receiver = new DownloadStatusReceiver();
		activity.registerReceiver(receiver, new IntentFilter(DownloadStatusReceiver.ACTION));

		GeneralRecorder.getInstance().setDownloadReceiver(receiver);
	}

	@Override
	public void loadData() {

		if (bookStoreService == null) {
			bookStoreService = BookStoreService.getInstance(activity.getApplicationContext());
		}
		// "bookId" must be a decimal integer string, e.g. "1024" becomes 1024; Integer.valueOf
		// throws NumberFormatException otherwise. Null and the literal "null" skip the request.
		if (args != null) {
			if (args.getString("bookId") != null && !"null".equals(args.getString("bookId"))) {
				bookId = Integer.valueOf(args.getString("bookId"));
				showDialog();
				bookStoreService.getBookDetailRequest(bookDetailCallBack, bookId);
			}
			// An empty or missing title falls back to the fixed store title.
			if (args.getString(TITLE) != null && !"".equals(args.get(TITLE))) {
				((Read365Activity) activity).setMainTitle(args.getString(TITLE));
			}
			else {
				((Read365Activity) activity).setMainTitle("精品书城");
			}
		}

	}

	@Override
	public void setTheme() {
		// Only the theme value "blue" selects the blue cloth background; any other value gets the
		// default.
		if ("blue".equals(Constants.THEME)) {
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat_blue);
		}
		else {
			background.setBackgroundResource(R.drawable.sns_v2_clothback_repeat);
		}
	}

	IViewCallBack bookDetailCallBack = new IViewCallBack() {

		// An error page replaces the main content only if this view is still the one shown; index
		// 1 and the message are added to args, which is created if absent.
		public void loadDataErrorCallback(int errorcode, String errorMessage) {
			hideDialog();
			if (((Read365Activity) activity).getMainView() instanceof BookDetailView) { //需要判断是否显示错误信息
				if (args == null) {
					args = new Bundle();
				}
				args.putInt("index", 1);
				args.putString("errorMsg", errorMessage);
				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
		}

		public void loadDataCallBack(Object[] data) {
			// data[0] carries the ContentInfo; when it is null the fields are left as they were,
			// but the related-books request below still runs.
			contentInfo = (ContentInfo) data[0];
			if (contentInfo != null) {
				readBtn.setEnabled(true);
				readBtn.setTextColor(Color.parseColor("#646362"));
				readBtn.setBackgroundResource(R.drawable.sns_v2_bookdetail_read_selector);
				bookNameView.setText("《" + contentInfo.title + "》");
				String tem = contentInfo.personName;
				// The author is shown only when non-null and not the literal text "null";
				// otherwise "unknown" is shown.
				if (tem != null && (tem == null || !tem.equals("null")))
					bookAuthor.setText("作者：" + contentInfo.personName);
				else
					bookAuthor.setText("作者：未知");
				bookCategory.setText("分类：" + contentInfo.type);
				String size = "未知";
				// Size is shown as whole kilobytes, e.g. "2048" gives "2048KB"; a non-numeric
				// value is printed and the text stays "unknown".
				try {
					if (contentInfo.size != null)
						size = (Integer.parseInt(contentInfo.size)) + "KB";
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				bookSize.setText("大小：" + size);
				bookDownload.setText("已下载：" + contentInfo.downLoadNumber + "次");
				String temp = contentInfo.summary;
				// The summary follows the same null and "null" rule as the author, then is trimmed
				// and passed through Util.ToDBC.
				if (temp != null && (temp == null || !temp.equals("null")))
					bookDetail.setText(Util.ToDBC(contentInfo.summary.trim()));
				else
					bookDetail.setText("");
				//处理标签
				String allLabel = contentInfo.description;
				List<String> tmp = new ArrayList<String>();
				if (allLabel != null) {
					// Tags come from description: each CR LF pair is removed, the rest split on
					// '|', and blank pieces dropped, so "A|B| |C" gives [A, B, C].
					allLabel = allLabel.replaceAll("\\r\\n", "");
					String[] labels = null;
					if (allLabel != null && !"".equals(allLabel)) {
						labels = allLabel.split("\\|");
						for (String str : labels) {
							if (str != null && str.trim().length() != 0) {
								tmp.add(str);
							}
						}
						// The label view is given the full display width in pixels as both its
						// screen width and its own width, and it replaces any earlier label view.
						DisplayMetrics dm = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						LableView2 lv = new LableView2(activity);
						lv.list = tmp;
						int LableViewWidth = dm.widthPixels;
						lv.screenWidth = LableViewWidth;
						lv.lableViewWidth = LableViewWidth;
						labellistView.removeAllViews();
						labellistView.addView(lv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					}
				}
				//显示下载按钮的内容
				Book bookitem = null;
				List<Book> bookitems = database.loadBookByContentId(contentInfo.contentId);
				if (bookitems != null && bookitems.size() > 0) {
					// With several library entries for this content id, the last one returned is
					// used.
					bookitem = bookitems.get(bookitems.size() - 1);
				}

				// Button state priority: a non-trial local copy gives DOWNLOADED; otherwise a
				// local copy whose publish date differs gives REDOWNLOAD; otherwise an unfinished
				// download record gives DOWNLOADING; otherwise DOWNLOAD.
				if (bookitem != null && bookitem.getType() != Book.BookType.BOOK_TRIAL) {
					downloadBtn.setText("开始阅读");
					status = DOWNLOADED;
					readBtn.setEnabled(false);
					readBtn.setBackgroundResource(R.drawable.sns_v2_1_bookdetails_btn_ri_unable);
					readBtn.setTextColor(Color.parseColor("#c3c3c3"));
				}
				else {
					// Publish dates are compared as strings, with the server value turned into
					// text by concatenation.
					if (bookitem != null && bookitem.getPublishDate() != null && !bookitem.getPublishDate().equals(contentInfo.publishDate + "")) {
						downloadBtn.setText("重新下载");
						status = REDOWNLOAD;
					}
					else {
						if (downloadDbService.findRecordByBookId(bookId + "") != null && downloadDbService.findRecordByBookId(bookId + "").status != DownloadStatus.FINISHED) {
							downloadBtn.setText("正在下载");
							status = DOWNLOADING;
						}
						else {
							downloadBtn.setText("下载");
							status = DOWNLOAD;
						}
					}
				}

				if (contentInfo.bookPrice != null && !"".equals(contentInfo.bookPrice)) {
					// Integer.parseInt throws for a price that is not a whole number; an empty or
					// null price leaves bookPrice unchanged.
					bookPrice = Integer.parseInt(contentInfo.bookPrice);
				}

				// A positive price with isFree other than "1" overrides the earlier state: e.g.
				// price "3" and isFree "0" give the buy label and "售价：3元", and readBtn is enabled.
				if (bookPrice > 0 && !contentInfo.isFree.equals("1")) {
					downloadBtn.setText("购买");
					status = BUY;
					bookDownload.setText("售价：" + bookPrice + "元");
					readBtn.setEnabled(true);
					readBtn.setTextColor(Color.parseColor("#646362"));
					readBtn.setBackgroundResource(R.drawable.sns_v2_bookdetail_read_selector);
				}

				// The cover's tag is set to the image key; loadDrawable returns a cached drawable
				// at once or null, and its callback sets the image later, falling back to the
				// placeholder.
				String imageKey = "bookDetail_" + contentInfo.contentId;
				String saveName = "book_" + contentInfo.contentId;
				bookCover.setTag(imageKey);
				try {
					if (contentInfo.smallLogo != null && !"".equals(contentInfo.smallLogo)) {
						Drawable cacheImage = imageManager.loadDrawable(activity, contentInfo.smallLogo, ImageManager.TYPE_BOOKCOVER, imageKey, saveName, imageKey, new ImageManager.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null)
									bookCover.setImageDrawable(imageDrawable);
								else
									bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
							}
						});
						if (cacheImage == null) {
							bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
						}
						else {
							bookCover.setImageDrawable(cacheImage);
						}
					}
					else {
						bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					}
				}
				catch (Exception e) {
					bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					e.printStackTrace();
				}

				catch (OutOfMemoryError e) {
					bookCover.setImageResource(R.drawable.sns_booklist_cover_small);
					e.printStackTrace();
				}
			}

			// Old related rows are cleared, then page 1 with 5 items is requested; the help layout
			// is shown before the progress dialog is hidden.
			if (relativelist.getChildCount() > 0) {
				relativelist.removeAllViews();
			}
			bookStoreService.getRelativeBookRequest(relativeBookCallBack, bookId, 1, 5);
			showHelpDialog(8, R.layout.sns_v2_help_bookdetailsubview);
			hideDialog();
		}
	};

	IViewCallBack relativeBookCallBack = new IViewCallBack() {

		public void loadDataCallBack(Object[] data) {
			// On success the list gets a new adapter over the returned titles and the empty-state
			// text is hidden; on error that text is shown instead.
			ArrayList<ContentInfo> contentInfos = (ArrayList<ContentInfo>) data[0];
			relativeListAdapter = new RelativeBookListAdapter(activity, contentInfos, relativelist);
			relativelist.setAdapter(relativeListAdapter);
			noRelativeBookTextView.setVisibility(View.GONE);
		}

		public void loadDataErrorCallback(int errorcode, String errorMessage) {
			noRelativeBookTextView.setVisibility(View.VISIBLE);
		}
	};

	/*
	 * 判断是否有网络连接
	 */
	public boolean isConnectInternet() {
		// Returns true only when an active network exists and reports itself available; no active
		// network gives false.
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 介绍： 是否是中国移动
	 */
	private boolean isCMCC() {
		// Checks the subscriber id prefix: only the first two prefixes return true; the other two
		// branches and a null id leave the result false.
		boolean ret = false;
		TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();

		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				ret = true;
			}
			else if (imsi.startsWith("46001"))
			/*
			 * 中国联通
			 */
			{

			}
			else if (imsi.startsWith("46003"))
			/*
			 * 中国电信
			 */
			{

			}
		}

		return ret;
	}

	public void openBook() {
		// The reader receives the loaded ContentInfo under "BookInfo" instead of a file path; this
		// is the path the enabled readBtn uses for paid titles.
		showDialog();

		Intent intentLaunher = new Intent(activity, FBReader.class);
		intentLaunher.putExtra("BookInfo", contentInfo);
		((Read365Activity) activity).startActivity(intentLaunher);
	}

	class DownloadStatusReceiver extends BroadcastReceiver {

		/**
		 * Action string shared with whoever broadcasts download progress; onReceive ignores any
		 * other action.
		 */
		final static String ACTION = "com.zalbera.read.download";

		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(ACTION)) {
					String contentId = intent.getStringExtra("contentId");
					//来自后台的统一消息
					if (contentId != null && contentId.equals(bookId + "")) {
						// A missing "status" extra falls back to 7; only FINISHED, DOWNLOADING and
						// NORESOURCE change the button, and other values are ignored.
						int curStatuts = intent.getIntExtra("status", 7);
						if (curStatuts == DownloadStatus.FINISHED) {
							downloadBtn.setText("开始阅读");
							readBtn.setEnabled(false);
							readBtn.setTextColor(Color.parseColor("#c3c3c3"));
							readBtn.setBackgroundResource(R.drawable.sns_v2_1_bookdetails_btn_ri_unable);
							status = DOWNLOADED;
						}
						else if (curStatuts == DownloadStatus.DOWNLOADING) {
							downloadBtn.setText("正在下载");
							status = DOWNLOADING;
						}
						else if (curStatuts == DownloadStatus.NORESOURCE) {
							downloadBtn.setText("下载");
							status = DOWNLOAD;
						}
					}
				}
			}
			catch (Exception e) {
				// Any exception, for example from a null action, is printed and swallowed, so a
				// bad broadcast leaves the button unchanged.
				e.printStackTrace();
			}
		}
	}
}
