package com.zalbera.read.sns.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The title strip over a ViewFlow: the titles of the pages, a third of the width apart, follow
 * the pages as they scroll, with the current one highlighted and underlined. Tapping the left or
 * right third turns to the previous or next page.
 */
public class TitleFlowIndicator extends TextView implements FlowIndicator {
	private static final int SELECTED_COLOR = Color.WHITE;
	private static final int FOOTER_COLOR = Color.rgb(0xFF, 0xB0, 0x30);

	private ViewFlow viewFlow;
	private TitleProvider titleProvider;
	private int currentPosition = 0;
	private int currentScroll = 0;
	private boolean reOrder = false;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint footerPaint = new Paint();

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		footerPaint.setColor(FOOTER_COLOR);
	}

	public void setTitleProvider(TitleProvider provider) {
		titleProvider = provider;
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void setCurrentPosition(int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	public void setCurrentScroll(int position) {
		currentScroll = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setCurrentScroll(h);
	}

	@Override
	public void onSwitched(View view, int position) {
		setCurrentPosition(position);
	}

	@Override
	public void setReOrder(boolean reOrder) {
		this.reOrder = reOrder;
	}

	@Override
	public boolean isReOrder() {
		return reOrder;
	}

	private int getCount() {
		if (viewFlow == null || viewFlow.getAdapter() == null || titleProvider == null) {
			return 0;
		}
		return viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		int width = getWidth();
		if (count == 0 || width == 0) {
			return;
		}
		int flowWidth = viewFlow.getWidth();
		// the page the strip stands at, with the fraction scrolled past it
		float page = flowWidth > 0 ? (float) currentScroll / flowWidth : currentPosition;
		int selected = Math.round(page);
		float spacing = width / 3f;
		textPaint.setTextSize(getTextSize());
		float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
		for (int i = 0; i < count; i++) {
			float center = width / 2f + (i - page) * spacing;
			if (center < -spacing || center > width + spacing) {
				continue;
			}
			boolean isSelected = i == selected;
			textPaint.setColor(isSelected ? SELECTED_COLOR : getCurrentTextColor());
			textPaint.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			String title = titleProvider.getTitle(i);
			canvas.drawText(title != null ? title : "", center, baseline, textPaint);
			if (isSelected) {
				float half = textPaint.measureText(title != null ? title : "") / 2;
				canvas.drawRect(center - half, getHeight() - 3, center + half, getHeight(), footerPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int position = viewFlow.getSelectedItemPosition();
			if (event.getX() < getWidth() / 3f) {
				viewFlow.snapToPage(position - 1);
			} else if (event.getX() > getWidth() * 2 / 3f) {
				viewFlow.snapToPage(position + 1);
			}
		}
		return true;
	}
}
