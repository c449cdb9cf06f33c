/*
 * Shows one book news item and its free-trial link. loadData takes an infoId from the bundle and
 * uses the parent's SoftReference map of BookInfo when the entry is still live; otherwise it shows
 * the wait dialog and asks BookStoreService for it. Either way getBookNewsDetailRequestCallBack
 * fills the title, date, source, text and cover. It then fetches the trial ContentInfo by bookId,
 * from the parent's second soft map or through bookDetailCallBack. That ContentInfo reveals the
 * link, and tapping the link opens FBReader with it.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BookStoreService;
import com.zalbera.android.api.vo.BookInfo;
import com.zalbera.android.api.vo.ContentInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.dialog.HelpDialog;

import java.lang.ref.SoftReference;

public class BookNewsDetailView
{
	TextView booknewsTitle;
	TextView booknewsTime;
	TextView booknewsSource;
	ImageView booknewsCover;
	TextView booknewsDetail;
	TextView booknewsLink;
	ListView contentlist;
	protected Activity activity;
	protected LayoutInflater inflater;
	public View contentView;
	ImageManager imageManager;
	WaitDialog waitDialog;
	BookNewsDetailAllView parent;
	BookStoreService bookStoreService;
	int infoId;
	protected Bundle args;

	ContentInfo contentInfo;
	BookInfo bookInfo;

	public BookNewsDetailView(Context context, BookNewsDetailAllView parent)
	{
		// The cast requires an Activity, and later calls further require a Read365Activity.
		this.activity = (Activity) context;
		this.inflater = LayoutInflater.from(context);

		contentView = inflater.inflate(R.layout.sns_v2_booknews_detail_view, null);
		this.parent = parent;

		// Cancelling the shared wait dialog (for example with the back key) leaves this screen
		// through goBack rather than just closing the dialog.
		waitDialog = WaitDialog.getInstance(context);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				((Read365Activity) activity).goBack(null);
			}
		});

		initView();
	}

	public View getContentView()
	{
		return contentView;
	}

	public void initView()
	{
		booknewsTitle = (TextView) contentView.findViewById(R.id.booknewsTitle);
		booknewsTime = (TextView) contentView.findViewById(R.id.booknewsTime);
		booknewsSource = (TextView) contentView.findViewById(R.id.booknewsSource);
		booknewsCover = (ImageView) contentView.findViewById(R.id.booknewsCover);
		booknewsDetail = (TextView) contentView.findViewById(R.id.booknewsDetail);
		booknewsLink = (TextView) contentView.findViewById(R.id.booknewsLink);
		imageManager = ImageManager.getInstance();

		booknewsLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openBook();
			}
		});
	}

	/**
	 * Receives the trial ContentInfo. It reads bookInfo.bookId, so it must run after
	 * getBookNewsDetailRequestCallBack has set bookInfo. On an error the link simply stays hidden.
	 */
	IViewCallBack bookDetailCallBack = new IViewCallBack()
	{
		@Override
		public void loadDataCallBack(Object[] obj)
		{
			contentInfo = (ContentInfo) obj[0];
			// The link becomes visible only here, so contentInfo is already set whenever openBook
			// can be triggered.
			booknewsLink.setVisibility(View.VISIBLE);
			booknewsLink.setText("免费试读: " + contentInfo.title);
			if (parent.ShiDubookMap.get(bookInfo.bookId) == null)
			{
				SoftReference<ContentInfo> s = new SoftReference<ContentInfo>(contentInfo);
				parent.ShiDubookMap.put(bookInfo.bookId, s);
			}
		}

		@Override
		public void loadDataErrorCallback(int errorCode, String msg)
		{

		}
	};

	/**
	 * Resolves infoId, then serves the detail from the parent cache synchronously or requests it
	 * from the service.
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
			// A missing value or the literal text "null" leaves infoId at its previous value,
			// which is 0 on first use. Integer.valueOf throws NumberFormatException on non-numeric
			// text.
			if (args.getString("infoId") != null && !"null".equals(args.getString("infoId")))
			{
				infoId = Integer.valueOf(args.getString("infoId"));
			}
		}

		// Both the map entry and its referent must exist, because the garbage collector may clear
		// a SoftReference while its key stays in the map.
		if (parent.bookMap.get("" + infoId) != null && parent.bookMap.get("" + infoId).get() != null)
		{
			Object[] obj = new Object[1];
			obj[0] = parent.bookMap.get("" + infoId).get();
			getBookNewsDetailRequestCallBack.loadDataCallBack(obj);
		} else
		{
			// Dropping a cleared entry matters because the callback only stores a new reference
			// when the key is absent.
			parent.bookMap.remove("" + infoId);
			waitDialog.show();
			// Resetting to the placeholder keeps the previous item's cover off screen while the
			// request runs.
			booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
			bookStoreService.getBookInfoRequest(this.getBookNewsDetailRequestCallBack, infoId);
		}

	}

	IViewCallBack getBookNewsDetailRequestCallBack = new IViewCallBack()
	{
		@Override
		public void loadDataCallBack(Object[] obj)
		{
			// The dialog is hidden on the cache path too, where it was never shown.
			waitDialog.hide();
			bookInfo = (BookInfo) obj[0];
			if (bookInfo != null)
			{
				if (parent.bookMap.get("" + infoId) == null)
				{
					SoftReference<BookInfo> s = new SoftReference<BookInfo>(bookInfo);
					parent.bookMap.put("" + infoId, s);
				}
				booknewsTitle.setText(bookInfo.title);
				booknewsTime.setText(bookInfo.sendDate);
				String publisherName = bookInfo.source;
				// A null source or the text "null" both show the fallback label.
				if (publisherName != null && (publisherName == null || !publisherName.equals("null")))
				{
					booknewsSource.setText(bookInfo.source);
				} else
				{
					booknewsSource.setText("无");
				}

				if (bookInfo.imgUrl == null || bookInfo.imgUrl.length() == 0)
				{
					booknewsCover.setVisibility(View.GONE);
				} else
				{
					booknewsCover.setVisibility(View.VISIBLE);
				}

				String desc = bookInfo.content;
				if (desc != null && (desc == null || !desc.equals("null")))
				{
					booknewsDetail.setText(bookInfo.content);
				} else
				{
					booknewsDetail.setText("暂无");
				}
				// The link stays hidden until the trial content arrives.
				booknewsLink.setVisibility(View.GONE);
				if (null != bookInfo.bookId)
				{
					// parseInt throws NumberFormatException if bookId is not numeric.
					int id = Integer.parseInt(bookInfo.bookId);
					if (parent.ShiDubookMap.get(bookInfo.bookId) == null ||
						parent.ShiDubookMap.get(bookInfo.bookId).get() == null)
					{
						bookStoreService.getBookDetailRequest(bookDetailCallBack, id);
					} else
					{
						Object[] obj1 = new Object[1];
						obj1[0] = parent.ShiDubookMap.get(bookInfo.bookId).get();
						bookDetailCallBack.loadDataCallBack(obj1);
					}
				}

				downLoadImg(bookInfo);
			}

			// Runs on every successful result, even when bookInfo is null. The preference check
			// inside keeps the dialog to the first time only.
			showHelpDialog(3, R.layout.sns_v2_help_newbookdetail);
		}

		@Override
		public void loadDataErrorCallback(int errorCode, final String msg)
		{
			waitDialog.hide();
			// A late error only switches to the error view while the detail container is still the
			// main view. This keeps it from replacing a screen the user has already moved to.
			if (((Read365Activity) activity).getMainView() instanceof BookNewsDetailAllView)
			{
				if (args == null)
				{
					args = new Bundle();
				}
				// The index tells the error view which screen produced the failure, and errorMsg
				// carries the service message.
				args.putInt("index", SNSViewIndex.BOOK_NEWS_DETAIL);
				args.putString("errorMsg", msg);
				((Read365Activity) activity).setMainContent(SNSViewIndex.ERROR, false, args);
			}
		}
	};

	public void finishView()
	{

	}

	/**
	 * An empty or missing "help_<viewIndex>" preference means the dialog was never shown. It is
	 * marked "true" right after showing, so each index shows it once per installation.
	 */
	public void showHelpDialog(int viewIndex, int resid)
	{
		String value = ((Read365Activity) activity).getSharePreStr("help_" + viewIndex, "");
		if (value == null || value.length() == 0)
		{
			HelpDialog.Builder builder = new HelpDialog.Builder(activity, resid);
			HelpDialog dialog = builder.create();
			dialog.show();
			((Read365Activity) activity).setSharePreStr("help_" + viewIndex, "true");
		}
	}


	/**
	 * The cache key and the save name are both built from infoId. A drawable returned at once by
	 * loadDrawable is shown immediately; otherwise the placeholder is set and imageLoaded can
	 * replace it later.
	 */
	public void downLoadImg(BookInfo contentInfo)
	{
		String imageKey = "booknewsdetail_" + contentInfo.infoId;
		String saveName = "booknewsdetail_" + contentInfo.infoId;
		try
		{
			if (contentInfo.imgUrl != null && !"".equals(contentInfo.imgUrl))
			{
				Drawable cachedImage = imageManager.loadDrawable(activity, contentInfo.imgUrl, ImageManager.TYPE_OTHER, imageKey, saveName, imageKey, new ImageManager.ImageCallback()
				{
					public void imageLoaded(Drawable imageDrawable, String imageKey)
					{
						if (imageDrawable != null)
						{
							booknewsCover.setImageDrawable(imageDrawable);
						} else
						{
							booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
						}
					}
				});

				if (cachedImage != null)
				{
					booknewsCover.setImageDrawable(cachedImage);
				} else
				{
					booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
				}
			} else
			{
				booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
			}
		} catch (Exception e)
		{
			booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
			e.printStackTrace();
		} catch (OutOfMemoryError e1)
		{
			booknewsCover.setImageResource(R.drawable.sns_v2_news_img_big);
			e1.printStackTrace();
		}
	}

	/**
	 * putExtra needs ContentInfo to be Serializable or Parcelable for this overload to compile.
	 */
	public void openBook()
	{
		Intent intentLaunher = new Intent(activity, FBReader.class);
		intentLaunher.putExtra("BookInfo", contentInfo);
		((Read365Activity) activity).startActivity(intentLaunher);
	}
}
