/*
 * Draws page-indicator dots for a gallery. init creates one ImageView per screen, and the
 * gallery's scroll callback marks the dot for the current screen as selected, with the others
 * cleared, updating an optional page label.
 */
package com.zalbera.read.sns.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.read.R;

/**
 * 画廊中分屏的控制视图
 */
public class PageControlView extends LinearLayout implements SNSGallery.ScrollToScreenCallback{

	/**
	 * Set by init, and must be set before generatePageControl creates child views.
	 */
	private Context context;
	//控制间距
	private int margin = 0;

	public PageControlView(Context context) {
		super(context);
	}

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * Expects every child to be an ImageView. The label is set only when screen matches a child
	 * index, so an out-of-range screen clears every dot.
	 */
	@Override
	public void callback(int screen,TextView pageText,String indexText) {
		TW.log("PageControlView", "" + screen);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView)getChildAt(i);
			if(screen == i){
				if(pageText!=null){
					pageText.setText(indexText);
				}
				imageView.setSelected(true);
			}else{
                imageView.setSelected(false);
			}
		}
	}

	/**
	 * 初始化上下文和分屏数
	 *
	 * @param c
	 * @param screenCount
	 */
	public void init(Context c, int screenCount){
		// Must come before generatePageControl, which builds its views with this context.
		context = c;
		generatePageControl(screenCount);
	}

	//添加点到布局中，pageSize为图片数,控制PageControl数
	private void generatePageControl(int pageSize) {
		//如果已存在子View，则移除
		if (getChildCount() > 0)
			removeAllViews();
		//添加pageSize个子view
		for (int i = 0; i < pageSize; i++) {
			// Each dot has margin on both sides and a left padding from Util.dip2px(context,
			// 5.0F).
			ImageView imageview = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = margin;
			imageview.setLayoutParams(layoutParams);
			//设置初始状态的图片
			imageview.setImageResource(R.xml.sns_v2_page_point);
			//设置子view的padding
            imageview.setPadding(Util.dip2px(context, 5.0F), 0, 0, 0);
            addView(imageview);
		}
	}
}
