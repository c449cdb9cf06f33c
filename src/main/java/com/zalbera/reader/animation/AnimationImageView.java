/*
 * Animates a book opening or closing over a few redraws: each onDraw paints the content bitmap
 * scaled into a growing or shrinking rectangle, warps the cover bitmap onto four corner points
 * with a bitmap mesh, then shades either a gradient shadow strip or the cover itself. initOpenBook
 * must run first, because initCloseBook and startAnimation reuse the activity, book size, paint,
 * paths and matrix it sets up. startAnimation turns the step counter currentFrequent into points
 * A–D, and onDraw moves that counter and asks for another frame while steps remain. When the steps
 * run out, onDraw posts message 0 from a new thread to the handler, which then calls the callback
 * on the handler's thread.
 */
package com.zalbera.reader.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalbera.android.api.common.Util;
import com.zalbera.read.R;

public class AnimationImageView extends ImageView {
	/**
	 * 中心坐标
	 */
	private float startX, startY;
	/**
	 * 屏幕宽高
	 */
	private int width, height;
	/**
	 * 书本宽高
	 */
	private float bookWidth, bookHeight;
	/**
	 * 动画渐变控制
	 */
	private float addedWidth, addedHeight, addedStartX, addedstartY, addedX,
			addedDRatio, addedBRatio;
	/**
	 * A:前左上点 B:翻页左上点 C:前左下点 D:翻页左下点
	 */
	private float pointA_x, pointA_y, pointB_x, pointB_y;
	private float pointC_x, pointC_y, pointD_x, pointD_y;
	private Bitmap contentBitmap, coverBitmap;
	private RectF rect;
	private Paint paint;
	private Path shadowPath, coverPath;
	private float contentWidth, contentHeight;
	private Matrix contentMatrix;
	private final int openFrequent = 5;
	private final int closeFrequent = 5;
	/**
	 * Step index shared by onDraw and startAnimation. Position and size grow linearly with it; D's
	 * x grows quadratically while opening.
	 */
	private int currentFrequent = 1;
	/**
	 * False until the first onDraw has computed a frame, so that first startAnimation call does
	 * not post an invalidate. Reset at the end so the end message is sent once.
	 */
	private boolean startDraw = false;
	private boolean isToOpen = true;
	/**
	 * 书本封面shader长数组:8 点A_x,A_y，B_x,B_y，C_x,C_y，D_x,D_y
	 */
	private float[] coverVector;
	private int[] coverShadowColors;
	private GradientDrawable coverShadowDrawable;
	/**
	 * 打开书本回调
	 */
	private OpenBookCallBack openBookCallBack;
	private Activity activity;
	private String bookId;
	public interface OpenBookCallBack {
		public void onAnimationEnd();
	}

	public AnimationImageView(Context context, AttributeSet attrs,
			int defStyle, String bookId) {
		super(context, attrs, defStyle);
		this.bookId = bookId;
	}

	public AnimationImageView(Context context, AttributeSet attrs, String bookId) {
		super(context, attrs);
		this.bookId = bookId;
	}

