/*
 * Saves the current selection as a note with an empty body and publishes it as a blog excerpt.
 * With a network connection, a dialog asks whether to publish. Both answers save the note, and
 * confirm also sends a weibo message and a blog request. Without a network connection it saves and
 * calls publishNote directly, with no prompt. The note field carries the saved Note from addNote
 * to constructBlog, so addNote must run first. publicBlogBack reports the request result and hides
 * the progress dialog.
 */
package com.zalbera.android.fbreader;

import android.content.DialogInterface;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.Book;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.read.sns.dialog.ExitDialog;
import com.zalbera.read.sns.vo.WeiboUtil;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.util.ViewUtils;

/**
 * 添加高亮
 * 
 * 
 */
public class AddHighLightAction extends FBAndroidAction {
	/**
	 * Created by publishNote on first use and reused on later calls.
	 */
	private BlogService blogService;
	/**
	 * Set by addNote and read by constructBlog straight after it in the same handler.
	 */
	private Note note;

	private FBReader baseActivity;
	AddHighLightAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		this.baseActivity=baseActivity;
	}
	private FBView fbview ; 


	@Override
	protected void run(Object... params) {
		fbview = Reader.getTextView();
		addHighLight();
	}
	// 添加高亮
	public void addHighLight() {
		Book book = ((FBReaderApp) FBReaderApp.Instance()).currentBook;
		

		if (ViewUtils.CheckNetwork(baseActivity)) {
			// 询问是否发布书摘
			ExitDialog.Builder builder = new ExitDialog.Builder(baseActivity);
			builder.setTitle(R.string.sns_alert);
			builder.setMessage(R.string.is_summary_publish);
			builder.setPositiveButton(R.string.confirm,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							addNote();
							Blog noteBolg = constructBlog(note);
							if (noteBolg != null) {
								WeiboUtil weiboUtil = WeiboUtil.getInstence(
										baseActivity, null);
								String weiboHead = "";
								String bookName = ((FBReaderApp) FBReaderApp
										.Instance()).currentBook.getTitle();
								// A non-empty book title is embedded in the message header;
								// otherwise a header without the title is used. The excerpt text
								// is appended after the header.
								if (bookName != null && !"".equals(bookName)) {
									weiboHead = "在#read365#发表了一篇《" + bookName
											+ "》的#书摘#：";
								} else {
									weiboHead = "在#read365#发表了一篇#书摘#：";
								}
								weiboUtil
										.sendWeibo(weiboHead + noteBolg.getContent(), null);
								publishNote(noteBolg);
							}
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							addNote();
						}
					});
			builder.create().show();

		} else {
			// With no network connection there is no prompt: the note is saved and publishing is
			// attempted at once.
			addNote();
			Blog noteBolg = constructBlog(note);
			if (noteBolg != null) {
				publishNote(noteBolg);
			}
		}
	}

	/**
	 * Stores the selection as a note with an empty body, empty title and label, and sync flag 0,
	 * then redraws the view.
	 */
	private void addNote() {
		String noteContent = "";
		BooksDatabase database = BooksDatabase
				.Instance();
		String selectedText = fbview
				.getSelectedText(fbview.mySelection);
		if (selectedText != null) {
			// The same cleanup as for typed notes: literal backslash-n pairs are merged, then all
			// whitespace is removed.
			selectedText = selectedText.replace("\\n \\n", "\\n")
					.replaceAll("\\s+", "");
		}
		note = new Note(
				String.valueOf(database.generateNoteId()),
				(int) Reader.currentBook.getId(),
				noteContent,
				String.valueOf(System.currentTimeMillis()),
				fbview.mySelection.getMyLeftMostRegionSoul().ParagraphIndex,
				fbview.mySelection.getMyRightMostRegionSoul().ParagraphIndex, 
				fbview.mySelection.getMyLeftMostRegionSoul().StartElementIndex,
				fbview.mySelection.getMyRightMostRegionSoul().EndElementIndex,
				fbview.myCurrentPage.TextElementMap.getFirstArea().ParagraphIndex,
				fbview.myCurrentPage.TextElementMap.getFirstArea().ElementIndex,
				selectedText, "", "", 0);
		// The selection bounds have already been copied into the Note before handleExistSelection
		// runs on the selection.
		fbview.handleExistSelection(fbview.mySelection);
		database.saveBookNoteInfo(note);
		fbview.clearSelection();
	
		// The view widget is reset and repainted so the newly saved note is drawn; the selection
		// is cleared both before and after the redraw.
		Reader.getViewWidget().reset();
		Reader.getViewWidget().repaint();
		fbview.clearSelection();
	}

	/**
	 * Shows the progress dialog, which either callback in publicBlogBack hides again.
	 */
	public void publishNote(Blog noteBolg) {
		baseActivity.showNetProgressDialog();
		if (blogService == null) {
			blogService = BlogService.getInstance(baseActivity
					.getApplicationContext());
		}
		blogService.publisBlogRequest(publicBlogBack, noteBolg, null);
	}

	IViewCallBack publicBlogBack = new IViewCallBack() {

		@Override
		public void loadDataErrorCallback(int methodId, String info) {
			baseActivity.hideNetProgressDialog();
			// The failure tip is shown only while a network connection exists.
			if (ViewUtils.CheckNetwork(baseActivity
					.getApplicationContext())) {
				ToastTool.getInstance(baseActivity.getApplicationContext())
						.showTip(R.string.publish_fail, 0);
			}

		}

		@Override
		public void loadDataCallBack(Object[] result) {
			baseActivity.hideNetProgressDialog();
			ToastTool.getInstance(baseActivity.getApplicationContext())
					.showTip(R.string.publish_success, 0);
		}

	};

	/**
	 * The blog is marked for SNS with "1" and has the type "summary". Its content is the note's
	 * selected text, and its title and position come from the current book title. Labels are built
	 * from empty input.
	 */
	private Blog constructBlog(Note note) {
		Blog blog = null;
	
		long currentTime = System.currentTimeMillis();
		blog = new Blog();// 构建blog对象
		blog.setToSns("1");
		blog.setContentType("summary");
		blog.setContent(note.getSelectText());
		blog.setPostion("-《" + ((FBReaderApp) FBReaderApp.Instance()).currentBook.getTitle()
				+ "》的书摘");
		blog.setAddTime(currentTime);
		blog.setTitle("《" + ((FBReaderApp) FBReaderApp.Instance()).currentBook.getTitle()+ "》的书摘");
		blog.setLabelInfos(Util.getLabelListFromInputText(""));
		String contentId = ((FBReaderApp) FBReaderApp.Instance()).currentBook.getContentId();
		if (contentId != null && !"".equals(contentId)) {
			// A non-empty contentId must be a decimal integer, such as "1024", or Integer.parseInt
			// throws NumberFormatException. An empty or null id leaves refBookId unset.
			int refBookId = Integer.parseInt(contentId);
			blog.setRefBookId(refBookId);
		}
	
		return blog;
	}
}
