/*
 * Animates an underwater scene on a SurfaceView: a stretched background, rising bubbles, swimming
 * fish, up to three large bubbles that each carry a cover from bookList, and three buttons. init
 * must run before the surface is created, because surfaceCreated starts run(), which calls draw()
 * about every sleepTime ms while holding the holder lock, and draw moves every sprite on each
 * call. A cover missing from imageCache makes draw post message 2, so the cover is fetched on the
 * handler's thread. Tapping a book bubble plays a burst whose end posts message 3 to slide
 * driftAll sideways. The collect and drift buttons step driftMainView up or down through
 * showContentList.
 */
package com.zalbera.read.sns.view.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.zalbera.android.api.common.FrameAnimation;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.ui.SoundManager;
import com.zalbera.android.api.vo.DriftBook;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.DriftActivity;
import com.zalbera.read.sns.activity.Read365Activity;
import com.zalbera.read.sns.adapter.v2.DriftListAdapter;
import com.zalbera.read.sns.common.ImageManager;
import com.zalbera.read.sns.vo.DriftBookBubble;
import com.zalbera.read.sns.vo.DriftBubble;
import com.zalbera.read.sns.vo.DriftBubbleBomb;
import com.zalbera.read.sns.vo.DriftButton;
import com.zalbera.read.sns.vo.DriftFish;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The view is its own render loop: surfaceCreated wraps it in a new Thread, and run() repeats
 * until mIsRunning is false.
 */
