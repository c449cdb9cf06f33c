package com.zalbera.read.sns.view.v2;

import android.content.Context;

import com.zalbera.read.R;

/**
 * The Sina Weibo sign-in page, a second-level page with the back button.
 */
public class SNSSniaAuthoView extends SNSBaseView {

	public SNSSniaAuthoView(Context context) {
		super(context, R.layout.sns_sina_autho);
		this.initView();
	}

	public void initView() {
		super.initView();
		this.grade = 2;
		this.isShowTopChannel = false;
		this.isShowTopBackButton = true;
	}
}
