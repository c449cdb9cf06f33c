/*
 * Shows a help layout as a translucent, title-less overlay on a semi-transparent black background,
 * and a tap anywhere on it hides the overlay. Builder inflates the given layout resource;
 * getContentView returns that view after create and null before it.
 */
package com.zalbera.read.sns.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.zalbera.read.R;

public class HelpDialog extends Dialog {

	public HelpDialog(Context context, int theme) {
		super(context, theme);
		// Only this constructor sets the popup window animation; the one-argument constructor
		// keeps the default.
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);
		
	}

	
    public HelpDialog(Context context) {
        super(context);
    }
   
    public static class Builder {

        private Context context;
        private int layoutResId;
        private View contentView;

        public Builder(Context context,int layoutResId) {
            this.context = context;
            this.layoutResId=layoutResId;
        }

        public HelpDialog create() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HelpDialog dialog = new HelpDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            contentView = inflater.inflate(layoutResId, null);
			// ARGB colour with alpha 0x88, so the screen behind stays partly visible.
			contentView.setBackgroundColor(Color.parseColor("#88000000"));
            dialog.setContentView(contentView);
            contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// hide, not dismiss, keeps the dialog attached so the same instance can be
					// shown again.
					dialog.hide();
				}
			});
            return dialog;
        }
        public View getContentView() {
            return contentView;
        }
        
    }
}