	public AnimationImageView(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first draw computes frame 1 before painting. startDraw is set only afterwards, so
		// this call does not request a redraw itself.
		if (!startDraw) {
			startAnimation();
			startDraw = true;
		}
		if (isToOpen){
			canvas.drawRect(rect, paint);
			canvas.drawBitmap(contentBitmap, contentMatrix, null);
		}
		else
			canvas.drawBitmap(contentBitmap, contentMatrix, null);
		// If the cover was recycled and cleared, a drawable resource's bitmap is used in its
		// place.
		if(coverBitmap == null)
			coverBitmap = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.sns_read_set_arrow_down)).getBitmap();
		// A 1x1 mesh has four vertices in row-major order, so the cover's top-left, top-right,
		// bottom-left and bottom-right corners land on A, B, C and D.
		canvas.drawBitmapMesh(coverBitmap, 1, 1, coverVector, 0, null, 0, null);
		canvas.save();
		// B right of A means the cover still lies over the page, so a gradient clipped to
		// shadowPath is drawn. Otherwise the cover has swung past the spine and its own area is
		// darkened. startAnimation builds only the path for the current branch.
		if (pointB_x > pointA_x) {
			canvas.clipPath(shadowPath);
			coverShadowDrawable.draw(canvas);
			canvas.restore();
		} else {
			canvas.clipPath(coverPath);
			canvas.drawColor(0x88000000);
			canvas.restore();
		}
		if (isToOpen)
			currentFrequent++;
		else
			currentFrequent--;
		// Opening draws frames 1 through 5 and stops when the counter reaches 6. Closing counts
		// down from 5 and stops at 0.
		if ((isToOpen && currentFrequent <= openFrequent)
				|| ((!isToOpen && currentFrequent >= 1))){
			if(!isToOpen)
				;
			startAnimation();
		}
		else{
			if (startDraw){
				startDraw = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}).start();
				
			}
		}
	}
	/**
	 * 初始化点参数
	 * 
	 * @param startX
	 *            打开书本的中点坐标
	 * @param startY
	 *            打开书本的中点坐标
	 */
	public void initOpenBook(Activity activity,float startX, float startY,Bitmap bitmap,int bookWidth,int bookHeight,
			OpenBookCallBack call) {
		this.coverBitmap = bitmap;
		this.startX = startX;
		this.startY = startY;
		isToOpen = true;
		openBookCallBack = call;
		this.activity = activity;
		// Book size arrives in dp and is stored in pixels. contentBitmap must already be non-null
		// here, because its size is read below.
		this.bookWidth = Util.dip2px(activity, bookWidth);
		this.bookHeight = Util.dip2px(activity, bookHeight);
		currentFrequent = isToOpen ? 1 : closeFrequent;
		/**
		 * 屏幕宽高
		 */
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		height = activity.getWindowManager().getDefaultDisplay().getHeight();
		contentWidth = contentBitmap.getWidth();
		contentHeight = contentBitmap.getHeight();
		// The travel is split into TOTAL_D = 5 steps, so at step 5 the rectangle fills the screen.
		// Example: startX=200, width=1080, bookWidth=300 gives addedStartX=40 and addedWidth=156;
		// at step 5, left=0 and resizedW=1080.
		int TOTAL_D = isToOpen ? openFrequent : closeFrequent;
		addedStartX = startX / TOTAL_D;
		addedstartY = startY / TOTAL_D;
		addedWidth = (width - this.bookWidth) / TOTAL_D;
		addedHeight = (height - this.bookHeight) / TOTAL_D;
		// Coefficient for D's quadratic path. With the numbers above it is 1720/25 = 68.8, so D_x
		// is 431.2 at step 1 and -1220 at step 5.
		addedX = 2 * (startX + width / 3f + this.bookWidth) / (5 * 5);
		addedDRatio = 0.100000024f / TOTAL_D;
		addedBRatio = 0.2f / TOTAL_D;
		contentMatrix = new Matrix();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#E6ECE8"));
		// The shadow runs left to right from translucent dark to almost transparent.
		coverShadowColors = new int[] { 0x88111111, 0x01111111 };
		coverShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				coverShadowColors);
		coverShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowPath = new Path();
		coverPath = new Path();
		rect = new RectF();

	}

	/**
	 * Relies on activity, bookWidth, bookHeight and paint from initOpenBook. Height excludes the
	 * top of the visible frame.
	 */
	public void initCloseBook(float startX, float startY,
			OpenBookCallBack call) {
		isToOpen = false;
		openBookCallBack = call;
		Rect rectangle= new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
		/**
		 * 屏幕宽高
		 */
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		height = activity.getWindowManager().getDefaultDisplay().getHeight()-rectangle.top;
		currentFrequent = isToOpen ? 1 : closeFrequent;

		paint.setColor(Color.parseColor("#E6ECE8"));
		this.startX = startX;
		this.startY = startY;
		int TOTAL_D = isToOpen ? openFrequent : closeFrequent;
		addedStartX = startX / TOTAL_D;
		addedstartY = startY / TOTAL_D;
		addedWidth = (width - bookWidth) / TOTAL_D;
		addedHeight = (height - bookHeight) / TOTAL_D;
		// For closing, addedX is the squared span divided by 5 and is later used under a square
		// root. D_x is -width/3 at step 5 and moves right as the counter falls.
		addedX = (startX + width / 3f + bookWidth)
				* (startX + width / 3f + bookWidth) / TOTAL_D;
		addedDRatio = 0.100000024f / TOTAL_D;
		addedBRatio = 0.2f / TOTAL_D;
	}

	/**
	 * 根据点位置创建封面shader,其中封面使用mesh, 底下阴影使用pth
	 */
	private void startAnimation() {
		// Size and top-left go linearly from the book rectangle at (startX, startY) toward the
		// full screen as currentFrequent rises.
		float resizedW = addedWidth * currentFrequent + bookWidth;
		float resizedH = addedHeight * currentFrequent + bookHeight;
		float left = startX - addedStartX * currentFrequent;
		float top = startY - addedstartY * currentFrequent;
		if (isToOpen) {
			float scaleHeight =resizedH/contentHeight;
			float scaleWidth =  (resizedW)/contentWidth;
			contentMatrix.reset();
			contentMatrix.postScale(scaleWidth, scaleHeight);
			float w = (contentWidth*scaleWidth);
			float h = contentHeight	*scaleHeight;
			// Scale makes w equal resizedW and h equal resizedH, so both centring offsets come to
			// zero apart from float rounding.
			contentMatrix.postTranslate(left+(resizedW-w)/2, top+(resizedH-h)/3);
			rect.set(left,top,left + resizedW,top + resizedH);
		} else {
			float scaleWidth = resizedW/contentWidth;
			float scaleHeight = resizedH/contentHeight;
			contentMatrix.reset();
			contentMatrix.postScale(scaleWidth,scaleHeight);
			contentMatrix.postTranslate(left, top);
		}
		// A and C form the spine on the left edge. B and D share one x and form the cover's free
		// edge.
		pointA_x = left;
		pointA_y = top;
		pointC_x = left;
		pointC_y = top + resizedH;
		// point D
		if (isToOpen)
			pointD_x = (startX + bookWidth - currentFrequent
					* currentFrequent * addedX);
		else
			pointD_x = (float) (-width / 3 + Math.sqrt((closeFrequent - currentFrequent)
					* addedX));
		pointB_x = pointD_x;
		// Only steps 1 and 2 take this branch. Opening example: step 2 puts D at 0.91 of the
		// height and B 0.18 above the top; steps 3 and 5 give 0.93/0.14 and 0.95/0.10.
		if (2 * currentFrequent < 5) {
			pointD_y = pointA_y + (0.95f - addedDRatio * currentFrequent)
					* resizedH;
			pointB_y = pointA_y - (0.1f + addedBRatio * currentFrequent)
					* resizedH;

		} else {
			pointD_y = pointA_y + (0.9f + addedDRatio * currentFrequent / 2)
					* resizedH;
			pointB_y = pointA_y - (0.2f - addedBRatio * currentFrequent / 2)
					* resizedH;
		}
		// The shadow runs from B out to 4/5 of the cover's width past it, down to D's height, then
		// back through C and D.
		if (pointB_x > pointA_x) {
			shadowPath.reset();
			shadowPath.moveTo(pointB_x, pointA_y);
			shadowPath.lineTo(pointB_x + 4.0f / 5 * (pointB_x - pointA_x),
					pointA_y);
			shadowPath.lineTo(pointB_x + 4.0f / 5 * (pointB_x - pointA_x),
					pointD_y);
			shadowPath.lineTo(pointC_x, pointC_y);
			shadowPath.lineTo(pointD_x, pointD_y);
			shadowPath.close();
			coverShadowDrawable.setBounds((int) pointA_x, (int) pointA_y,
					(int) (pointB_x + pointA_x + resizedW) / 2, (int) pointC_y);
		} else {
			coverPath.reset();
			coverPath.moveTo(pointB_x, pointB_y);
			coverPath.lineTo(pointD_x, pointD_y);
			coverPath.lineTo(pointC_x, pointC_y);
			coverPath.lineTo(pointA_x, pointA_y);
			coverPath.close();
		}
		// The corner order must match the mesh's row-major vertex order used in onDraw.
		coverVector = new float[] { pointA_x, pointA_y, pointB_x, pointB_y, pointC_x,
				pointC_y, pointD_x, pointD_y };
		if (startDraw)
			postInvalidate();
	}
	
	/**
	 * Recycles the cover unless it is the same object as the fallback resource's bitmap, then
	 * drops the reference so onDraw reloads the fallback.
	 */
	public void recycleBitmap(){
		if(coverBitmap != null){
			if(coverBitmap != ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.sns_read_set_arrow_down)).getBitmap())
				coverBitmap.recycle();
			coverBitmap = null;
		}
		
	}
	
	/**
	 * Message 0 reports the end of the animation. openBookCallBack must have been set by an init
	 * call.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:openBookCallBack.onAnimationEnd();
				break;
			}
		}
	};
	
}
