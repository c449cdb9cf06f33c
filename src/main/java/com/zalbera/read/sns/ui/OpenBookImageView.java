/*
 * Plays a book-opening or book-closing animation: the cover bitmap is drawn as a single-cell mesh
 * whose four corners move each step, while a rectangle grows linearly from a 68×96 dp book at
 * (startX, startY) to the full display. initOpenBook must run first, since it sets the activity,
 * paint, paths, matrices, book size and start point that initCloseBook and drawing reuse. Each
 * onDraw advances a step counter, calls startAnimation to recompute the geometry and request the
 * next frame, and sleeps to keep about 60 ms per step. When the counter leaves its range, a
 * background thread messages the handler, which calls the callback's onAnimationEnd.
 */
package com.zalbera.read.sns.ui;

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
import android.view.Display;
import android.widget.ImageView;

import com.zalbera.read.R;
import com.zalbera.reader.util.ViewUtils;

public class OpenBookImageView extends ImageView{
	/**
	 * 本类实现开书关书的效果
	 * 
	 */
	private Paint  paint;
	/** 封板以上坐标**/
	private float startX,startY;
	/**
	 * Receives onAnimationEnd when a pass finishes; each init call replaces it.
	 */
	private OpenBookCallBack openBookCallBack;
	/**高和宽**/
	private int height,width;
	/**高和宽**/
	private float bookWidth,bookHeight;
	/**前，后，左，后阴影的颜色**/
	private int[] coverShadowColors;
	/**后面的图片**/
	private Bitmap backBitmap;
	private Bitmap backRight;
	/**封面图片**/
	private Bitmap coverBitmap;
	/**后面图片的宽和高**/
	private float backWidth,backHeight;
	/**每次绘图的频率，分同书打开。和点书关闭**/
	private final int openFrequent = 20;
	private final int closeFrequent = 5;

	/**
	 * Current step, set to 1 for opening or 5 for closing, and moved by one on each drawn frame in
	 * onDraw.
	 */
	private int currentFrequent = 1;
	/**阴影**/
	private GradientDrawable coverShadowDrawable;
	private Path shadowPath;
	private Path coverPath;
	private Bitmap backLogo;
	private float backLogoWidth,backLogoHeight;
	private float backRightWidth,backRightHeight;
	private RectF rect;
	private int screenHeiht; 
	/**是否开始绘图，每调用postInvalidate后为true**/
	private boolean startDraw = false;
	/**是否去书了**/
	private boolean isToOpen = true;
	//多个点的x,y下标
	private float[] coverVector;
	
	private float pointA_x,pointA_y;
	private float pointB_x,pointB_y;
	private float pointC_x,pointC_y;
	private float pointD_x,pointD_y;


	private float addedStartX,addedstartY;
	private float addedWidth,addedHeight;
	//用于计算B点的x
	private float addedX;
	//用于计算d点的y
	private float addedDRatio;
	//用于计算b点的y
	private float addedBRatio;
	private Matrix backMatrix;
	private Matrix backRightMatrix;
	private Matrix backLogoMatrix;
	//绘图边框，深色背景图
	private String[] colors = new String[]{"#D8D7DB","#E0E4CC","#F5D9E0","#F4E0AD","#000000"};
	/**
	 * Target length of the opening pass; divided by openFrequent it gives perTime, 60 ms per step,
	 * which closing also uses.
	 */
	private long totalTime = 1200 ;
	private long perTime = 0  ;
	private Activity activity;
	private long preOpenTime = 0L;
	public OpenBookImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public OpenBookImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public OpenBookImageView(Context context) {
		super(context);
	}
	
