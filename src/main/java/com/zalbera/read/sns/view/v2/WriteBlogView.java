/*
 * Builds the compose screen for a blog post or a book discussion. It has title and content fields,
 * a camera button that opens a dialog to take, pick or remove a photo, and a top-right publish
 * button. loadData reads a source value from args into the static mFromWhat. That value decides
 * whether the draft is cleared and which title is shown, and later how constructBlog and
 * spliceString shape the post. Publishing builds a Blog, sends a text summary and optional bitmap
 * through WeiboUtil, then posts the blog with optional JPEG bytes through BlogService, whose
 * result reaches publicBlogBack.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.GlobalMap;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.BlogService;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.vo.WeiboUtil;
import com.zalbera.reader.view.DialogMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WriteBlogView extends SNSBaseView {
	
	private int bookId = -1;
	private String bookName = "";
	public static final String BOOKID = "bookId";
	public static final String BOOKNAME = "bookName";
	
	public static final String FROM_WHAT = "fromWhat";
	
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * mFromWhat is the source from the latest loadData; mCurrFromWhat is the source whose draft is
	 * currently in the fields, used to decide when to clear.
	 */
	public static int mFromWhat = -1;
	public static int mCurrFromWhat = -1;

	EditText blogTitleView;
	EditText blogContentView;
	BlogService blogService;
	
	/**
	 * True means the camera button's background holds the photo to attach; this class only ever
	 * sets it false.
	 */
	public static boolean isTakePhoto = false;
	
	ImageButton camera;
	
	private RelativeLayout take_photos,photo_album,delete_pic;
	private Button cancleBtn;
	
	DialogMgr photographDialogMgr;
	
	public WriteBlogView(Context context) {
		super(context, R.layout.sns_v2_write_blog);
		isTakePhoto = false;
		initView();
	}

	public void initView() {
		super.initView();
		menuIndex = 0;
		isShowTopChannel = false;
		isShowTopBackButton = true;
		grade = 2;
		isShowTopRightButton  = true;
		topRightButtonRes = R.drawable.sns_v2_publish_blog_btn__bg;
		
		// Pans the window instead of resizing it when the keyboard opens.
		activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		blogTitleView = (EditText)contentView.findViewById(R.id.etWriteBlogTitle);
		blogContentView = (EditText)contentView.findViewById(R.id.etWriteBlogContent);
		camera = (ImageButton)contentView.findViewById(R.id.photograph);
		// Publishes the camera button and, later, delete_pic through the shared GlobalMap under
		// fixed keys, so these names must stay stable.
		GlobalMap.getInst().getMap().put("camera", camera);
		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhotographDialog();
			}
		});
		
		topRightMenuListener = new View.OnClickListener() {
			private Bitmap headB;
			private String path;
			public void onClick(View v) {
				
				// Set before validation, so even a rejected empty post marks MyBlogView for
				// reload.
				MyBlogView.getInstance().isNeedLoad = true;
				
				String content = blogContentView.getText().toString();
				// Only the content is required; an empty title is allowed and, for a book
				// discussion, filled in by constructBlog.
				if(content==null || "".equals(content)) {
					Toast.makeText(activity, activity.getResources().getString(R.string.writeorforwardblog_check_null), Toast.LENGTH_SHORT).show();
					return;
				}
				
				showDialog();
				if(blogService == null) {
					blogService = BlogService.getInstance(activity.getApplicationContext());
				}
				
				byte[] data = null;
				headB = null;
				path  = "";
				if(isTakePhoto) {
					// Relies on the background being a BitmapDrawable whenever isTakePhoto is
					// true, otherwise the cast fails.
					Drawable headD = camera.getBackground();
					headB = ((BitmapDrawable) headD).getBitmap();
					//保存headB
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					// JPEG at quality 80; the bytes go to BlogService while the Bitmap itself goes
					// to WeiboUtil.
					headB.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
					data = baos.toByteArray(); 
				}
				
				// The summary is sent through WeiboUtil before the blog request is made, and both
				// use the same Blog built from the current fields.
				WeiboUtil weiboUtil = WeiboUtil.getInstence(activity,null);
				Blog blog = constructBlog();
				String str= spliceString(blog);
				weiboUtil.sendWeibo(str, headB);
								
				blogService.publisBlogRequest(publicBlogBack, blog, data);
			}
		};
		blogTitleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consuming action id 0, the unspecified action sent by the Enter key, keeps the
				// title from acting on it.
				if(actionId==0) {
					return true;
				}
				return false;
			}
		});
		// Limits are advisory: at 30 title or 1000 content characters a toast appears on every
		// further change, but no text is cut.
		setOnEditorActionListener(blogTitleView,30,R.string.sns_v2_blog_title_length_limit);
		setOnEditorActionListener(blogContentView,1000,R.string.sns_v2_blog_content_length_limit);
		
	}
	
	@Override
	public void setTheme() {
		// Picks the publish button drawable for the "blue" theme, otherwise the default one.
		if("blue".equals(Constants.THEME)){
			topRightButtonRes = R.drawable.sns_v2_publish_blog_btn__blue_bg;
		}else{
			topRightButtonRes = R.drawable.sns_v2_publish_blog_btn__bg;
		}
	}
	
	public void loadData() {
		Util.showInputMethod(activity);
		if(args != null) {
			mFromWhat = args.getInt(FROM_WHAT);
			// Clears the draft when the source changes, except source 21, which keeps what is
			// there. For example, after a source-40 visit, a source-20 visit clears the fields,
			// while a following source-21 visit keeps them.
			if(mFromWhat!=mCurrFromWhat && mFromWhat!=21){
				blogTitleView.setText("");
				blogContentView.setText("");
				isTakePhoto = false;
				camera.setBackgroundResource(R.drawable.sns_v2_camera__bg);
			}
			switch (mFromWhat) {
			case 20:
				mCurrFromWhat = 20;
				((Read365Activity)activity).setMainTitle(R.string.sns_v2_write_blog_title);
				break;
			case 21:
				mCurrFromWhat = 21;
				break;
			case 40:
				((Read365Activity)activity).setMainTitle(R.string.sns_v2_write_book_blog_title);
				mCurrFromWhat = 40;
				// Book id defaults to -1 when absent; both values are used only when mFromWhat is
				// 40.
				bookId = args.getInt(BOOKID, -1);
				bookName = args.getString(BOOKNAME);
				break;
			default:
				break;
			}
		}
	}
	
	public void resetView() {
		
	}
	
	public void finishView() {
		Util.hideInputMethod(activity);
	}
	
	private void setOnEditorActionListener(EditText editText, int number,final int resId) {
		final int num = number;
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: with num 30, typing the 30th character shows the toast, and so does
				// each later edit while the length stays 30 or more.
				if(s.length()>=num) {
					Toast.makeText(activity, activity.getResources().getString(resId), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	
	IViewCallBack publicBlogBack = new IViewCallBack() {
		
		public void loadDataErrorCallback(int errInt, String str) {
			hideDialog();
			Toast.makeText(activity, Util.getStringText(activity, R.string.sns_v2_publish_blog_fail) , Toast.LENGTH_SHORT).show();
		}
		
		// On success the draft and photo state are reset so the next compose starts empty, then
		// the activity goes back.
		public void loadDataCallBack(Object[] obj) {
			hideDialog();
			Toast.makeText(activity, Util.getStringText(activity, R.string.sns_v2_publish_blog_successful), Toast.LENGTH_SHORT).show();
			blogContentView.setText("");
			blogTitleView.setText("");
			isTakePhoto = false;
			camera.setBackgroundResource(R.drawable.sns_v2_camera__bg);
			((Read365Activity)activity).goBack(null);
			
		}
	}; 
	
	private Blog constructBlog() {
		long time = System.currentTimeMillis();
		String contentType = Blog.mTypeBlog;
		Blog blog = new Blog();
		// Every blog is marked with toSns "1"; addTime is the current time in milliseconds.
		blog.setToSns("1");
		blog.setContent(blogContentView.getText().toString());
		blog.setAddTime(time);
		blog.setTitle(blogTitleView.getText().toString());
		// For source 40 the blog references the book and uses the discussion type; an empty title
		// becomes bookName followed by the discuss string.
		if(mFromWhat==40) {
			blog.setRefBookId(bookId);
			contentType = Blog.mTypeDiscuss;
			if(blog.getTitle()==null || "".equals(blog.getTitle()))
				blog.setTitle(bookName + Util.getStringText(activity, R.string.sns_v2_discuss));
		}
		blog.setContentType(contentType);
		
		return blog;
	}
	
	private String spliceString(Blog blog) {
		int pId = 0;
		int sId = 0;
		String title = "";
		// Only sources 20 and 40 choose a prefix and suffix; for 40 the book name stands where the
		// blog title would go.
		if(mFromWhat == 20) {
			pId = R.string.send_weibo_blog_prefix;
			sId = R.string.send_weibo_blog_suffix;
			title = blog.getTitle();
		}else if(mFromWhat == 40) {
			pId = R.string.send_weibo_discuss_prefix;
			sId = R.string.send_weibo_discuss_suffix;
			title = bookName;
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append(Util.getStringText(activity, pId))
		.append(title)
		.append(Util.getStringText(activity, sId))
		.append(blog.getContent());
		
		return builder.toString();
	}
	
	
	
	private void showPhotographDialog() {
		if(photographDialogMgr==null) {
			photographDialogMgr = new DialogMgr();
		}
		// The dialog content is inflated again on every call, so the four views and their
		// listeners are looked up and bound again each time.
		photographDialogMgr.showCustomDialog(activity, R.layout.sns_v2_write_blog_dialog, true);
		take_photos = (RelativeLayout)photographDialogMgr.getContentView().findViewById(R.id.take_photos);
		photo_album = (RelativeLayout)photographDialogMgr.getContentView().findViewById(R.id.photo_album);
		delete_pic = (RelativeLayout)photographDialogMgr.getContentView().findViewById(R.id.delete_pic);
		GlobalMap.getInst().getMap().put("delete_pic", delete_pic);
		cancleBtn = (Button)photographDialogMgr.getContentView().findViewById(R.id.cancleOperation);
		take_photos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            // 将拍摄的照片保存到SD卡的根目录
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
	            // Request code 4 marks a camera capture and 5 an album pick, letting the
	            // activity's result handling tell them apart.
	            activity.startActivityForResult(intent, 4);
			}
		});

		photo_album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				activity.startActivityForResult(intent, 5);
			}
		});
		
		// The remove-photo row is shown only while a photo is attached.
		if(isTakePhoto){
			delete_pic.setVisibility(View.VISIBLE);
		}else{
			delete_pic.setVisibility(View.GONE);
		}
		
		// Removing the photo restores the plain camera background and clears the flag, so
		// publishing then sends no image.
		delete_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
				camera.setBackgroundResource(R.drawable.sns_v2_camera__bg);
				isTakePhoto = false;
				delete_pic.setVisibility(View.GONE);
			}
		});
		
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photographDialogMgr.dismissDialog();
			}
		});
	}
}
