/*
 * Placeholder screen for the drift layout: it hides the top menu, selects menu slot 2 and keeps
 * the shared wait dialog, while loading and resetting do nothing.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;

import com.zalbera.read.R;
import com.zalbera.read.sns.common.WaitDialog;

public class DriftView extends SNSBaseView {

	WaitDialog waitDialog;
	
	public DriftView(Context context) {
		super(context, R.layout.sns_v2_drift_back_view);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		isShowTopMenu = false;
		menuIndex = 2;
		waitDialog = WaitDialog.getInstance(activity);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void resetView() {
	}

}
