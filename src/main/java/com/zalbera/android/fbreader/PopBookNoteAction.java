/*
 * Shows a popup with the note text of a tapped text selection, placed above or below that
 * selection. run takes the selection and the note from its arguments. showPopBookNote copies the
 * activity's two typefaces and calls initPopupWindow. initPopupWindow measures the text, sizes the
 * background and scroll view, and shows a PopupWindow anchored to the book's root view. The window
 * is kept in a field, so closePopupWindow and isShow act on the last one shown, and each new call
 * dismisses any popup still on screen.
 */
package com.zalbera.android.fbreader;

import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.fbreader.library.Note;
import com.zalbera.read.R;
import com.zalbera.reader.theme.ThemeMgr;
import com.zalbera.zlibrary.text.view.ZLTextSelection;

/**
 * 点击划线的笔记，弹出笔记内容
 *
 */
public class PopBookNoteAction extends FBAndroidAction {
	
    /**
     * rootView is looked up once here and serves as the anchor for every later showAtLocation
     * call.
     */
    PopBookNoteAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
        this.baseActivity = baseActivity;
        this.fbreader = fbreader;
        rootView = baseActivity.findViewById(R.id.root_view_book);
    }
	
	private android.widget.PopupWindow popupWindow;
	private View rootView;
	private FBReader baseActivity;
	private FBView fbview;
	private ZLTextSelection zlText;
	private Note note;
	private FBReaderApp fbreader;
	
	/**
	 * The visible text height is held between these two line counts; longer notes scroll inside
	 * the ScrollView.
	 */
	private final int LINE_COUNT_MIN = 3;
    private final int LINE_COUNT_MAX = 5;
    /**
     * LINE_SPACE is in dp and is converted to pixels before use.
     */
    private final int LINE_SPACE = 8;
    /**
     * Text width on a 480-pixel reference screen, scaled to the real width: on a 720 px screen the
     * text area is 720*422/480 = 633 px.
     */
    private final int NORMAL_NOTE_WIDTH = 422;
    /**
     * Size passed to the Util measuring helpers, not applied to the TextView itself.
     */
    private final int NOTE_TEXT_SIZE = 16;

	/**
	 * These margins are set to dp-converted pixels by initPopupWindow; top and bottom are
	 * overwritten again by whichever placement branch runs.
	 */
	public int textMarginLeft;// 文字距离弹出框left的距离
	public int textMarginRight;
	public int textMarginTop;
	public int textMarginBottom;

    private String noteContext = null;
    private Typeface tf_kt = null,tf_lth=null;

    /**
     * If the asset cannot be loaded, the exception is logged and tf_kt keeps its previous value.
     */
    private void loadFont() {
    	try {
    		tf_kt = Typeface.createFromAsset(baseActivity.getApplicationContext()
                    .getAssets(), "fontType/FZXKTJW.ttf");
		} catch (Exception e) {
			e.printStackTrace();
			TW.log(this.getClass().getSimpleName(), e.getMessage());
		}
    }

	
	@Override
	protected void run(Object... params) {
		fbview = Reader.getTextView();
		// Only a two-element argument array replaces the stored selection and note; with any other
		// arguments the previous ones are reused.
		if (params != null && params.length == 2) {
			zlText = (ZLTextSelection) params[0];
			note = (Note)params[1];
		}
		
		showPopBookNote();
	}
	
	public void showPopBookNote() {
		// The typefaces are read from the activity on every show, so a font the activity loads
		// later is picked up.
		tf_kt = baseActivity.tf_kt;
		tf_lth = baseActivity.tf_lth;
		initPopupWindow();
	}
	
	public void closePopupWindow() {
		if(popupWindow!=null&&popupWindow.isShowing())
			popupWindow.dismiss();
	}
	
	public boolean isShow(){
		return popupWindow!=null?popupWindow.isShowing():false;
	}
	
	public void initPopupWindow() {
		textMarginLeft = Util.dip2px(baseActivity, 13);
		textMarginRight = Util.dip2px(baseActivity, 16);
		textMarginTop = Util.dip2px(baseActivity, 24);
		textMarginBottom = Util.dip2px(baseActivity, 14);

		// Dismissing first keeps at most one note popup on screen.
		if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
		}
		
		// Only the selection's vertical extent matters; it decides whether the popup goes above or
		// below.
		Point point_start = new Point(0,zlText.getTopY());
		Point point_end = new Point(0,zlText.getBottomY());
		
		LayoutInflater inflater = LayoutInflater.from(baseActivity);
		View note_view = inflater.inflate(R.layout.reader_looknotecontent,null);
		TextView view_bg = (TextView)note_view.findViewById(R.id.looknote_ll);
		ScrollView noteScroll = (ScrollView)note_view.findViewById(R.id.notetext_ScrollView);
			
			TextView view_text = (TextView)note_view.findViewById(R.id.pop_note_tv);
			
		
		view_text.setTextColor(ThemeMgr.getTheme().pop_note_textColor);
		// tf_kt is preferred if its measured font height is positive; otherwise tf_lth is used
		// under the same test; if neither passes, the default typeface stays.
		if(tf_kt != null){
			if (Util.getFontHeight(tf_kt)>0) {
				view_text.setTypeface(tf_kt);
			} else if (tf_lth != null && Util.getFontHeight(tf_lth)>0) {
                view_text.setTypeface(tf_lth);
            }
		}else{
			if (tf_lth != null && Util.getFontHeight(tf_lth)>0) {
                view_text.setTypeface(tf_lth);
            }
		}
		
		int fwidth = baseActivity.getScreen_width();
        int textShowWidth = fwidth*NORMAL_NOTE_WIDTH/480;
        int textSize = NOTE_TEXT_SIZE;
		if (zlText != null) {
		String strNote = zlText.getNoteContent();
		view_text.setText(strNote);
			// The line count is the measured width divided by the text width, rounded up: 1300/633
			// gives 2 remainder 34, so 3 lines; 1266 divides exactly, so 2 lines.
			int width =(int)Util.getStringWidthByTextSize(strNote,textSize);
			int lineCount;
	          if(width<textShowWidth){
	          	lineCount = 1;
	          }else{
	          	if(width%textShowWidth == 0){
	          		lineCount = width/textShowWidth; 
	          	}else{
	          		lineCount = width/textShowWidth +1;
	          	}
			}

			view_text.setWidth(textShowWidth);
			
			// Line height in pixels, scaling the helper's value by the screen density.
			int textHeiht = (int)(Util.getTextHeightByTextSize(textSize)*baseActivity.getResources().getDisplayMetrics().density);
			int lineSpace = Util.dip2px(baseActivity, LINE_SPACE);
			// The height counts one spacing fewer than lines. With line height 40 and spacing 16,
			// one line clamps up to 56*3-16 = 152 and seven lines clamp down to 56*5-16 = 264.
			int textShowHeight;
			// 显示行数限制在LINE_COUNT_MIN到LINE_COUNT_MAX之间
	        if(lineCount<LINE_COUNT_MIN){
	                    	textShowHeight = ((textHeiht+lineSpace)*LINE_COUNT_MIN-lineSpace);
	                    }else if(lineCount>=LINE_COUNT_MIN&&lineCount<LINE_COUNT_MAX){
	                    	textShowHeight = ((textHeiht+lineSpace)*lineCount-lineSpace);
	                    }else{
	                    	textShowHeight = ((textHeiht+lineSpace)*LINE_COUNT_MAX-lineSpace); 
	                    }
	         // 阻止透传
	        	view_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
	        	note_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
	        	// A new window is built on every call, wrapping the freshly inflated view.
	        	popupWindow = null;
	        	popupWindow = new android.widget.PopupWindow(note_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        	// The popup height is the text height plus the margins above and below it.
	        	int popHeiht = textMarginTop + textShowHeight +textMarginBottom;

	        	int popWidth = textShowWidth;
	        	
	        	// The looknote_ll TextView is the popup background, so its size sets the popup's
	        	// size.
	        	RelativeLayout.LayoutParams imageLay = (LayoutParams) view_bg.getLayoutParams(); // 取控件textView当前的布局参数
	        	imageLay.width = popWidth;
	        	imageLay.height = popHeiht;
				view_bg.setLayoutParams(imageLay);
				
				int popupX=( baseActivity.getResources().getDisplayMetrics().widthPixels- popWidth)/2;
				
				int positionY;
				// If the selection's top is closer to the screen top than the popup is tall, the
				// popup goes 10dp below the selection's bottom. Otherwise it goes above, ending at
				// the selection's top. With popHeiht 300, topY 200 places it below and topY 500
				// places it at y 200.
				if(point_start.y<(popHeiht)){
					view_bg.setBackgroundResource(ThemeMgr.getTheme().reader_readnote_bg_up);
					 positionY = point_end.y+Util.dip2px(baseActivity, 10);
					 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					 params.width = textShowWidth;
				     params.height = textShowHeight;
				     // Each branch overwrites the margin fields, so after a call they hold the
				     // values of the placement that was chosen.
				     textMarginTop = Util.dip2px(baseActivity, 24);
					 textMarginBottom = Util.dip2px(baseActivity, 14);
					 params.setMargins(textMarginLeft, textMarginTop, textMarginRight, textMarginBottom);
					 // The scroll view is pinned to all four edges of the background and then
					 // inset by the margins, so the text stays inside it.
					 params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.looknote_ll);
		             params.addRule(RelativeLayout.ALIGN_LEFT,R.id.looknote_ll);
		              params.addRule(RelativeLayout.ALIGN_TOP,R.id.looknote_ll);
		             params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.looknote_ll);
		             noteScroll.setLayoutParams(params);
				}else{
					view_bg.setBackgroundResource(ThemeMgr.getTheme().reader_readnote_bg_down);
					positionY = point_start.y-(popHeiht);
					 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					 params.width = textShowWidth;
				     params.height = textShowHeight;
				     textMarginTop = Util.dip2px(baseActivity, 10);
					 textMarginBottom = Util.dip2px(baseActivity, 28);
					 params.setMargins(textMarginLeft, textMarginTop, textMarginRight, textMarginBottom);
					 params.addRule(RelativeLayout.ALIGN_RIGHT,R.id.looknote_ll);
		             params.addRule(RelativeLayout.ALIGN_LEFT,R.id.looknote_ll);
		              params.addRule(RelativeLayout.ALIGN_TOP,R.id.looknote_ll);
		             params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.looknote_ll);
		             noteScroll.setLayoutParams(params);
				}
				popupWindow.setBackgroundDrawable(new BitmapDrawable());//响应BACK事件
				// With a background drawable set, outside touches enabled and focus on, a tap
				// outside the popup dismisses it.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
			    popupWindow.setAnimationStyle(R.style.PopupAnimation);
				
				// Gravity TOP with CENTER_HORIZONTAL makes positionY an offset from the top of the
				// window and keeps the popup centred with x 0.
				popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, positionY);
				popupWindow.update();
		}
	}	
}
