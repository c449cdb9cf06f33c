/*
 * A LinearLayout control panel that attaches itself to a RelativeLayout and switches between
 * visible and gone. The full constructor inflates either the bottom or the floating panel layout
 * into itself, pins itself to the bottom centre of the parent, and starts hidden. show and hide
 * post the visibility change to the UI thread, so they can be called from any thread. Views passed
 * to the one-argument addView go into the inflated tools_plate container, so both layouts need
 * that id.
 */
package com.zalbera.android.fbreader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbera.read.R;

public class PopupWindow extends LinearLayout {
	public final Activity myActivity;

	public enum Location {
		Bottom,
		Floating,
	}

	public PopupWindow(Activity activity, RelativeLayout root, Location location, boolean fullWidth) {
		super(activity);
		myActivity = activity;

		// The panel does not take focus away from the views beneath it.
		setFocusable(false);

		final LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(location == Location.Bottom
				? R.layout.reader_old_control_panel_bottom : R.layout.reader_old_control_panel_floating,
				this,
				true
		);

		// fullWidth stretches the panel across the parent; otherwise it wraps its content.
		final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);

		root.addView(this, p);

		setVisibility(View.GONE);
	}

	public PopupWindow(Activity activity) {
		super(activity);
		myActivity = activity;
	}

	protected Activity getActivity() {
		return myActivity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// do nothing (do not pass event to the underlying View)
		return true;
	}

	public void show() {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
			}
		});
	}

	public void hide() {
		myActivity.runOnUiThread(new Runnable() {
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void addView(View view) {
		final LinearLayout toolsPlate = (LinearLayout)findViewById(R.id.tools_plate);
		toolsPlate.addView(view);
	}
}
