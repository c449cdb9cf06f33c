/*
 * Provides a full-width reading-note editor with a title field capped at thirty characters, a body
 * field, an optional photo and a checkbox for syncing to a social network. The constructors
 * require an FBReader context, and onCreate sizes the window, binds the views in init and
 * registers for size changes from that activity. The camera button opens a menu that starts a
 * camera or gallery activity through the host activity, and the chosen bitmap comes back through
 * onPhotographListener, which sets isTakePhoto. publishNote either shows a success tip and closes,
 * or builds a Blog from the Note, compresses any photo to JPEG and sends it through WeiboUtil and
 * BlogService, closing in publicBlogBack. Every close path ends in dismiss, which notifies the
 * close listener.
 */
package com.zalbera.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.LabelInfo;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.read.sns.vo.WeiboUtil;
import com.zalbera.reader.interfaces.DialogOnSizeChangedListener;
import com.zalbera.reader.interfaces.NoteDialogCloseListener;
import com.zalbera.reader.interfaces.ReaderPhotographListener;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.reader.util.ViewUtils;
import com.zalbera.reader.view.DialogMgr;
import com.zalbera.reader.view.ZalbeRaDialogForAlert;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidLibrary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 读书笔记填写框
 */
public class NoteDialog extends Dialog implements DialogOnSizeChangedListener,ReaderPhotographListener {

	/**
	 * MIME type given to the gallery pick intent, so any image type can be chosen.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public EditText editText_note_title;
	public EditText editText_note_content;
	private Button cancleBtn;
	private boolean flag = false;
	private NoteListener noteListener;
	private FBReader baseActivity;
	private ToastTool toastTool;
	// 小博客增加发表按钮
	private ImageView topCommonButton;
	// 返回按钮
	private ImageView backBtn;
	private TextView title;
	/**
	 * Last known display size in pixels. fullScreen and onDialogSizeChanged set it,
	 * onDialogSizeChanged compares against it to skip unchanged sizes, and init uses the height to
	 * size the body field.
	 */
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout photograph_btn;
	private RelativeLayout userAlbum_btn;
	private RelativeLayout clearPhoto_btn;
	private ImageButton camera_btn;

	/**
	 * True once a picked or captured bitmap has been applied to the camera button and not cleared.
	 * It decides whether the clear option appears and whether publishNote attaches that bitmap.
	 */
	public boolean isTakePhoto = false;
	
	/**
	 * Created on the first camera click and reused after that.
	 */
	private DialogMgr photographDialogMgr;

	private static final int MAX_NUM = 400;
	/**
	 * onTextChanged cuts longer titles back to this many characters.
	 */
	private final int TITLE_MAX_LEN = 30;
	/**
	 * Lets showBlogLengthLimitDialog open one alert at a time while text keeps going over the
	 * limit. The alert's confirm button and the back key reset it.
	 */
	private boolean isDialogShowing = false;
	
	private NoteDialogCloseListener closeListener;
	public LinearLayout synchronizedToSNS_layout;
	public CheckBox synchronizedToSNS_check;
	public LinearLayout synchronizedToSina_layout;
	public ArrayList<LabelInfo> labelInfos;

	private BlogService blogService;

