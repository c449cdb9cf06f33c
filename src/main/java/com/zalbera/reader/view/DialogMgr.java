/*
 * Holds at most one dialog at a time in the public dialog field, built on demand as a system
 * alert, a custom-layout dialog, a full-screen view dialog or a custom progress dialog. Each show
 * method first calls dismissDialog, which closes and clears the current dialog, then builds a new
 * one and shows it. The custom and progress variants override dismiss to call the shared
 * ProgressDialogCloseListener, if set, before closing, and they filter keys by isAllowClose.
 * contentView and messageView are written from the dialogs' onCreate, so they hold values only
 * once a dialog has been shown.
 */
package com.zalbera.reader.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalbera.read.R;
import com.zalbera.read.sns.common.ProgressDialogCloseListener;

public class DialogMgr {
	public Dialog dialog = null;
	private View contentView;
	private ProgressDialogCloseListener dialogCloseListener;
	private TextView messageView;// for ProgressDialog

	public void showSysDialog(Context context, int iconId, String title, String message, View view,
			String button1_text, DialogInterface.OnClickListener btn1_listener, String button2_text,
			DialogInterface.OnClickListener btn2_listener, String button3_text,
			DialogInterface.OnClickListener btn3_listener, DialogInterface.OnKeyListener onkeyListener) {

		dismissDialog();
		// dismissDialog clears the field, so a new dialog is built here with the current content,
		// buttons and listeners.
		if (dialog == null) {
			AlertDialog alertdialog = new AlertDialog.Builder(context).create();
			// An iconId of -1 means no icon, and a null title, message, view or button text leaves
			// that part out, so three null button texts give a dialog without buttons.
			if (iconId != -1) {
				alertdialog.setIcon(iconId);
			}
			if (title != null) {
				alertdialog.setTitle(title);
			}
			if (message != null) {
				alertdialog.setMessage(message);
			}
			if (view != null) {
				alertdialog.setView(view);
			}
			if (button1_text != null) {
				// button1, button2 and button3 fill the positive, neutral and negative slots in
				// that order.
				alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, button1_text, btn1_listener);
			}
			if (button2_text != null) {
				alertdialog.setButton(DialogInterface.BUTTON_NEUTRAL, button2_text, btn2_listener);
			}
			if (button3_text != null) {
				alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, button3_text, btn3_listener);
			}
			if (onkeyListener != null) {
				alertdialog.setOnKeyListener(onkeyListener);
			}
			dialog = alertdialog;
		}
		dialog.show();
	}

	public void showCustomDialog(Context context, final int custom_layoutId, final boolean isAllowClose) {
		dismissDialog();
		if (dialog == null) {
			dialog = new Dialog(context, R.style.customDialog) {
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					// The inflated layout is stored in the manager's contentView, so
					// getContentView returns it only after this dialog has been created.
					contentView = getLayoutInflater().inflate(custom_layoutId, null);
					getWindow().setContentView(contentView);
				}

				/**
				 * block back and menu keys unless closing is allowed
				 **/
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Returning false without calling super keeps back and menu from the dialog's
					// default handling, so the user cannot close it with back.
					if (!isAllowClose && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU))
						return false;
					return super.onKeyDown(keyCode, event);
				}

				public void dismiss() {
					if (getDialogCloseListener() != null)
						getDialogCloseListener().closeDialogAction();
					super.dismiss();
				}
			};
		}
		dialog.show();
	}

	public void showCustomDialog(Context context, final View view, final boolean isAllowClose) {
		dismissDialog();
		if (dialog == null) {
			dialog = new Dialog(context, R.style.customDialog) {

				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					getWindow().setContentView(view);
					// Sizes the window to the full display width and height in pixels, so the
					// passed view fills the screen.
					WindowManager.LayoutParams layp = getWindow().getAttributes();
					DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
					layp.width = dm.widthPixels;
					layp.height = dm.heightPixels;
					getWindow().setAttributes(layp);
				}

				/**
				 * block back and menu keys unless closing is allowed
				 **/
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					if (!isAllowClose && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU))
						return false;
					return super.onKeyDown(keyCode, event);
				}

				@Override
				public void dismiss() {
					if (getDialogCloseListener() != null)
						getDialogCloseListener().closeDialogAction();
					super.dismiss();
				}

			};
		}
		dialog.show();
	}

	public Dialog showCustomProgressDialog(Context context, final int custom_layoutId, final boolean isAllowClose) {
		dismissDialog();
		if (dialog == null) {
			dialog = new ProgressDialog(context) {
				protected void onCreate(Bundle savedInstanceState) {
					contentView = getLayoutInflater().inflate(custom_layoutId, null);
					getWindow().setContentView(contentView);
				}

				public boolean dispatchKeyEvent(KeyEvent event) {
					// On key down, back passes through only when isAllowClose is true and home
					// always passes. Every other key is consumed by returning true, so a volume
					// key press, for example, does nothing. Key up and other actions go to the
					// default handling.
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) ? (isAllowClose)
								: (event.getKeyCode() == KeyEvent.KEYCODE_HOME))
							return super.dispatchKeyEvent(event);
						else
							return true;
					return super.dispatchKeyEvent(event);
				}

				public void dismiss() {
					if (getDialogCloseListener() != null)
						getDialogCloseListener().closeDialogAction();
					super.dismiss();
				}
			};
		}
		dialog.show();
		return dialog;
	}

	public Dialog showCustomProgressDialog(Context context, final int custom_layoutId, final boolean isAllowClose,
			final String message) {
		dismissDialog();
		if (dialog == null) {
			dialog = new ProgressDialog(context) {
				protected void onCreate(Bundle savedInstanceState) {
					// The layout must contain a TextView with id search_show_msg; it is kept in
					// messageView so setMessage can change the text later.
					setContentView(custom_layoutId);
					messageView = (TextView) findViewById(R.id.search_show_msg);
					messageView.setText(message);
				}

				public boolean dispatchKeyEvent(KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
						if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) ? (isAllowClose)
								: (event.getKeyCode() == KeyEvent.KEYCODE_HOME))
							return super.dispatchKeyEvent(event);
						else
							return true;
					return super.dispatchKeyEvent(event);
				}

				// Writes to the TextView found in onCreate instead of using the default progress
				// message; calls made while messageView is still null are dropped.
				public void setMessage(String msg) {
					if (messageView != null) {
						messageView.setText(msg);
					}
				}

				public void dismiss() {
					if (getDialogCloseListener() != null)
						getDialogCloseListener().closeDialogAction();
					super.dismiss();
				}
			};
		}
		dialog.show();
		return dialog;
	}

	/**
	 * make sure call dismiss method
	 **/
	public void dismissDialog() {
		// Calling dismiss runs the overridden dismiss of the custom dialogs, so the close listener
		// fires here too. The field is cleared even when the dialog was not showing, so every show
		// method builds a fresh dialog.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public ProgressDialogCloseListener getDialogCloseListener() {
		return dialogCloseListener;
	}

	public void setDialogCloseListener(ProgressDialogCloseListener dialogCloseListener) {
		this.dialogCloseListener = dialogCloseListener;
	}
}