	/**
	 * Created when the view is constructed, so handleMessage runs on that thread's looper; message
	 * 0 marks the end of a pass.
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				case 0: //动画结束
					openBookCallBack.onAnimationEnd();
					break;

				default:
					break;
			}
		}
	};	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		 // First frame of a pass: records the time for pacing and computes the step geometry
		 // without posting a redraw, since startDraw is still false during this call.
		 if (startDraw == false) { 
			 preOpenTime  = System.currentTimeMillis() ;
			 startAnimation() ;
			 startDraw = true;
		 }
		// Opening shows a light rectangle with the scaled logo behind the cover; closing shows the
		// back bitmap stretched to the current rectangle.
		if(isToOpen){
			canvas.drawRect(rect, paint);
			//画logo
			canvas.drawBitmap(backLogo, backLogoMatrix, null);  
		}else{
			
			
			canvas.drawBitmap(backBitmap, backMatrix, null);  
			 
			//画后面的图片部分
			if (backRight != null) {
				canvas.drawBitmap(backRight, backRightMatrix, null);  
			}
		}
		// With a 1×1 mesh the four points are top-left A, top-right B, bottom-left C and
		// bottom-right D, so the cover's right edge follows B and D.
		canvas.drawBitmapMesh(coverBitmap, 1, 1, coverVector, 0, null, 0, null);
		
		// The clip is scoped by save/restore so that only the shadow or the darkening is limited
		// to the path.
		canvas.save();
		 
		// While B is still right of A the cover faces forward and gets a gradient shadow; once B
		// passes A the cover is flipped and its area is darkened instead.
		if(pointB_x>pointA_x){
			canvas.clipPath(shadowPath);
			coverShadowDrawable.draw(canvas);	
			canvas.restore();
			 
		}else{
			canvas.clipPath(coverPath);
			
			//画背景阴影
			canvas.drawColor(0x88000000);
			canvas.restore();
		}
		 if (isToOpen) {
             currentFrequent++;
         } else {
             currentFrequent--;
         }
		 // Opening example: after drawing step 20 the counter becomes 21 and the pass ends;
		 // closing ends after step 1, when the counter reaches 0.
		 if(isToOpen ? (currentFrequent <= openFrequent) : (currentFrequent >= 1)){
			 // Closing only: holds the frame for an extra 200 ms once the counter reaches 3.
			 if (!isToOpen && currentFrequent == 3)
			 {
				 try {
					 Thread.sleep(200) ;
				 } catch (InterruptedException e) {
					 e.printStackTrace();
				 }
			 }
			 
			 // Pacing: if 25 ms have passed since the last frame and perTime is 60, it sleeps 35
			 // ms before computing the next step.
			 long t = System.currentTimeMillis() - preOpenTime ;
			 preOpenTime = System.currentTimeMillis() ;
			 if (t < perTime )  {
				 try {  
					 Thread.sleep(perTime - t) ; 
				 }catch(InterruptedException e) {
					 e.printStackTrace();
				 
				 }
			 }
		
			 startAnimation() ;
		 
			 
		 }else{
			 // Clearing startDraw means the end message goes out once, and the next pass restarts
			 // its timing in its first onDraw.
			 if (startDraw){
				 startDraw = false;
			 new Thread(new Runnable(){
					
					  public void run() {
						  	handler.sendEmptyMessage(0);
						
					  }
			}).start();
			 }
		 }
	}
	
	public void initOpenBook(Activity activity, float startX, float startY, Bitmap coverBitmap, OpenBookCallBack openBookCallBack){
		this.coverBitmap = coverBitmap;
		this.startX = startX;
		this.startY = startY;
		
		isToOpen = true;
		this.openBookCallBack = openBookCallBack;
		this.activity = activity ;
		Display display = activity.getWindowManager().getDefaultDisplay();
             
		screenHeiht= display.getHeight();
		perTime = totalTime / openFrequent ;
		bookWidth = ViewUtils.dip2px(activity,68);
		bookHeight =  ViewUtils.dip2px(activity,96);
		// isToOpen was just set, so every ternary below takes the opening value of 20 steps.
		currentFrequent = (isToOpen ? 1 : closeFrequent);
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		height = activity.getWindowManager().getDefaultDisplay().getHeight();	
		
		// 初始化背景
		initWallpaper();
		
		//背景logo
		backLogo = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.sns_v2_1_login_logo)).getBitmap();
		backLogoWidth = backLogo.getWidth();
		backLogoHeight = backLogo.getHeight();
		
		//计算中间变量
		addedStartX =startX/(isToOpen?openFrequent:closeFrequent);
		addedstartY =startY/(isToOpen?openFrequent:closeFrequent);
		addedWidth = (width -bookWidth)/(isToOpen?openFrequent:closeFrequent);
		addedHeight = (height - bookHeight) / (isToOpen ?  openFrequent:  closeFrequent);
		 
		// Makes the free edge move quadratically: pointD_x = startX+bookWidth−n²·addedX, so at
		// step 20 it lies at −(startX+bookWidth)−2·width/3.
		addedX =2* (width / 3f + startX + bookWidth) / ((isToOpen ? openFrequent : closeFrequent)*(isToOpen ? openFrequent : closeFrequent )) ;
		addedDRatio = 0.100000024f/(isToOpen?openFrequent:closeFrequent);
		addedBRatio = 0.2f/(isToOpen?openFrequent:closeFrequent);
		
		//初始化矩阵变换对象
		backMatrix = new Matrix();
		backRightMatrix = new Matrix();
		backLogoMatrix = new Matrix();
		
		//初始化画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#F7F7F7"));
		
		//主盖阴影部分
		coverShadowColors = new int[]{0x88111111,0x1111111};
		coverShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,coverShadowColors);
		coverShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		//初始化阴影和封面变换路径对象
		shadowPath = new Path();
		coverPath = new Path();
		
		rect = new RectF();
	}
	
	private void initWallpaper()
	{
		
	}
	
	
	/**
	 * Relies on activity, paint, startX, startY and bookWidth/bookHeight from an earlier
	 * initOpenBook; the target rectangle is the display height minus the top of the visible frame.
	 */
	public void initCloseBook(Bitmap backBitmap,OpenBookCallBack openBookCallBack){
		isToOpen =false;
		this.openBookCallBack = openBookCallBack;
		this.backBitmap = backBitmap;
		Rect frame = new Rect();  
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
		width = activity.getWindowManager().getDefaultDisplay().getWidth();            
		height = activity.getWindowManager().getDefaultDisplay().getHeight() - frame.top;  
		backWidth = backBitmap.getWidth();
		backHeight = backBitmap.getHeight();
		
		// isToOpen is false here, so the counts below use closeFrequent, 5 steps.
		currentFrequent =  (isToOpen ? 1 : closeFrequent );
		
		initWallpaper();
		paint.setColor(Color.parseColor("#F7F7F7"));
		
		//计算中间变量
		addedStartX =startX/(isToOpen?openFrequent:closeFrequent);
		addedstartY = startY/(isToOpen?openFrequent:closeFrequent);
		addedWidth = (width-bookWidth)/(isToOpen?openFrequent:closeFrequent);
		// 增加的高度
		addedHeight = (height-bookHeight)/(isToOpen?openFrequent:closeFrequent);
		 
		// Closing counterpart: pointD_x = −width/3 + sqrt((5−n)·addedX), which is −width/3 at step
		// 5 and moves toward startX+bookWidth as n falls.
		addedX = (width/3f+startX+bookWidth)*(width/3f+startX+bookWidth)/(isToOpen?openFrequent:closeFrequent);
		addedDRatio = 0.100000024f/(isToOpen?openFrequent:closeFrequent);
		addedBRatio = 0.2f/(isToOpen?openFrequent:closeFrequent);
		
	}
	
	
	