	/**
	 * Each constructor casts the context to FBReader, so any other Context throws
	 * ClassCastException.
	 */
	public NoteDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		baseActivity = (FBReader) context;
	}

	public NoteDialog(Context context, int theme) {
		super(context, theme);
		baseActivity = (FBReader) context;
	}

	public NoteDialog(Context context) {
		super(context);
		baseActivity = (FBReader) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts requestWindowFeature before setContentView adds content, so this
		// call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reader_notedialog);
		// fullScreen must run before init, because init sizes the body field from screenHeight,
		// which is still 0 until fullScreen sets it.
		fullScreen();
		init();
		// Lets the activity forward later size changes, such as rotation, to onDialogSizeChanged.
		baseActivity.setDialogOnSizeChangedListener(this);
		isTakePhoto = false;
	}

	/**
	 * Sizes the window to the screen width and to the height below the activity's visible frame
	 * top, anchored at the bottom. For example, a height of 1920 with a top of 72 gives a 1848 px
	 * window that sits under the status bar.
	 */
	private void fullScreen() { 
		// ADJUST_PAN shifts the window so the focused field stays visible when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 设置尺寸
		WindowManager.LayoutParams layp = getWindow().getAttributes();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Rect frame = new Rect();
		baseActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// With the status-bar option off, the offset is dropped and the window spans the full
		// height.
		if (!ZLAndroidLibrary.Instance().ShowStatusBarOption
				.getValue()) {// 没有通知栏
			frame.top = 0;
		}

		layp.width = screenWidth;
		layp.height = screenHeight - frame.top;
		layp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(layp);
	}

	public void init() {

		title = (TextView) findViewById(R.id.mainTitle);
		editText_note_title = (EditText) findViewById(R.id.etWriteNoteTitle);
		editText_note_content = (EditText) findViewById(R.id.etWriteNoteContent);
		synchronizedToSNS_check = (CheckBox) findViewById(R.id.SynchronizedToSNS_check);
		topCommonButton = (ImageView) findViewById(R.id.topCommonButton);
		backBtn = (ImageView) findViewById(R.id.topBackButton);
		
	
		synchronizedToSNS_layout = (LinearLayout) findViewById(R.id.SynchronizedToSNS_layout);
		
		
		toastTool = ToastTool.getInstance(getContext());

		// The body field takes a fifth of the screen height plus a 7 dp top margin, for example
		// 384 px on a 1920 px screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenHeight / 5);
		params.topMargin = Util.dip2px(getContext(), 7);

		editText_note_content.setLayoutParams(params);
		
		editText_note_title.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checks the whole current text, not just the inserted span. Pasting 35 characters
				// with the cursor at 35 keeps the first 30 and clamps the cursor to 30. setText
				// fires this callback again, but the length is then 30, so it stops there.
				Editable editable = editText_note_title.getText();
				int len = editable.length();
				if(len>TITLE_MAX_LEN){
					showBlogLengthLimitDialog(R.string.blog_title_length_limit);
					int selEndIndex = Selection.getSelectionEnd(editable);
					String newStr =editable.toString().substring(0, TITLE_MAX_LEN);
					editText_note_title.setText(newStr);
					// setText installs a new Editable, so the text is fetched again before the
					// cursor is placed.
					editable = editText_note_title.getText();
					int newLen = editable.length();
					if(selEndIndex>newLen){
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		
		editText_note_title.requestFocus();
		// The keyboard is requested 100 ms later on a Timer thread, after the title has asked for
		// focus and the window is being shown.
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				showSoftInput();
			}
		};
		timer.schedule(timerTask, 100);
		
		camera_btn = (ImageButton) findViewById(R.id.photograph);
		camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotographDialog();
			}
		});
		
	}

	/**
	 * Registers this dialog as the activity's photograph listener so the picked bitmap can be
	 * handed back, then closes any earlier menu before rebuilding it.
	 */
	private void showPhotographDialog(){
		baseActivity.photographListener = this;
		if (photographDialogMgr == null) {
			photographDialogMgr = new DialogMgr();
		}
		photographDialogMgr.dismissDialog();
		photographDialogMgr.showCustomDialog(baseActivity,
				R.layout.reader_note_dialog_photograph_dialog, true);
		LinearLayout layout = (LinearLayout) photographDialogMgr
				.getContentView().findViewById(
						R.id.reader_v2_photographDialog_layout);
		// The menu gets a fixed width of 209 dp.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				Util.dip2px(baseActivity.getApplicationContext(), 209),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(p);
		photograph_btn = (RelativeLayout) photographDialogMgr.getContentView()
				.findViewById(R.id.reader_v2_photograph);
		userAlbum_btn = (RelativeLayout) photographDialogMgr.getContentView()
				.findViewById(R.id.reader_v2_user_album);
		clearPhoto_btn = (RelativeLayout) photographDialogMgr.getContentView()
				.findViewById(R.id.reader_v2_clearPhoto);
		cancleBtn = (Button) photographDialogMgr.getContentView()
				.findViewById(R.id.reader_v2_photograph_dialog_cancle);
		// The clear option is offered only while a photo is attached.
		if(isTakePhoto){
			clearPhoto_btn.setVisibility(View.VISIBLE);
		}else{
			clearPhoto_btn.setVisibility(View.GONE);
		}
		
		photograph_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
				// The camera writes the image to temp.jpg in external storage. The activity gets
				// the result in onActivityResult under request code 4, and the gallery pick below
				// under 6.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "temp.jpg")));
				baseActivity.startActivityForResult(intent, 4);
			}
		});
		userAlbum_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				baseActivity.startActivityForResult(intent, 6);
			}
		});
		
		// Restores the default camera icon and resets isTakePhoto, so publishNote sends no image.
		clearPhoto_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
				camera_btn.setBackgroundResource(R.drawable.sns_v2_camera__bg);
				clearPhoto_btn.setVisibility(View.GONE);
                photographDialogMgr.dismissDialog();
                isTakePhoto = false;
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
			}
		});
	}
	
	/**
	 * Shows an alert with the given message unless one from this method is already open.
	 */
	public void showBlogLengthLimitDialog(int messageId) {
		if (!isDialogShowing) {
			isDialogShowing = true;
			ZalbeRaDialogForAlert.Builder builder = new ZalbeRaDialogForAlert.Builder(
					getContext());
			builder.setTitle(getContext().getResources().getString(R.string.toast_title));
			builder.setMessage(getContext().getResources().getString(messageId));
			builder.setPositiveButton(
					getContext().getResources().getString(R.string.confirm),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isDialogShowing = false;
						}
					});
			builder.create().show();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Focus returns to the title each time the dialog starts.
		editText_note_title.requestFocus();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, and all other keys go to the default handling.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isDialogShowing){
				// The flag is cleared so a later over-length title can raise a new alert.
				isDialogShowing = !isDialogShowing;
			}
			hideSoftInput();
			this.cancel();

			// Called after cancel, so the host reacts once the dialog is closing.
			if (noteListener != null) {
				noteListener.removeWordHeight();
			}
			break;

		default: {
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return handled;
	}
	
	/**
	 * topCommonButton is only bound by init, so before onCreate has run this call wires nothing.
	 */
	public void setOnConfirmClickListener(
			final View.OnClickListener onClickListener) {
		hideSoftInput();
		// 点发表
		if (topCommonButton != null) {
			topCommonButton.setOnClickListener(onClickListener);
		}
	}
	
	
	/**
	 * Uses the checkbox state to choose between posting the note remotely and only confirming it
	 * locally.
	 */
	public void publishNote(Note note) {
		((FBReaderApp)FBReaderApp.Instance()).currentBook.getContentId();
		if (synchronizedToSNS_check.isChecked()) {
			baseActivity.showNetProgressDialog();
			if (blogService == null) {
				blogService = BlogService
						.getInstance(getContext().getApplicationContext());
			}
			//是否有图片
			byte[] data = null;
			Bitmap headB = null;
			// The photo is read back from the camera button's background, which
			// onPhotographListener sets to a BitmapDrawable. It is encoded as JPEG at quality 80:
			// the bitmap goes to WeiboUtil and the bytes go to BlogService.
			if(isTakePhoto){
				Drawable headD = camera_btn.getBackground();
				headB = ((BitmapDrawable)headD).getBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();   
				headB.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
				data = baos.toByteArray(); 
			}
			
			
			Blog blog = constructBlog(note);
			if(blog != null){
				
				WeiboUtil weiboUtil = WeiboUtil.getInstence(baseActivity,null);
				
				String bookName = ((FBReaderApp)FBReaderApp.Instance()).currentBook.getTitle();
				String weiboHead = null;
				// When the book has a title, it is quoted inside 《》 in the header; otherwise a
				// generic header is used.
				if(bookName != null && !"".equals(bookName)){
					weiboHead = "在#read365#发表了一篇《"+bookName+"》的#读书笔记#：";
				}else{
					weiboHead = "在#read365#发表了一篇#读书笔记#：";
				}
				// Both posts are sent, but only the BlogService callback hides the progress dialog
				// and closes this dialog.
				weiboUtil.sendWeibo(weiboHead+blog.getContent(), headB);
				blogService.publisBlogRequest(publicBlogBack, blog, data);
			}

		} else {
			// With sync off, no request is made; a success tip is shown and the dialog closes.
			ToastTool.getInstance(getContext()).showTip(
					R.string.note_add_success, Toast.LENGTH_SHORT);
			this.dismiss();
		}
	}

	/**
	 * A note with non-empty content becomes type "note", with that content and the selected text
	 * as the position description. Otherwise it becomes type "summary", with the selected text as
	 * its content. toSns is "1" or "0" from the checkbox.
	 */
	private Blog constructBlog(Note note) {
		Blog blog;

		long time =System.currentTimeMillis();

		blog = new Blog();
		blog.setToSns(synchronizedToSNS_check.isChecked() ? "1" : "0");
		if( note.getNoteContent() !=null && !"".equals(note.getNoteContent()) ){
			blog.setContentType("note");
			String content = note.getNoteContent();
			blog.setContent(content);
			blog.setPostionDesc(note.getSelectText());
			blog.setPostion("-《" +((FBReaderApp)FBReaderApp.Instance()).currentBook.getTitle()+ "》"+
					"的笔记");
		}else{
			blog.setContentType("summary");
			blog.setContent(note.getSelectText());
			blog.setPostion("-《" +((FBReaderApp)FBReaderApp.Instance()).currentBook.getTitle()+ "》"+
					"的书摘");
		}
		blog.setAddTime(time);
		
		String title = editText_note_title.getText().toString();
		// With sync on and an empty title, the title defaults to the book title plus 的笔记.
		// Otherwise the typed title is used as is, even when empty.
		if ("1".equals(blog.getToSns()) && (title == null || "".equals(title))) {
			blog.setTitle("《" +((FBReaderApp)FBReaderApp.Instance()).currentBook.getTitle()+ "》"+
					"的笔记");
		} else {
			blog.setTitle(title);
		}
		String bookId = ((FBReaderApp)FBReaderApp.Instance()).currentBook.getContentId();
		if(bookId != null && !"".equals(bookId)){
			// parseInt throws NumberFormatException on a non-numeric content id. A null or empty
			// id leaves refBookId unset.
			int bid = Integer.parseInt(bookId);
			blog.setRefBookId(bid);
		}

		return blog;
	}


	/*
	 * 发表回调
	 */
	IViewCallBack publicBlogBack = new IViewCallBack() {

		// Either outcome hides the progress dialog and dismisses, so the close listener always
		// fires.
		@Override
		public void loadDataCallBack(Object[] result) {
			baseActivity.hideNetProgressDialog();
			ToastTool.getInstance(getContext()).showTip(R.string.publish_success, Toast.LENGTH_SHORT);
			
			NoteDialog.this.dismiss();
		}

		@Override
		public void loadDataErrorCallback(int error, String message) {
			baseActivity.hideNetProgressDialog();
			// When the network is up, the error is shown as a publish failure; otherwise a
			// no-network tip is shown.
			if (ViewUtils.CheckNetwork(getContext())) {
				ToastTool.getInstance(getContext()).showTip(R.string.publish_fail, Toast.LENGTH_SHORT);
			} else {
				ToastTool.getInstance(getContext()).showTip(R.string.note_publish_nonet, Toast.LENGTH_SHORT);
			}
			NoteDialog.this.dismiss();
		}
	};

	/**
	 * 设置取消按钮监听事件
	 * 
	 * @param onClickListener
	 */
	public void setOnCancelClickListener(
			final View.OnClickListener onClickListener) {
		// Like the confirm setter, this wires nothing before init has bound backBtn.
		hideSoftInput();
		if (backBtn != null) {
			backBtn.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(int nameId) {
		// The text goes to the custom title view; before init this does nothing.
		if (this.title != null)
			title.setText(nameId);

	}

	public void setNoteListener(NoteListener noteListener) {
		this.noteListener = noteListener;
	}

	public EditText getEditText() {
		return editText_note_content;
	}

	public interface NoteDialogListener {
		void OnConfirmClickListener();
	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	public void onDialogSizeChanged(int newWidth, int newHeght) {
		if (screenWidth != newWidth || screenHeight != newHeght) {
			screenWidth = newWidth;
			screenHeight = newHeght;

			Rect frame = new Rect();
			baseActivity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			if (!ZLAndroidLibrary.Instance().ShowStatusBarOption
					.getValue()) {// 没有通知栏
				frame.top = 0;
			}
			WindowManager.LayoutParams layp = getWindow().getAttributes();
			layp.width = screenWidth;
			layp.height = screenHeight - frame.top;
			layp.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(layp);
			init();
		}
	}
	
	/**
	 * Runs on the Timer thread started in init.
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText_note_title, 0);
	}
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText_note_title.getWindowToken(), 0);
	}

	/**
	 * Applies the bitmap only when the photo menu has been opened, then reapplies fullScreen so
	 * the window regains its size.
	 */
	@Override
	public void onPhotographListener(Bitmap photo) {
		if (photographDialogMgr != null) {
			photographDialogMgr.dismissDialog();
			fullScreen();
			camera_btn.setBackgroundDrawable(new BitmapDrawable(photo));
			clearPhoto_btn.setVisibility(View.VISIBLE);
			isTakePhoto = true;
		}
	}
	
	@Override
	public void dismiss() {
		// Dialog.cancel also ends here, so the back key, a local save and both publish callbacks
		// all notify closeListener.
		super.dismiss();
		if(closeListener != null){
			closeListener.onCloseListener();
		}
	}

	public NoteDialogCloseListener getCloseListener() {
		return closeListener;
	}

	public void setCloseListener(NoteDialogCloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
}