public class DriftPlayView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private Context mContext = null;
	
	private Thread mThread = null;
	/**
	 * Set true in surfaceCreated, and set false in surfaceDestroyed and when the channel button is
	 * released; run() checks it once per frame.
	 */
	public boolean mIsRunning = false;
	
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int statusBarHeight = 0;
	/**
	 * Design-space size: every sprite coordinate below is in these units and is scaled when drawn.
	 */
	private int originalWidth = 480;
	private int originalHeight = 765;
	/**
	 * Scale factors from design space to pixels, set in init; a 720x1280 screen gives scaleW 1.5
	 * and scaleH 1280/800 = 1.6.
	 */
	private float scaleW;
	private float scaleH;
	private Paint mPaint = null;
	private SurfaceHolder mSurfaceHolder = null;
	private Bitmap backgroundBitMap1;
	private Bitmap backgroundBitMap2;
	private Canvas mCanvas = null;
	/**
	 * Pause in ms after each frame, so the loop runs at most about ten frames a second and sprite
	 * speed depends on it.
	 */
	private long sleepTime = 100;
	/**
	 * Spawn settings for the two rising-bubble columns: bubble1 near the left edge and bubble2
	 * near the right, spread by bRandomX and bRandomY, with speed up to bStep.
	 */
	int b1StartX;
	int b1StartY;
	int b2StartX;
	int b2StartY;
	int bRandomX;
	int bRandomY;
	int bStep;
	/**
	 * Six plain bubble images; init picks one per bubble with nextInt(6).
	 */
	private int[] bubbleImages = {R.drawable.sns_drift_scroll_bubble_01,R.drawable.sns_drift_scroll_bubble_02,R.drawable.sns_drift_scroll_bubble_03,R.drawable.sns_drift_scroll_bubble_04,R.drawable.sns_drift_scroll_bubble_05,R.drawable.sns_drift_scroll_bubble_06};
	/**
	 * Nine images for the burst bubbles, matching init's nextInt(9).
	 */
	private int[] bubbleClickImages = {R.drawable.sns_drift_scroll_bubble_01_1,R.drawable.sns_drift_scroll_bubble_01_2,R.drawable.sns_drift_scroll_bubble_01_3,R.drawable.sns_drift_scroll_bubble_01,R.drawable.sns_drift_scroll_bubble_02,R.drawable.sns_drift_scroll_bubble_03,R.drawable.sns_drift_scroll_bubble_04,R.drawable.sns_drift_scroll_bubble_05,R.drawable.sns_drift_scroll_bubble_06};
	/**
	 * Frame counter of the burst after a bubble is tapped; draw stops the burst once it reaches
	 * 10.
	 */
	int bubbleClickCount = 0;
	/**
	 * Horizontal spread of the burst, 0..9, chosen at random when a bubble is tapped.
	 */
	int bubbleClickX = 0;
	DriftBubbleBomb[] bubbleClickBubbles = new DriftBubbleBomb[20];
	FrameAnimation bubbleClickBitmap;
	DriftBubble[] bubble1 = new DriftBubble[10];
	DriftBubble[] bubble2 = new DriftBubble[5];
	DriftFish[] fish1 = new DriftFish[3];
	DriftFish[] fish2 = new DriftFish[3];
	
	/**
	 * Selection state written by onTouchEvent: the tapped bubble, its index (whose parity picks
	 * the tilt), and isJumped, which keeps message 3 from being sent twice.
	 */
	DriftBookBubble selectedbookBubble;
	DriftBookBubble[] bookBubbles = new DriftBookBubble[3];
	boolean isSelected = false;
	int selectedPosition = 0;
	boolean isJumped = false;
	/**
	 * Fish settings: fish1 starts left of the screen and swims right, fish2 starts right of it and
	 * swims left, and f2Length is how far past the left edge fish2 goes before wrapping.
	 */
	int f1StartX;
	int f1StartY;
	int f2StartX;
	int f2StartY;
	int f2Length;
	int fRandomX;
	int fRandomY;
	int fStep;
	/**
	 * Settings for the three book bubbles, which rise at a fixed speed and are spaced
	 * bookBubbleMargin apart vertically.
	 */
	int bookBubbleStartX;
	int bookBubbleStartY;
	int bookBubbleRandomX;
	int bookBubbleRandomY;
	int bookBubbleStep;
	private Random random = new Random();
	/**
	 * Set from outside the view; draw reads it every frame and each book bubble holds an index
	 * into it (bookPostion).
	 */
	public ArrayList<DriftBook> bookList;
	/**
	 * One step of the vertical list slide; showCount steps of this size cover the content area
	 * below upHeight.
	 */
	public int perHeight = 0;
	int upHeight = 0;
	LinearLayout contentList;
	LinearLayout driftAll;
	public LinearLayout driftMainView;
	/**
	 * curCount stays between 0 and showCount; showContentList changes it by one per 40 ms step.
	 */
	int showCount = 10;
	int curCount = 0;
	
	/**
	 * Horizontal slide of driftAll: showHorizontalCount steps of perHorizontalWidth, with
	 * curHorizontalCount changed only inside the handler.
	 */
	int perHorizontalWidth = 0;
	int showHorizontalCount = 10;
	int curHorizontalCount = 0;
	public boolean isShowDriftPlayer = true;
	
	ImageManager imageManager;
	private DriftButton channelIcon;
	public DriftButton shouIcon;
	public DriftButton piaoIcon;
	/**
	 * Scaled placeholder cover built by createDefaultCover; getCover also caches it for books
	 * without an image URL.
	 */
	Drawable defaultCover = null;
	Bitmap bookCoverBackBitmap;
	Bitmap bookCoverBitmap;
	/**
	 * Vertical distance in design units between the starting positions of consecutive book
	 * bubbles.
	 */
	int bookBubbleMargin;
	/**
	 * Cover frame offsets from a bubble's origin: set 1 is for even-indexed bubbles and set 2 for
	 * odd, and the real cover is drawn inset by the Margin values.
	 */
	int bookCoverStartX1;
	int bookCoverStartY1;
	int bookCoverStartX2;
	int bookCoverStartY2;
	int bookCoverWidth;
	int bookCoverHeight;
	int bookRealCoverMarginX;
	int bookRealCoverMarginY;
	/**
	 * Pixel size the default cover bitmap is scaled to.
	 */
	public static final int DRIFT_BOOKCOVER_HEIGHT = 110;
	public static final int DRIFT_BOOKCOVER_WIDTH = 85;
	
	public SoundManager mSoundManager;
	/**
	 * Once true, draw returns at once; it is set by clearResource and by the channel button.
	 */
	public boolean isRecyle = false;
	/**
	 * Cleared in draw when a bubble's search finds no book to show, which skips drawing that
	 * bubble for the frame.
	 */
	boolean hasToCollectBook = true;
	
	/**
	 * Waits until the render thread is not inside a frame, then sets isRecyle and frees every
	 * bitmap and sprite image and the cover cache. It dereferences all sprite arrays, so it needs
	 * a completed init. The first exception ends the remaining steps and is only printed.
	 */
	public void clearResource(){
		try
		{
			// isDrawing is volatile and is true while run() holds a locked canvas, so this spin
			// stops bitmaps from being recycled during a frame.
			while(this.isDrawing)
			{
				
			}
			// Set before recycling so that any later draw call returns instead of touching freed
			// bitmaps.
			isRecyle = true;
			backgroundBitMap1.recycle();
			backgroundBitMap1 = null;
			backgroundBitMap2.recycle();
			backgroundBitMap2 = null;
			bookCoverBackBitmap.recycle();
			bookCoverBackBitmap = null;
			channelIcon.recyleBitmap();
			shouIcon.recyleBitmap();
			piaoIcon.recyleBitmap();
			for(int i=0;i<bubble1.length;i++)
			{
				bubble1[i].icon.recyleBimap();
			}
			for(int i=0;i<bubble2.length;i++)
			{
				bubble2[i].icon.recyleBimap();
			}
			for(int i=0;i<bookBubbles.length;i++)
			{
				bookBubbles[i].icon.recyleBimap();
			}
			for(int i=0;i<bubbleClickBubbles.length;i++)
			{
				bubbleClickBubbles[i].icon.recyleBimap();
			}
			this.bubbleClickBitmap.recyleBimap();
			for(int i=0;i<fish1.length;i++)
			{
				fish1[i].icon.recyleBimap();
			}
			for(int i=0;i<fish2.length;i++)
			{
				fish2[i].icon.recyleBimap();
			}
			// For each cover still reachable through its soft reference, the drawable's callback
			// is removed and the reference cleared; the map is emptied afterwards.
			for(SoftReference<Drawable> ref : this.imageCache.values())
			{
				Drawable d = (ref==null)?null:ref.get();
				if(d!=null)
				{
					d.setCallback(null);
					ref.clear();
				}
			}
			imageCache.clear();
			defaultCover = null;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		System.gc();
		System.gc();
		System.gc();
		TW.log("DriftPlayView", "clearResource");
	}

	public DriftPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DriftPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DriftPlayView(Context context) {
		super(context);
	}
	
	
	/**
	 * Sets up sizes, paints, sprites and buttons, and registers the surface callbacks. It casts
	 * the context to DriftActivity, so the host must be that activity. Call it once with pixel
	 * sizes before the surface exists.
	 */
	public void init(Context context, int width, int height, int statusBarHeight) {		
		mContext = context;
		mScreenWidth = width;
		mScreenHeight = height;
		this.statusBarHeight = statusBarHeight;
		this.setZOrderOnTop(true);
		scaleW = (float)mScreenWidth/originalWidth;
		// Design height is 765 + 35 = 800, the same base the button positions below are measured
		// from.
		scaleH = (float)mScreenHeight/(originalHeight+35);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);  
		mPaint.setDither(true);
		mSurfaceHolder = this.getHolder();
		// Registering here is what makes surfaceCreated and surfaceDestroyed start and stop the
		// render thread.
		mSurfaceHolder.addCallback(this);
		this.setFocusable(true);
		imageManager = ImageManager.getInstance();
		try{
			backgroundBitMap1 = FrameAnimation.ReadBitMap(context, R.drawable.sns_drift_bg);
			backgroundBitMap2 = FrameAnimation.ReadBitMap(context, R.drawable.sns_drift_fot);
			
			b1StartX = 23;
			b1StartY = -30;
			b2StartX = originalWidth-30;
			b2StartY = -30;
			bRandomX = 53;
			bRandomY = 8;
			bStep = 9;
			// x = 23 + 53*k/5 with k in 0..4 gives 23, 33, 44, 54 or 65 through integer division;
			// y starts at or above -30, so draw's wrap test sends each bubble to the bottom within
			// its first two frames.
			for(int i=0;i<bubble1.length;i++)
			{
				DriftBubble d = new DriftBubble();
				int position = random.nextInt(6);
				d.icon = new FrameAnimation(mContext,new int[]{bubbleImages[position]}, true);
				d.x = b1StartX + bRandomX*random.nextInt(5)/5;
				d.y = b1StartY - bRandomY*random.nextInt(5)/5;
				// Per-bubble speed 1..9; draw adds 3, so a bubble rises 4..12 units a frame.
				d.step = random.nextInt(bStep) + 1;
				bubble1[i] = d; 
			}
			
			for(int i=0;i<bubble2.length;i++)
			{
				DriftBubble d = new DriftBubble();
				int position = random.nextInt(6);
				d.icon = new FrameAnimation(mContext,new int[]{bubbleImages[position]}, true);
				// Mirror of the left column: x is 450 minus 0, 10, 21, 31 or 42.
				d.x = b2StartX - bRandomX*random.nextInt(5)/5;
				d.y = b2StartY - bRandomY*random.nextInt(5)/5;
				d.step = random.nextInt(bStep) + 1;
				bubble2[i] = d; 
			}
			
			f1StartX = -30;
			f1StartY = 150;
			f2StartX = originalWidth + 30;
			f2StartY = 375;
			f2Length = 68;
			fRandomX = 30;
			fRandomY = 120;
			fStep = 5;
			// Each burst bubble gets a fixed vertical offset r*300/30 = 10*r, so 0..290 units,
			// added above the selected bubble.
			for(int i=0;i<bubbleClickBubbles.length;i++)
			{
				int position = random.nextInt(9);
				DriftBubbleBomb d = new DriftBubbleBomb();
				d.icon = new FrameAnimation(mContext,new int[]{bubbleClickImages[position]}, true);
				int r = random.nextInt(30);
				d.y = r*300/30;
				bubbleClickBubbles[i] = d;
			}
			bubbleClickBitmap = new FrameAnimation(mContext,new int[]{R.drawable.sns_drift_btn2_normal}, true);
			
			// Book bubbles start at x = 240 - 75 = 165, above the top edge.
			bookBubbleStartX = originalWidth/2 - 75;
			bookBubbleStartY = -105;
			bookBubbleRandomX = 105;
			bookBubbleRandomY = 45;
			bookBubbleStep = 5;
			bookBubbleMargin = 450;
			bookCoverStartX2 = -15;
			bookCoverStartY2 = 70;
			bookCoverStartX1 = 95;
			bookCoverStartY1 = -23;
			bookRealCoverMarginX = 5;
			bookRealCoverMarginY = 3;
			int bookBubbleWidth = 222;
			int bookBubbleHeight = 222;
			for(int i=0;i<bookBubbles.length;i++)
			{
				DriftBookBubble d = new DriftBookBubble(bookBubbleWidth,bookBubbleHeight,this.scaleW,this.scaleH);
				d.icon = new FrameAnimation(mContext,new int[]{R.drawable.sns_drift_big_bubble_1}, true);
				// x is 165 minus 0, 21, 42, 63 or 84; y is -105 + 450*i minus 0..36, so the three
				// bubbles start near -105, 345 and 795 and show books 0, 1 and 2.
				d.x = bookBubbleStartX - bookBubbleRandomX*random.nextInt(5)/5;
				d.y = bookBubbleStartY + bookBubbleMargin*i - bookBubbleRandomY*random.nextInt(5)/5;
				d.step = bookBubbleStep;
				d.bookPostion = i;
				bookBubbles[i] = d;
			}
			bookCoverBackBitmap = FrameAnimation.ReadBitMap(context, R.drawable.sns_booklist_book_bg);
			// Only the size of the cover frame is read here; the bitmap itself is drawn in draw.
			bookCoverWidth = bookCoverBackBitmap.getWidth();
			bookCoverHeight = bookCoverBackBitmap.getHeight();
			
			for(int i=0;i<fish1.length;i++)
			{
				DriftFish f = new DriftFish();
				f.icon = new FrameAnimation(mContext,new int[]{R.drawable.sns_fish_1_2}, true);
				f.x = f1StartX - fRandomX*random.nextInt(5)/5;
				f.y = f1StartY + fRandomY*random.nextInt(5)/5;
				f.step = random.nextInt(fStep) + 1;
				fish1[i] = f; 
			}
			
			for(int i=0;i<fish2.length;i++)
			{
				DriftFish f = new DriftFish();
				f.icon = new FrameAnimation(mContext,new int[]{R.drawable.sns_fish_2_2}, true);
				f.x = f2StartX + fRandomX*random.nextInt(5)/5;
				f.y = f2StartY + fRandomY*random.nextInt(5)/5;
				f.step = random.nextInt(fStep) + 1;
				fish2[i] = f; 
			}
			
			// Buttons sit in design space: the channel button at (23, 672), and collect and drift
			// at (255, 650) and (352, 650); the scale factors go to DriftButton with them.
			channelIcon = new DriftButton(23,this.originalHeight+35-128,BitmapFactory.decodeResource(getResources(), R.drawable.sns_return_list_normal),BitmapFactory.decodeResource(getResources(), R.drawable.sns_return_list_press),scaleW,scaleH);
			this.shouIcon = new DriftButton(originalWidth-225,this.originalHeight+35-150,BitmapFactory.decodeResource(getResources(), R.drawable.sns_drift_btn_collect_normal),BitmapFactory.decodeResource(getResources(), R.drawable.sns_drift_btn_collect_press),scaleW,scaleH);
			this.piaoIcon = new DriftButton(originalWidth-128,this.originalHeight+35-150,BitmapFactory.decodeResource(getResources(), R.drawable.sns_drift_btn_drift_normal),BitmapFactory.decodeResource(getResources(), R.drawable.sns_drift_btn_drift_press),scaleW,scaleH);
			
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			System.gc();
			((Activity)mContext).finish();
		}
		
		createDefaultCover();
		
		// The view drives layouts owned by the activity: contentList, driftMainView (vertical
		// slide) and driftAll (horizontal slide).
		contentList = ((DriftActivity)this.mContext).contentList;
		driftMainView = ((DriftActivity)this.mContext).driftMainView;
		driftAll = ((DriftActivity)this.mContext).driftAll;  
		upHeight = Util.dip2px(mContext, 85);
		
		// Example: a 1280 px screen with a 50 px status bar and upHeight of 255 gives (1280 - 50 -
		// 255)/10 = 97 px per step.
		perHeight = (mScreenHeight-statusBarHeight-upHeight)/showCount;
		// A 720 px wide screen gives 72 px, so ten steps shift driftAll by the full width.
		perHorizontalWidth = mScreenWidth/showHorizontalCount;
		
		mSoundManager = new SoundManager(mContext);
		mSoundManager.playBackMusic();
	}
	
	/**
	 * Draws one frame on mCanvas, which run() has locked, and moves every sprite as it goes, so
	 * call it only from the render loop. Layers in order: background, bubble columns, fish, then
	 * either the book bubbles or the selected bubble's burst, then the foreground and the buttons.
	 */
	public void draw(){
		if(isRecyle)
		{
			return;
		}
		{
			mCanvas.drawColor(Color.WHITE);
		}
		mCanvas.save();
		// The background is stretched with separate width and height scales to fill the screen.
		mCanvas.scale(this.scaleW, this.scaleH);
		mCanvas.drawBitmap(backgroundBitMap1, 0, 0, mPaint);
		mCanvas.restore();
		mCanvas.save();
		// Sprites use scaleW on both axes so their shapes keep their aspect; on a 720x1280 screen
		// about 853 design units show vertically.
		mCanvas.scale(this.scaleW, this.scaleW);
		int i =0;
		for(i = 0; i<bubble1.length; i++)
		{
			// A bubble above y = -30 respawns at 765 minus 0..6; otherwise it rises by step + 3.
			if(bubble1[i].y < b1StartY)
			{
				bubble1[i].y = originalHeight - bRandomY*random.nextInt(5)/5;
			}else 
			{
				bubble1[i].y -= bubble1[i].step+3;
			}
			bubble1[i].icon.DrawAnimation(mCanvas,mPaint, bubble1[i].x, bubble1[i].y);
		}
		
		for(i = 0; i<bubble2.length; i++)
		{
			// The right column wraps at the same threshold, since both columns start at y = -30.
			if(bubble2[i].y < b1StartY)
			{
				bubble2[i].y = originalHeight - bRandomY*random.nextInt(5)/5;
			}else 
			{
				bubble2[i].y -= bubble2[i].step+3;
			}
			bubble2[i].icon.DrawAnimation(mCanvas,mPaint, bubble2[i].x, bubble2[i].y);
		}
		
		for(i = 0; i<fish1.length; i++)
		{
			// fish1 wraps once past x = 480 back to -30 minus 0, 6, 12, 18 or 24, and otherwise
			// moves right 3..7 units a frame.
			if(fish1[i].x > originalWidth)
			{
				fish1[i].x = f1StartX - fRandomX*random.nextInt(5)/5;
			}else 
			{
				fish1[i].x += fish1[i].step+2;
			}
			fish1[i].icon.DrawAnimation(mCanvas,mPaint, fish1[i].x, fish1[i].y);
		}
		
		for(i = 0; i<fish2.length; i++)
		{
			// fish2 wraps once its x is below -68, back to 510 plus 0..24, and moves left.
			if(fish2[i].x < -f2Length)
			{
				fish2[i].x = f2StartX + fRandomX*random.nextInt(5)/5;
			}else 
			{
				fish2[i].x -= fish2[i].step+2;
			}
			fish2[i].icon.DrawAnimation(mCanvas,mPaint, fish2[i].x, fish2[i].y);
		}
		
		try
		{
			if(bookList!=null&&bookList.size()>0)
			{
				if(!isSelected)
				{
				// The loop also stops at bookList.size(), so with two books only the first two
				// bubbles are drawn.
				for(i=0;i<bookBubbles.length&&i<bookList.size();i++)
				{
					hasToCollectBook = true;
					// A bubble changes book when it has risen above y = -210 (twice the start y)
					// or when its current book was collected.
					if(bookBubbles[i].y < bookBubbleStartY*2 || bookList.get(bookBubbles[i].bookPostion).isCollected)
					{
						if(bookList.get(bookBubbles[i].bookPostion).isCollected)
							TW.log("DriftPlayView", "The book is collected, trying to get a new one");
						else if(bookBubbles[i].y < bookBubbleStartY*2)
							{
							// A bubble that left the top jumps below the screen to y 1215..1221; a
							// bubble whose book was collected keeps its position and only changes
							// book.
							bookBubbles[i].y = originalHeight + bookBubbleMargin + bRandomY*random.nextInt(5)/5;
							TW.log("DriftPlayView", "Change another book");
							}
						// look for the next uncollected book that no bubble is showing yet
						int pos = bookBubbles[i].bookPostion;
						for(int j=0;j<bookList.size();j++)
						{
							if(pos<bookList.size()-1)
							{
								pos++;
							}else
							{
								pos = 0;
							}
							if(!bookList.get(pos).isCollected)
							{
								boolean isReused = true;
								for(int n=0;n<bookBubbles.length;n++)
								{
									if(bookBubbles[n].bookPostion==pos)
									{
										TW.log("DriftPlayView", "The book is unavailable, the position is " + pos);
										isReused = false;
										break;
									}
								}
								if(isReused)
								{
									TW.log("DriftPlayView", "The book is available, the position is " + pos);
									bookBubbles[i].bookPostion = pos;
									break;
								}
							}else if(j==bookList.size()-1)
							{
								TW.log("DriftPlayView", "no book is available");
								hasToCollectBook = false;
								break;
							}
						}
					}else 
					{
						// With a fixed step of 5, a book bubble rises 8 units a frame.
						bookBubbles[i].y -= bookBubbles[i].step+3;
					}
					if(!hasToCollectBook)
					{
						continue;
					}
					mCanvas.save();
					// The tilt turns around the bubble's origin: even bubbles +30 degrees, odd
					// ones 330 (-30) degrees, each with its own cover offset.
					mCanvas.rotate((i%2==0)?30:330, bookBubbles[i].x, bookBubbles[i].y);
					if(i%2==0)
						mCanvas.drawBitmap(bookCoverBackBitmap, bookBubbles[i].x+bookCoverStartX1, bookBubbles[i].y+bookCoverStartY1, mPaint);
					else
						mCanvas.drawBitmap(bookCoverBackBitmap, bookBubbles[i].x+bookCoverStartX2, bookBubbles[i].y+bookCoverStartY2, mPaint);
					// Cover lookup by "drift_" + bookId: a live soft reference gives its bitmap; a
					// cleared one is removed and refetched; no entry means fetch once. While a
					// fetch is pending the default cover is drawn. On the frame a fetch is posted,
					// bookCoverBitmap still holds whatever was drawn last.
					if(imageCache.get("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId)!=null)
					{
						SoftReference<Drawable> s = imageCache.get("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId);
						if(s.get()==null)
						{
							imageCache.remove("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId);
							bookCoverDrawable = null;
						}else
						{
							bookCoverDrawable = s.get();
						}
						if(bookCoverDrawable!=null)
						{
							// The cast assumes every cached cover is a BitmapDrawable.
							bookCoverBitmap = ((BitmapDrawable)bookCoverDrawable).getBitmap();
						}else
						{
							if(this.getCoverMsgMap.get("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId)==null)
							{
								getCoverMsgMap.put("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId, "sended");	
								Message msg = new Message();
								// Message 2 is handled on the handler's thread, which calls
								// getCover and fills imageCache.
								msg.what = 2;
								Object[] data = {bookList.get(bookBubbles[i].bookPostion).imageUrl,"drift_"+bookList.get(bookBubbles[i].bookPostion).bookId};
								msg.obj = data;
								handler.sendMessage(msg);
							}
							else
							{
								bookCoverBitmap = ((BitmapDrawable)defaultCover).getBitmap();
							}
						}
					}else
					{
						if(this.getCoverMsgMap.get("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId)==null)
						{
							getCoverMsgMap.put("drift_"+bookList.get(bookBubbles[i].bookPostion).bookId, "sended");	
							Message msg = new Message();
							msg.what = 2;
							Object[] data = {bookList.get(bookBubbles[i].bookPostion).imageUrl,"drift_"+bookList.get(bookBubbles[i].bookPostion).bookId};
							msg.obj = data;
							handler.sendMessage(msg);
						}
						else
						{
							bookCoverBitmap = ((BitmapDrawable)defaultCover).getBitmap();
						}
					}
					// The real cover sits 5 right and 3 down inside its frame, still under the
					// tilt.
					if(i%2==0)
						mCanvas.drawBitmap(bookCoverBitmap, bookBubbles[i].x+bookCoverStartX1+bookRealCoverMarginX, bookBubbles[i].y+bookCoverStartY1+bookRealCoverMarginY, mPaint);
					else
					 {
						 mCanvas.drawBitmap(bookCoverBitmap, bookBubbles[i].x+bookCoverStartX2+bookRealCoverMarginX, bookBubbles[i].y+bookCoverStartY2+bookRealCoverMarginY, mPaint);
					 }
					// Restoring before the bubble image leaves the bubble untilted and drawn over
					// the cover.
					mCanvas.restore();
					
					bookBubbles[i].icon.DrawAnimation(mCanvas,mPaint, bookBubbles[i].x, bookBubbles[i].y);
				}
				}
				else
				{
					// The burst shows for frames 0..9; at frame 10 message 3 is posted once to
					// slide driftAll.
					if(bubbleClickCount!=10)
					{
						mCanvas.save();
						mCanvas.rotate((selectedPosition%2==0)?30:330, selectedbookBubble.x, selectedbookBubble.y);
						if(selectedPosition%2==0)
							mCanvas.drawBitmap(bookCoverBackBitmap, selectedbookBubble.x+bookCoverStartX1, selectedbookBubble.y+bookCoverStartY1, mPaint);
						else
							mCanvas.drawBitmap(bookCoverBackBitmap, selectedbookBubble.x+bookCoverStartX2, selectedbookBubble.y+bookCoverStartY2, mPaint);
						// Same three-way cover lookup as for the rising bubbles, done for the
						// selected bubble only.
						if(imageCache.get("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId)!=null)
						{
							SoftReference<Drawable> s = imageCache.get("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId);
							if(s.get()==null)
							{
								imageCache.remove("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId);
								bookCoverDrawable = null;
							}else
							{
								bookCoverDrawable = s.get();
							}
							if(bookCoverDrawable!=null)
							{
								bookCoverBitmap = ((BitmapDrawable)bookCoverDrawable).getBitmap();
							}else
							{
								if(this.getCoverMsgMap.get("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId)==null)
								{
									getCoverMsgMap.put("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId, "sended");	
									Message msg = new Message();
									msg.what = 2;
									Object[] data = {bookList.get(selectedbookBubble.bookPostion).imageUrl,"drift_"+bookList.get(selectedbookBubble.bookPostion).bookId};
									msg.obj = data;
									handler.sendMessage(msg);
								}
								else
								{
									bookCoverBitmap = ((BitmapDrawable)defaultCover).getBitmap();
								}
							}
						}else
						{
							if(this.getCoverMsgMap.get("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId)==null)
							{
								getCoverMsgMap.put("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId, "sended");	
								Message msg = new Message();
								msg.what = 2;
								Object[] data = {bookList.get(selectedbookBubble.bookPostion).imageUrl,"drift_"+bookList.get(selectedbookBubble.bookPostion).bookId};
								msg.obj = data;
								handler.sendMessage(msg);
							}
							else
							{
								bookCoverBitmap = ((BitmapDrawable)defaultCover).getBitmap();
							}
						}
						
						if(selectedPosition%2==0)
							mCanvas.drawBitmap(bookCoverBitmap, selectedbookBubble.x+bookCoverStartX1+bookRealCoverMarginX, selectedbookBubble.y+bookCoverStartY1+bookRealCoverMarginY, mPaint);
						else
						 {
							 mCanvas.drawBitmap(bookCoverBitmap, selectedbookBubble.x+bookCoverStartX2+bookRealCoverMarginX, selectedbookBubble.y+bookCoverStartY2+bookRealCoverMarginY, mPaint);
						 }
						mCanvas.restore();
						
						// The extra image at the bubble position shows only on the burst's first
						// frame.
						if(bubbleClickCount==0)
						{
						    bubbleClickBitmap.DrawAnimation(mCanvas,mPaint, selectedbookBubble.x, selectedbookBubble.y);
						}
						
						// Even burst bubbles move right and odd ones left by bubbleClickX*20, so 7
						// gives ±140. They rise by 5*count² plus their own offset: 0 at frame 0,
						// 45 at frame 3 and 405 at frame 9.
						for(i = 0; i<bubbleClickBubbles.length; i++)
						{
							if(i%2==0)
								bubbleClickBubbles[i].x = bubbleClickX*200/10;
							else
								bubbleClickBubbles[i].x = bubbleClickX*-200/10;
							bubbleClickBubbles[i].icon.DrawAnimation(mCanvas,mPaint, selectedbookBubble.x+bubbleClickBubbles[i].x, selectedbookBubble.y-bubbleClickCount*5*bubbleClickCount-bubbleClickBubbles[i].y);
						}
						bubbleClickCount++;
					}else
					{
						// isJumped is cleared only when a new bubble is tapped, so each selection
						// posts message 3 once.
						if(!isJumped)
						{
							this.handler.sendEmptyMessage(3);
							isJumped = true;
						}
					}
					
				}
			}
		// Ends the uniform scale started before the bubbles.
		mCanvas.restore();
		mCanvas.save();
		mCanvas.scale(this.scaleW, this.scaleH);
		// The foreground strip is placed so its bottom edge sits at design y 770.
		mCanvas.drawBitmap(backgroundBitMap2, 0, this.originalHeight+5-this.backgroundBitMap2.getHeight(), mPaint);
		mCanvas.restore();
		mCanvas.save();
		// The buttons are drawn on a scaled canvas only when the screen is narrower than 480 px;
		// otherwise they are drawn without scaling.
		if(this.scaleW<1)
			mCanvas.scale(this.scaleW, this.scaleH);
		channelIcon.draw(mCanvas, mPaint);
		shouIcon.draw(mCanvas, mPaint);
		piaoIcon.draw(mCanvas, mPaint);
		mCanvas.restore();
		}catch(Exception e)
		{
			// An exception skips the rest of the frame; run() still posts the canvas.
			e.printStackTrace();
			if(isRecyle)
			{
				return;
			}
		}
	}

	/**
	 * With a non-empty URL it asks ImageManager for the cover and returns the drawable
	 * loadDrawable returns at once, which may be null; the callback later stores the cover and
	 * clears the pending mark. With a null or empty URL it caches defaultCover under the key, so
	 * draw uses the placeholder from then on. Errors are printed and the result stays null.
	 */
	public Drawable getCover(String imageUrl, String imageKey)
	{
		Drawable cachedImage = null;
		if(imageUrl!=null&&!"".equals(imageUrl))
		{
			try {
				cachedImage = imageManager.loadDrawable(mContext,
						imageUrl, ImageManager.TYPE_DRIFT_BOOKCOVER, imageKey, null, imageKey,
						new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(
									Drawable imageDrawable,
									String imageKey) {
								// Removing the pending mark lets a later cache miss ask for the
								// cover again.
								getCoverMsgMap.remove(imageKey);
								// The first entry stored for a key is kept; later results for that
								// key are dropped.
								if(imageCache.get(imageKey)==null)
								{
									imageCache.put(imageKey, new SoftReference<Drawable>(imageDrawable));
								}
							}
						});
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
			}
			return cachedImage;
		}
		// no image url: cache the default cover under this key
		try {
			cachedImage = this.defaultCover;
			if(imageCache.get(imageKey)==null)
			{
				imageCache.put(imageKey, new SoftReference<Drawable>(cachedImage));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		return cachedImage;
	}
	
    /**
     * Decodes the small cover resource, scales it to 85x110 px, recycles the decoded source, and
     * wraps the result as defaultCover. Example: a 170x220 source is scaled by 0.5 on both axes.
     * It also seeds bookCoverBitmap for the first frames.
     */
    private void createDefaultCover(){
    	Bitmap  bt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sns_booklist_cover_small);
		
		int bmpWidth = bt.getWidth();
		int bmpHeight = bt.getHeight();
		
		float scaleWidth = (float)DRIFT_BOOKCOVER_WIDTH / bmpWidth;
		float scaleHeight = (float)DRIFT_BOOKCOVER_HEIGHT / bmpHeight;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); 
		
		Bitmap  bitmap = Bitmap.createBitmap(bt, 0, 0, bmpWidth, bmpHeight, matrix, false);
		bt.recycle();
		defaultCover=new BitmapDrawable(bitmap);
		// the first frame with a book draws this until the book's own cover is asked for
		bookCoverBitmap = bitmap;
   }
	
	/**
	 * Keys are "drift_" + bookId; draw adds one when it posts message 2, and it is removed once
	 * the cover arrives.
	 */
	HashMap<String,String> getCoverMsgMap = new HashMap<String,String>();//这里使用一个hashmap只为了当自动拖动时如果有新的图片，而没有异步调用loadUrl时，不会开启多个线程取同一张图
	/**
	 * Soft references let covers be reclaimed under memory pressure; draw drops entries whose
	 * reference was cleared.
	 */
	HashMap<String,SoftReference<Drawable>> imageCache = new HashMap<String,SoftReference<Drawable>>();
	Drawable bookCoverDrawable;
	
	/**
	 * Every touch is ignored while a bubble is selected. DOWN highlights a pressed button. UP
	 * clears the highlights and acts on the first hit, checked in this order: the channel button,
	 * then collect, then drift, then the book bubbles. It always returns true, so the view keeps
	 * getting the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isSelected)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				TW.log("onTouchEvent", "x_"+x+"_y_"+y);
				if(channelIcon.isPress(x, y)){
					channelIcon.isFocus = true;
					break;
				}
				
				if(shouIcon.isPress(x, y)){
					shouIcon.isFocus = true;
					break;
				}
					
				if(piaoIcon.isPress(x, y)){
					piaoIcon.isFocus = true;
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				channelIcon.isFocus = false;
				shouIcon.isFocus = false;
				piaoIcon.isFocus = false;
				
				DriftActivity da = (DriftActivity)mContext;
				if(channelIcon.isPress(x, y)){
					// Drawing and the loop are stopped before the activity switch, so the render
					// thread does not keep drawing while the activity finishes.
					isRecyle = true;
					this.mIsRunning=false;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("to", "channel");
					intent.putExtras(bundle);
					intent.setClass(mContext, Read365Activity.class);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
					break;
				}
				
				// isUp means the list panel is open and isShou means it shows collected books. If
				// the panel is open on collected books, it closes. If it is open on the drift
				// list, it switches and asks for collected books. If it is closed, it opens on
				// collected books.
				if(shouIcon.isPress(x, y)){
					// The empty-state view shows when the database has no collected books.
					if(da.database.getCollectBookAll().size()>0)
					{
						da.noDriftBook.setVisibility(View.GONE);
					}
					else{
						da.noDriftBook.setVisibility(View.VISIBLE);
					}
					if(isUp&&isShou)
					{
						isUp = false;
						shouIcon.isFocus = false;
						showContentList();
					}else if(isUp&&!isShou)
					{
						  isShou = true;
						  shouIcon.isFocus = true;
						  da.driftListAdapter=null;
						  da.handler.sendEmptyMessage(DriftActivity.GETCOLLECTBOOKLIST);
					}
					else 
					{
					  isShou = true;
					  isUp = true;
					  shouIcon.isFocus = true;
					  showContentList();
					  da.driftListAdapter=null;
					  da.handler.sendEmptyMessage(DriftActivity.GETCOLLECTBOOKLIST);
					}
					break;	
				}
				    
				// Mirror of the collect button for the drift list; the collected-list adapter is
				// dropped and the drift adapter is created or refreshed with getAllFreeBook.
				if(piaoIcon.isPress(x, y)){
					da.noDriftBook.setVisibility(View.GONE);
					if(isUp&&!isShou)
					{
						isUp = false;
						piaoIcon.isFocus = false;
						showContentList();
					}else if(isUp&&isShou)
					{
						  isShou = false;
						  piaoIcon.isFocus = true;
						  da.collectListAdapter = null;
						  if(da.driftListAdapter == null){
								da.driftListAdapter = new DriftListAdapter(mContext, da.database.getAllFreeBook(), da.driftBookListView);
								da.driftBookListView.setAdapter(da.driftListAdapter);
							}
						  else{
							  da.driftListAdapter.simpleBooks = da.database.getAllFreeBook();
							  da.driftBookListView.setAdapter(da.driftListAdapter);
						  }
					}
					else 
					{
					  isShou = false;
					  isUp = true;
					  piaoIcon.isFocus = true;
					  showContentList();
					  da.collectListAdapter=null;
					  if(da.driftListAdapter == null){
							da.driftListAdapter = new DriftListAdapter(mContext, da.database.getAllFreeBook(), da.driftBookListView);
							da.driftBookListView.setAdapter(da.driftListAdapter);
						}
					  else{
						  da.driftListAdapter.simpleBooks = da.database.getAllFreeBook();
						  da.driftBookListView.setAdapter(da.driftListAdapter);
					  }
					}
					break;	
				}
				
				// A tap outside the buttons can select a bubble only if at least one book in
				// bookList is uncollected.
				boolean isHaveBook = false;
				for(int i = 0; bookList!=null&&i < bookList.size();i++)
				{
					if(!bookList.get(i).isCollected)
					{
						isHaveBook = true;
						break;
					}
				}
				if(!isHaveBook||bookList==null||bookList.size()<=0)
				{
					break;
				}
				
				synchronized(bookBubbles){
					for(int i = 0; i< bookBubbles.length;i++)
					{
						// Only the first bubble whose isPress matches is selected.
						if(bookBubbles[i].isPress(x, y))
						{							
							mSoundManager.playClickMusic();
							this.selectedbookBubble = bookBubbles[i];
							this.selectedPosition = i;
							// Resets the burst so draw starts it from frame 0 with a new spread.
							this.bubbleClickCount = 0;
							this.bubbleClickX = random.nextInt(10);
							isSelected = true;
							this.isJumped = false;
							if(bookList!=null)
							{
							try
							{
								((DriftActivity)mContext).driftBook = bookList.get(selectedbookBubble.bookPostion);	
								String describe = Util.ToDBC("\t\t"+((DriftActivity)mContext).driftBook.description);
								((DriftActivity)mContext).driftBookDescribe.setText((describe==null)?"":describe);
							 SoftReference<Drawable> coverRef = imageCache.get("drift_"+bookList.get(selectedbookBubble.bookPostion).bookId);
							 // The detail cover uses the cached cover if it is still reachable, or
							 // the resource placeholder.
							 Drawable cover = (coverRef==null)?null:coverRef.get();
							 if(cover!=null)
							 {
								 ((DriftActivity)mContext).driftBookCover.setImageDrawable(cover);
							 }else
							 {
								 ((DriftActivity)mContext).driftBookCover.setImageResource(R.drawable.sns_booklist_cover_small);
							 }
							 ((DriftActivity)mContext).userName.setText((((DriftActivity)mContext).driftBook.nickName==null)?("\u4e66\u53cb"+((DriftActivity)mContext).driftBook.shareUserId):((DriftActivity)mContext).driftBook.nickName);
							 long addTime = ((DriftActivity)mContext).driftBook.addTime;
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							 // addTime is boxed to a Long, which DateFormat.format treats as epoch
							 // milliseconds.
							 String aTime = sdf.format(addTime);
							 ((DriftActivity)mContext).driftTime.setText(aTime);
							 final String tag = "userHead_"+((DriftActivity)mContext).driftBook.bookId;
							 String bookInfo = tag;
							 ((DriftActivity)mContext).userHead.setTag(tag);
							try {
										if (((DriftActivity)mContext).driftBook.headImgUrl != null&&!"".equals(((DriftActivity)mContext).driftBook.headImgUrl)) {
												// A drawable returned right away is shown now;
												// otherwise the default avatar shows until the
												// callback sets the loaded one.
												Drawable imageDrawable = imageManager.loadDrawable(mContext,
														((DriftActivity)mContext).driftBook.headImgUrl, ImageManager.TYPE_HEAD, tag,
														bookInfo, tag,
														new ImageManager.ImageCallback() {
															@Override
															public void imageLoaded(
																	Drawable imageDrawable,
																	String imageUrl) {
																if (imageDrawable != null) {
																	((DriftActivity)mContext).userHead.setImageDrawable(imageDrawable);
																} else {
																	((DriftActivity)mContext).userHead.setImageResource(R.drawable.sns_v2_content_user_default);
																}
															}
														});
										if (imageDrawable != null) {
											((DriftActivity)mContext).userHead.setImageDrawable(imageDrawable);
										} else {
											((DriftActivity)mContext).userHead.setImageResource(R.drawable.sns_v2_content_user_default);
										}
										}else
										{
											((DriftActivity)mContext).userHead.setImageResource(R.drawable.sns_v2_content_user_default);
										}
								} catch (Exception e) {
									((DriftActivity)mContext).userHead.setImageResource(R.drawable.sns_v2_content_user_default);
									e.printStackTrace();
								} catch (OutOfMemoryError e) {
									((DriftActivity)mContext).userHead.setImageResource(R.drawable.sns_v2_content_user_default);
									e.printStackTrace();
								}
							
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						}
							break;
						}
					}
				}
				break;
			}
			}
		return true;
	}
	
	/**
	 * Posts message 6 for the white background, then a worker thread posts message 0 (when
	 * opening) or 1 (when closing) every 40 ms until curCount reaches showCount or 0. Each message
	 * scrolls driftMainView by perHeight, so a full open takes ten steps, about 400 ms. The worker
	 * locks the view, so a second call waits and then slides toward the current isUp.
	 */
	public void showContentList(){	
		handler.sendEmptyMessage(6);
		new Thread(new Runnable(){
			@Override
			public void run() {
				synchronized(DriftPlayView.this){
				while(isUp&&curCount<showCount||!isUp&&curCount>0)
				{
					if(isUp)
					{
						handler.sendEmptyMessage(0);
						curCount++;
					}else
					{
						handler.sendEmptyMessage(1);
						curCount--;
					}
						
					try {									   
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				}
			}    
		}).start();
	}   
	
	/**
	 * Posts message 7 for the coloured background, then posts 4 (slide right) while the player is
	 * hidden or 5 (slide left) while it is shown, every 50 ms. The handler changes
	 * curHorizontalCount, so extra messages may be posted before the count catches up; cases 4 and
	 * 5 check the bounds. Background music is paused or resumed at the end.
	 */
	public void showDriftPlayer(){
		handler.sendEmptyMessage(7);
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(!isShowDriftPlayer&&curHorizontalCount<showHorizontalCount||isShowDriftPlayer&&curHorizontalCount>0)
				{
					if(!isShowDriftPlayer)
					{
						handler.sendEmptyMessage(4);
					}else
					{
						handler.sendEmptyMessage(5);
					}
					try {									   
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(!isShowDriftPlayer)
				{					
				mSoundManager.pauseBackMusic();
				}else
				{
					mSoundManager.playBackMusic();
				}
			}    
		}).start();
	}   
	
	/**
	 * Built with no Looper, so it runs on the thread that created the view; all scrolling and view
	 * changes go through here.
	 */
	Handler handler = new Handler(){ 
		  @Override
		  public void handleMessage(Message msg){ 
		   super.handleMessage(msg);
		   switch(msg.what) {
		   case 0:
		   	driftMainView.scrollBy(0, perHeight);
		   	break;
		
		   case 1:
		   	driftMainView.scrollBy(0, -perHeight);
		   	break;
		   	
		   case 2:
		   {
		   	// Loads the cover for the posted URL and key; a cover returned at once is cached here,
		   	// and a later one is stored by getCover's callback.
		   	Object[] data = (Object[])msg.obj;
		   	Drawable cover = getCover((String)data[0],(String)data[1]);
		   	if(cover!=null)
		   	{
		   		getCoverMsgMap.remove((String)data[1]);
		   		if(imageCache.get((String)data[1])==null)
		   		{
		   			imageCache.put((String)data[1], new SoftReference<Drawable>(cover));
		   		}
		   	}
			break;
		   }
		   case 3:
		   {
		   	// Sent when the burst ends: the player is marked hidden and the slide starts from step
		   	// 0.
		   	isShowDriftPlayer = false;
		   	curHorizontalCount = 0;
		   	showDriftPlayer();
		   	break;
		   }
		   case 4:
		   {//向右移
		   	if(curHorizontalCount<10)
		   	{
		   		curHorizontalCount++;
		   		// scrollTo uses an absolute offset, so ten steps end at ten times
		   		// perHorizontalWidth.
		   		driftAll.scrollTo(perHorizontalWidth*curHorizontalCount, 0);
		   	}
		   	break;
		   }   
		   case 5:
		   { //向左移
		   	if(curHorizontalCount>0)
		   	{
		   		curHorizontalCount--;
		   		driftAll.scrollTo(perHorizontalWidth*curHorizontalCount, 0);
		   		if(curHorizontalCount==0)
			   	{
		   			// Back at offset 0 the selection is cleared, so draw shows the rising books
		   			// again and taps are accepted.
		   			isSelected = false;
			   	}
		   	}
		   	break;
		   }
		   case 6:
		   {
			   driftAll.setBackgroundColor(Color.parseColor("#ffffff"));
			   break;
		   }
		   case 7:
		   {
			   driftAll.setBackgroundColor(Color.parseColor("#0057A8"));
			   break;
		   }
	}}};

	/**
	 * The panel starts closed and set to the collected list.
	 */
	public boolean isUp = false;
	public boolean isShou = true;

	 /**
	  * Each pass holds the holder lock: it sets isDrawing, locks the canvas, draws, and posts the
	  * canvas in finally. The sleep comes after the lock is released. The catch also clears
	  * isDrawing, so clearResource is not left waiting after a failed frame.
	  */
	 @Override
	 public void run() {
		 while (mIsRunning) {
		        synchronized (mSurfaceHolder) {
		            try {
		            	isDrawing = true;
		            	mCanvas = mSurfaceHolder.lockCanvas();			            	
		            	try {
		            		draw();
		            	} finally {
		            		if(mCanvas!=null)
		            			mSurfaceHolder.unlockCanvasAndPost(mCanvas);
		            	}
		            	isDrawing = false;
		            }catch(Exception e){
		            	isDrawing = false;
		            	e.printStackTrace();
		        	}
		        }
		        try{
		            Thread.sleep(sleepTime);
		        }	catch (InterruptedException e) {
		        	e.printStackTrace();
		        }
		    }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
	/**
	 * Volatile because it is written by the render thread and read by clearResource on another
	 * thread.
	 */
	volatile boolean isDrawing = false;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 // A new render thread starts each time the surface is created.
		 mIsRunning = true;
		 mThread = new Thread(this);
		 mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends after its current frame, and background music stops with the surface.
		mIsRunning = false;
		mSoundManager.stopBackMusic();
		
	}
}
