/*
 * Shows the reader activity's loading view when the action runs. The view is looked up once, in
 * the constructor, so the activity's layout must already be set by then.
 */
package com.zalbera.android.fbreader;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.read.R;
import com.zalbera.zlibrary.ui.android.library.ZLAndroidActivity;

/**
 * 显示loading菊花的Action
 */
public class ShowLoadingAction extends FBAndroidAction {
	
	private ZLAndroidActivity fbReader;
	private RelativeLayout loadingLayout;

	/**
	 * If the activity is null or has no view with this id, loadingLayout stays null and run does
	 * nothing.
	 */
	public ShowLoadingAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
		fbReader = baseActivity;
		if(fbReader!=null){
			if (loadingLayout == null){
				loadingLayout = (RelativeLayout) fbReader.findViewById(R.id.view_loading);
			}
		}
	}

	@Override
	protected void run(Object... params) {
		if(loadingLayout!=null){
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
}
