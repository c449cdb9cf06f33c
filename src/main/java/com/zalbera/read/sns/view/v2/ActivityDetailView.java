/*
 * Screen built from a test item layout with a blue background; loadData puts a fixed label into
 * its name TextView. initView sets menuIndex to 0 and grade to 2 after the base setup, and the
 * other lifecycle methods do nothing.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zalbera.read.R;

/**
 * @TODO 活动详情页面
 * 
 * 
 */
public class ActivityDetailView extends SNSBaseView {
	TextView view;

	public ActivityDetailView(Context context) {
		super(context, R.layout.sns_v2_test_item);
		this.initView();

	}

	@Override
	public void finishView() {

	}

	@Override
	public void initView() {
		super.initView();
		menuIndex=0;
		this.grade = 2;
		view = (TextView) this.contentView.findViewById(R.id.name);
		contentView.setBackgroundColor(Color.BLUE);
	}

	@Override
	public void loadData() {
		view.setText("界面1");
	}

	@Override
	public void resetView() {

	}
}
