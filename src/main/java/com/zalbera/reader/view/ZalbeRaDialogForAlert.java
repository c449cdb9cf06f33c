/*
 * Alert dialog whose content is built by a nested Builder and which closes itself when the hosting
 * FBReader activity reports a size change. Builder setters only store values. create inflates the
 * alert layout, fills in the title, icon, buttons and either a message or a custom view, hides any
 * button without text, and sizes the window. Button clicks call the stored listener and then
 * dismiss. A message wider than 80% of the screen narrows the window to 75% of the screen, and an
 * explicit setDialogWidth value overrides that.
 */
package com.zalbera.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.read.R;
import com.zalbera.reader.interfaces.DialogOnSizeChangedListener;

public class ZalbeRaDialogForAlert extends Dialog implements
		DialogOnSizeChangedListener {

	/**
	 * Registration happens only for an FBReader context; with any other context the dialog is not
	 * dismissed on size changes.
	 */
	public ZalbeRaDialogForAlert(Context context, int theme) {
		super(context, theme);
		if (context != null && (context instanceof FBReader)) {
			((FBReader) context).setDialogOnSizeChangedListener(this);
		}
	}

	public ZalbeRaDialogForAlert(Context context) {
		super(context);
		if (context != null && (context instanceof FBReader)) {
			((FBReader) context).setDialogOnSizeChangedListener(this);
		}
	}

	/**
	 * Any reported size change closes the dialog; the new size itself is ignored.
	 */
	@Override
	public void onDialogSizeChanged(int width, int height) {
		dismiss();

	}

	public static class Builder {
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private Context context;
		private int icon;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * -1 means keep the gravity defined in the layout.
		 */
		private int titleGravity = -1;
		private int msgGravity = -1;

		/**
		 * -1 means no explicit width. This equals MATCH_PARENT, so that value cannot be requested
		 * through setDialogWidth.
		 */
		private int mDialogWidth = -1;

		private DialogInterface.OnCancelListener cancelListener = null;

		public Builder setCancelListener(DialogInterface.OnCancelListener l) {
			cancelListener = l;
			return this;
		}

		public Builder(Context context) {
			this.context = context;
			cancelListener = null;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// getText returns a CharSequence, so this cast needs a plain string resource; styled
			// text is not a String and the cast throws.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 0 leaves the layout's default image.
		 */
		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * A null listener still shows the button with its text, but the builder installs no click
		 * handler.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Message text size in dp, used only for the width estimate.
		 */
		private final int TEXT_MESSAGE_SIZE = 14;

		/**
		 * A message takes precedence: when both a message and a content view are set, the view is
		 * not added.
		 */
		public ZalbeRaDialogForAlert create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ZalbeRaDialogForAlert dialog = new ZalbeRaDialogForAlert(
					context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.public_dialog_alert, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tt = (TextView) layout.findViewById(R.id.title);
			// A null title leaves the title view empty.
			tt.setText(title);
			if (titleGravity != -1) {
				tt.setGravity(titleGravity);
			}

			if (icon != 0) {
				((ImageView) layout.findViewById(R.id.icon))
						.setImageResource(icon);
			}
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								// The listener runs before dismiss, so it still sees the dialog
								// showing.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			if (message != null) {
				TextView txtMsg = ((TextView) layout.findViewById(R.id.message));

				txtMsg.setText(message);
				if (msgGravity != -1) {
					txtMsg.setGravity(msgGravity);
				}

				// Estimated one-line width of the message at 14 dp, plus 32 dp of padding, in
				// pixels.
				int msgWidth = (int) (Util.getStringWidthByTextSize(message,
						Util.dip2px(context, TEXT_MESSAGE_SIZE))
						+ Util.dip2px(context, 32));

				boolean needToLimitWindowWidth = false;
				int dialogWidth = -1;
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				// With a 1080-pixel screen the limit is 864. A message width of 900 sets the
				// window to 810 pixels, while 800 leaves the width alone.
				if (msgWidth > screenWidth * 0.8) {
					needToLimitWindowWidth = true;
					dialogWidth = (int) (screenWidth * 0.75);
				}
				Log.e(getClass().getSimpleName(), "dialog width=" + msgWidth
						+ ", screenWidth = " + screenWidth);
				if (needToLimitWindowWidth) {
					Log.e(getClass().getSimpleName(), "set dialog width="
							+ dialogWidth);
					// Changes the window attributes object before show, so the width takes effect
					// when the dialog appears.
					dialog.getWindow().getAttributes().width = dialogWidth;
				}
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(
						contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			LinearLayout layout2 = ((LinearLayout) layout
					.findViewById(R.id.dialogLayout));

			dialog.setContentView(layout);

			// The cancel listener is installed only when one was set.
			if (cancelListener != null)
				dialog.setOnCancelListener(cancelListener);

			// Applied after the message-based limit, so an explicit width wins:
			// setDialogWidth(600) with a wide message ends at 600.
			if (mDialogWidth != -1) {
				dialog.getWindow().getAttributes().width = mDialogWidth;
			}

			return dialog;
		}

		public Builder setTitleGravity(int titleGravity) {
			this.titleGravity = titleGravity;
			return this;
		}

		public Builder setTextMessageGravity(int msgGravity) {
			this.msgGravity = msgGravity;
			return this;
		}

		public Builder setDialogWidth(int width) {
			mDialogWidth = width;

			return this;
		}
	}
}
