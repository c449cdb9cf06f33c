package com.zalbera.read.sns.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbera.read.R;

/**
 * Process-wide single wait dialog. It keeps the Context from the first getInstance call and
 * ignores later ones until that activity finishes; the next call then rebuilds it for its own
 * Context.
 */
public class WaitDialog {
	private static WaitDialog instance;
	private static Dialog waitDialog;
	private static Context dialogContext;
	private WaitDialog(Context context){
		waitDialog = new Dialog(context, R.style.waiting_dialog);
		waitDialog.setContentView(R.layout.sns_v2_progress_wait_view);
		waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	}
	public static WaitDialog getInstance(Context context){
		if(instance==null || ((Activity)dialogContext).isFinishing()){
			instance = new WaitDialog(context);
			dialogContext = context;
		}
		// Clears any cancel listener left by an earlier caller, so each caller starts without one.
		waitDialog.setOnCancelListener(null);
		return instance;
	}
	public void show(){
		if(waitDialog!=null){
			waitDialog.show();
		}
	}
	public void hide(){
		if(waitDialog!=null){
			waitDialog.dismiss();
		}
	}
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		waitDialog.setOnCancelListener(listener);
	}
}
