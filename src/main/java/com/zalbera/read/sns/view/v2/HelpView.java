/*
 * Second-level help screen with a back button and no channel bar; it puts an inline icon into one
 * help line and clears a shared switch flag when closed.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zalbera.read.R;
import com.zalbera.read.sns.common.GeneralRecorder;

public class HelpView extends SNSBaseView {

	TextView help11;
	
	public HelpView(Context context) {
		super(context, R.layout.sns_v2_help_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		isShowTopChannel = false;
		isShowTopBackButton = true;
		grade = 2;
		help11 = (TextView) contentView.findViewById(R.id.help11);
		help11.setText("点击 ");
		
        Drawable drawable = activity.getResources().getDrawable(R.drawable.sns_v2_help_list_icon);
        // Bounds must be set before the drawable goes into an ImageSpan, or it is drawn with zero
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
        // The text is 点击 and a space, then the [smile] placeholder, then the rest; the span runs
        // from index 3 to 3 + 7 = 10, so the icon replaces the placeholder on screen.
        SpannableString ss = new SpannableString(help11.getText().toString() +
                        "[smile]" + " 返回频道页，选择切换频道");
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, help11.getText().length(), help11.getText().length() +
                        "[smile]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        help11.setText(ss);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void finishView() {
		// Clears GeneralRecorder.isSwitchForbidden before the base class finishes the view.
		GeneralRecorder.isSwitchForbidden = false;
		super.finishView();
	}
	
	@Override
	public void resetView() {
	}

}
