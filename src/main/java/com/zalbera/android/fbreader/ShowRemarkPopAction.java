/*
 * Shows a floating remark bubble over the reading page, with an arrow pointing at the remark's
 * position. The constructor inflates the bubble once, adds it hidden to the root RelativeLayout
 * and loads the open and close animations. run stores the remark text, an anchor Y and an arrow X,
 * copies the activity's typefaces, then calls showPopupWindow. showPopupWindow sizes the text box
 * from an estimated line count, places the bubble above or below the anchor with the matching
 * arrow, and plays the open animation. closePopupWindow hides the bubble on the UI thread, and
 * isShow and isShowing both report its visibility.
 */
package com.zalbera.android.fbreader;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.fbreader.fbreader.FBView;
import com.zalbera.read.R;
import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.reader.theme.ThemeMgr;

public class ShowRemarkPopAction extends FBAndroidAction{
	
	/**
	 * The single bubble view, reused for every remark; it is only moved and resized, never
	 * inflated again.
	 */
	final View note_view; 
	private FBReader baseActivity;
	private View rootView;
	private Animation animation_open,animation_close;
	private final int LINE_COUNT_MIN = 3;
	private final int LINE_COUNT_MAX = 5;
	private final int LINE_SPACE = 8;  //间距
	private final int NORMAL_NOTE_WIDTH = 422; //宽度
	private final int NOTE_TEXT_SIZE = 16; //文本大小
	private Typeface tf_kt = null;
	private Typeface tf_lth = null;
	private String remarkContent;
	private int positionY;
	private int arrowPostionX;
	private FBView fbview;
	public int textMarginLeft, textMarginRight,textMarginTop,textMarginBottom;

	ShowRemarkPopAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		this.baseActivity = baseActivity;
		// The bubble is attached only when the activity has this root view, which must be a
		// RelativeLayout for the cast below; it starts GONE so it takes no space until shown.
		rootView = baseActivity.findViewById(R.id.root_view_book);
		note_view = LayoutInflater.from(baseActivity).inflate(
				R.layout.reader_lookremark, null);
		if (rootView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 0;
			params.topMargin = 0;
			((RelativeLayout) rootView).addView(note_view, params);
			note_view.setVisibility(View.GONE);
		}
		initAnim();
	}
	
	private void initAnim() {
		animation_open = AnimationUtils.loadAnimation(baseActivity,R.anim.reader_pop_enter);
		animation_close = AnimationUtils.loadAnimation(baseActivity,R.anim.reader_pop_exit);	
	}
	
	@Override
	protected void run(Object... params) {
		fbview = Reader.getTextView();
		// The values are taken only when exactly three are passed (String, Integer, Integer);
		// otherwise the previous remark and position are reused.
		if (params != null && params.length == 3) {
			this.remarkContent = (String) params[0];
			this.positionY = (Integer) params[1];
			this.arrowPostionX = (Integer) params[2];
		}
		tf_kt = baseActivity.tf_kt;
		tf_lth = baseActivity.tf_lth;
		showPopupWindow();
	}
	
	public void closePopupWindow() {
		// Posted to the UI thread because views may only be changed there, so callers on other
		// threads can close the bubble.
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				note_view.startAnimation(animation_close);
				note_view.setVisibility(View.GONE);
			}
		});
	}
	
    public boolean isShow() {
        return ((note_view != null && note_view.getVisibility() == View.VISIBLE));
    }

	public void showPopupWindow() {
		textMarginLeft = Util.dip2px(baseActivity, 13);
		textMarginRight = Util.dip2px(baseActivity, 16);
		textMarginTop = Util.dip2px(baseActivity, 24);
		textMarginBottom = Util.dip2px(baseActivity, 14);
		int arrowWidth = Util.dip2px(baseActivity, 26);
		
		final TextView view_bg = (TextView) note_view.findViewById(R.id.looknote_ll); // 背景框
		ScrollView noteScroll = (ScrollView) note_view.findViewById(R.id.notetext_ScrollView);
		final TextView view_text = (TextView) note_view.findViewById(R.id.pop_note_tv); // 内部文字
		
		ImageView arrow_down = (ImageView) note_view.findViewById(R.id.arrow_down); //箭头朝下
		ImageView arrow_up = (ImageView) note_view.findViewById(R.id.arrow_up); //箭头朝上
		
		//初始化主题颜色
		ReadTheme theme = ThemeMgr.getTheme();
		view_text.setTextColor(theme.pop_note_textColor);
		
		//把滚动条拖到头部
		noteScroll.scrollTo(0, 0);
		
		// Prefers tf_kt if it measures a positive font height, else tf_lth under the same test; if
		// neither passes, the TextView keeps its current typeface.
		if (tf_kt != null) {
			if (getFontHeight(tf_kt) > 0) {
				view_text.setTypeface(tf_kt);
			} else if (tf_lth != null && getFontHeight(tf_lth) > 0) {
				view_text.setTypeface(tf_lth);
			}
		} else if (tf_lth != null && getFontHeight(tf_lth) > 0) {
			view_text.setTypeface(tf_lth);
		}
		
		arrow_down.setImageResource(theme.reader_remark_pop_arrow_down);
		arrow_up.setImageResource(theme.reader_remark_pop_arrow_up);
		view_bg.setBackgroundResource(theme.reader_remark_pop_mid);
		
		//拉伸popup背景框
		int fwidth = baseActivity.getResources().getDisplayMetrics().widthPixels;
		// Scales a 422-wide design box to the screen's 480-based width, e.g. a 1080 px screen
		// gives 1080 * 422 / 480 = 949 px.
		final int textShowWidth = fwidth * NORMAL_NOTE_WIDTH / 480;
		int textSize = NOTE_TEXT_SIZE;
		if (remarkContent != null) {
			final String strNote = remarkContent;
			view_text.setText(strNote);
			int width = (int)Util.getStringWidthByTextSize(strNote, textSize); // 字宽
			// Line count is the ceiling of text width over box width, at least 1: e.g. 2000 / 949
			// gives 2 with a remainder, so 3 lines.
			int lineCount = 0;
			// 行数
			if(width < textShowWidth)lineCount = 1;
			else if(width % textShowWidth == 0)lineCount = width / textShowWidth;
			else lineCount = width / textShowWidth + 1;
			//经过这一步后，才计算出了lineCount
			view_text.setWidth(textShowWidth);
			
			int textHeiht = (int) (Util.getTextHeightByTextSize(textSize) * baseActivity.getResources().getDisplayMetrics().density);
			int lineSpace = Util.dip2px(baseActivity, LINE_SPACE); // 行间距
			//调整弹出框大小
			int textShowHeight;
			// Height is clamped to 3 through 5 lines, with spacing only between lines: with a text
			// height of 40 and spacing of 16, one line still gets (40 + 16) * 3 - 16 = 152, and 7
			// lines get (40 + 16) * 5 - 16 = 264.
			if(lineCount < LINE_COUNT_MIN)textShowHeight = (textHeiht + lineSpace) * LINE_COUNT_MIN - lineSpace;
			else if(lineCount >= LINE_COUNT_MIN && lineCount < LINE_COUNT_MAX)textShowHeight = (textHeiht + lineSpace) * lineCount - lineSpace;
			else textShowHeight = (textHeiht + lineSpace) * LINE_COUNT_MAX - lineSpace;
			// Uses the 24dp top and 14dp bottom margins set at the start. Both branches below
			// overwrite them with 10dp afterwards, so this order sets the outer height before the
			// inner scroll margins change.
			int popHeiht = textMarginTop + textShowHeight + textMarginBottom;
			
			int popWidth = textShowWidth;
			RelativeLayout.LayoutParams imageLay = (RelativeLayout.LayoutParams) view_bg.getLayoutParams();
			imageLay.width = popWidth;
			imageLay.height = popHeiht;
			view_bg.setLayoutParams(imageLay);
			
			//左右居中
			DisplayMetrics dm = baseActivity.getResources().getDisplayMetrics() ;
			// Centres the bubble horizontally on the screen, whatever the anchor's X.
			int positionX = (dm.widthPixels - popWidth)/2;
			
			// If the anchor Y is smaller than the bubble height, there is no room above it. The
			// bubble then goes 30dp below the anchor with the up arrow. Otherwise its bottom sits
			// 15dp above the anchor with the down arrow.
			int positionY;
			//上方or下方
			if(this.positionY < popHeiht){
				//调整箭头位置
				arrow_down.setVisibility(View.GONE);
				arrow_up.setVisibility(View.VISIBLE);
				
				positionY = this.positionY + Util.dip2px(baseActivity, 30);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = textShowWidth;
				params.height = textShowHeight;
				textMarginTop = Util.dip2px(baseActivity, 10);
				textMarginBottom = Util.dip2px(baseActivity, 10);
				params.setMargins(textMarginLeft, textMarginTop, textMarginRight, textMarginBottom);
				params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.looknote_ll);//矩形位置的参数设置
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.looknote_ll);
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.looknote_ll);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.looknote_ll);
				noteScroll.setLayoutParams(params);
				
				//调整箭头的位置
				RelativeLayout.LayoutParams params_arrow = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Centres the arrow on arrowPostionX relative to the bubble's left edge, then
				// clamps it to at least 10dp and at most popWidth - arrowWidth - 13dp, so it stays
				// on the box even for anchors near the screen edges.
				int lMargin = Math.max(arrowPostionX - positionX - arrowWidth / 2, Util.dip2px(baseActivity, 10));
				lMargin = Math.min(lMargin, (popWidth - arrowWidth) - Util.dip2px(baseActivity, 13));
				params_arrow.leftMargin = lMargin;
				arrow_up.setLayoutParams(params_arrow);
			}else{
				//向上调整,popup上移和往下调整的算法不同
				arrow_down.setVisibility(View.VISIBLE);
				arrow_up.setVisibility(View.GONE);
				positionY = this.positionY - (popHeiht + Util.dip2px(baseActivity, 15));
			
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = textShowWidth;
				params.height = textShowHeight;
				textMarginTop = Util.dip2px(baseActivity, 10);
				textMarginBottom = Util.dip2px(baseActivity, 10);
				params.setMargins(textMarginLeft, textMarginTop, textMarginRight, textMarginBottom);
				params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.looknote_ll);//矩形位置的参数设置
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.looknote_ll);
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.looknote_ll);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.looknote_ll);
				noteScroll.setLayoutParams(params);
							
				RelativeLayout.LayoutParams params_arrow = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				
				int lMargin = Math.max(arrowPostionX - positionX - arrowWidth / 2, Util.dip2px(baseActivity, 10));
				lMargin = Math.min(lMargin, (popWidth - arrowWidth) - Util.dip2px(baseActivity, 13));
				params_arrow.leftMargin = lMargin;
				// The down arrow is placed below the background and pulled up 10dp so it overlaps
				// the box's lower border.
				params_arrow.topMargin = -Util.dip2px(baseActivity, 10);
				params_arrow.addRule(RelativeLayout.BELOW, R.id.looknote_ll);//位置的参数设置
				arrow_down.setLayoutParams(params_arrow);
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = positionX;
			// Clamped to 0 so the bubble never starts above the top of the root view.
			positionY = Math.max(0, positionY);
			params.topMargin = positionY;
			note_view.setLayoutParams(params);  
			note_view.setVisibility(View.VISIBLE);  
			note_view.startAnimation(animation_open);	// 增加动画面
			rootView.invalidate();
		}
	}
	
	/**
	 * Measures ascent-to-descent with a fresh Paint's default text size. The caller only tests the
	 * result for being positive, to check that the typeface yields usable metrics.
	 */
	private int getFontHeight(Typeface tf) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(tf);
		Paint.FontMetrics fm = p.getFontMetrics();
		int height =  (int) Math.ceil(fm.descent - fm.ascent);
		return height;
	}

	/**
	 * Same visibility test as isShow.
	 */
	public boolean isShowing() {
		return note_view != null && note_view.getVisibility() == View.VISIBLE;
	}
}