	private void startAnimation(){
		// Current rectangle, interpolated linearly between the book and the full display by the
		// step count.
		float currentWidth = bookWidth+addedWidth*currentFrequent;
		float currentHeight = bookHeight+addedHeight*currentFrequent;
		float startpointX = startX-addedStartX*currentFrequent;
		float startpointY = startY-addedstartY*currentFrequent;		
		
		if(isToOpen){
			//设置logo的矩阵
			float ratio = currentHeight/screenHeiht;
			backLogoMatrix.reset();
			backLogoMatrix.postScale(ratio, ratio); 
			
			float transalteWidth = backLogoWidth * ratio;
			float transalteHeight = backLogoHeight * ratio;
			
			backLogoMatrix.postTranslate((currentWidth-transalteWidth)/2+startpointX, (currentHeight-transalteHeight)/2+startpointY);
			
			
			//设置背景
			rect.set(startpointX, startpointY, currentWidth + startpointX, currentHeight + startpointY);
			
			
		}else{
			// The back bitmap is stretched separately in x and y to fill the current rectangle;
			// backRight keeps its aspect ratio and is pinned to the right edge.
			float ratio = currentWidth/backWidth;
			float ratioY = currentHeight/backHeight;
			backRightMatrix.reset();
			backRightMatrix.postScale(ratioY, ratioY);
			
			float transalteWidth = backRightWidth*ratioY;
			backRightMatrix.postTranslate(currentWidth-transalteWidth+startpointX, startpointY);
			
			
			backMatrix.reset();
			backMatrix.postScale(ratio, ratioY);
			backMatrix.postTranslate(startpointX, startpointY);
			
				
		}
		//计算主盖变换部分坐标,三点坐标
		pointA_x = startpointX;
		pointA_y = startpointY;
		pointC_x = startpointX;
		pointC_y = startpointY+currentHeight;
		
		
		if(isToOpen){
			pointD_x = startX+bookWidth-currentFrequent*currentFrequent*addedX;
			pointB_x = pointD_x;
		}else{
			pointD_x = (float) (-width / 3 + Math.sqrt(((closeFrequent-currentFrequent)*addedX)));
			pointB_x = pointD_x;
		}
		
		// Opening takes the first branch for steps 1–9 and the second from step 10 on; closing
		// steps never exceed 5, so closing always takes the first. Opening example: at step 9, D
		// sits about 0.905 and B −0.19 of the height from the top; at step 10 they sit about 0.925
		// and −0.15.
		if (currentFrequent * 2 < ( openFrequent) ){
			//设置D,B点的Y坐标
			pointD_y = startpointY+(0.95f-(currentFrequent)*addedDRatio)*currentHeight;
			pointB_y = startpointY-(0.1f+(currentFrequent)*addedBRatio)*currentHeight;
		}else{
			pointD_y = startpointY+(0.9f+(currentFrequent)*addedDRatio/2f)*currentHeight;
			pointB_y = startpointY-(0.2f-(currentFrequent)*addedBRatio/2f)*currentHeight;
		}
		
		// The shadow path covers a strip right of B, reaching a further 4/5 of the A–B distance,
		// down to C and D. The drawable's right bound is the midpoint of B and the rectangle's
		// right edge.
		if(pointB_x>pointA_x){
			 
			//设置阴影绘制路径
			shadowPath.reset();
			shadowPath.moveTo(pointB_x, pointA_y);
			shadowPath.lineTo(pointB_x+(pointB_x-pointA_x)*4/5, pointA_y);
			shadowPath.lineTo(pointB_x+(pointB_x-pointA_x)*4/5, pointD_y);
			shadowPath.lineTo(pointC_x, pointC_y);
			shadowPath.lineTo(pointD_x, pointD_y);
			shadowPath.close();
			
			//设置左界
			coverShadowDrawable.setBounds(
					(int)pointA_x
					, (int)pointA_y
					, (int)(pointB_x+pointA_x+currentWidth)/2
					, (int)pointC_y
					);
		}else{
			//设置可见的地方路径
			coverPath.reset();
			coverPath.moveTo(pointB_x, pointB_y);
			coverPath.lineTo(pointD_x, pointD_y);
			coverPath.lineTo(pointC_x, pointC_y);
			coverPath.lineTo(pointA_x, pointA_y);
			coverPath.close();
		}
		// Rebuilt each step in mesh order A, B, C, D; onDraw reads it on the next frame.
		coverVector = new float[]{pointA_x,pointA_y, pointB_x,pointB_y,pointC_x,pointC_y,pointD_x,pointD_y};
		// Skipped on the first frame of a pass, when onDraw is already drawing; later steps
		// request the next frame here.
		if (startDraw) {
			postInvalidate();
		 }
	}
	
	public interface OpenBookCallBack{
		public void onAnimationEnd();
	}
	
	
	
	/**
	 * 回收资源
	 */
	private void recycleBitmap(){
		if(backLogo!=null){
			backLogo.recycle();
		}
		backLogo = null;
	}
	
	
}
