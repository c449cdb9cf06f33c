/*
 * Shows the app's version label and a button that asks VersionUpdateService to check for an
 * update. The constructor builds the base view from the version layout and then calls initView,
 * which binds both widgets. resetView, loadData and finishView do nothing, so this screen fetches
 * no data of its own.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.read.R;
import com.zalbera.read.sns.service.VersionUpdateService;

/**
 * 版本信息页面VIEW，检测更新
 * 
 */
public class AboutView extends SNSBaseView {
	Button checkVersionBtn;
	TextView versionText;
	public AboutView(Context context) {
		super(context, R.layout.sns_v2_version_view);
		this.initView();
	}

	public void initView() {
		super.initView();
		this.grade = 2;
		this.isShowTopChannel = false;
		this.isShowTopBackButton = true;
		checkVersionBtn = (Button) this.contentView.findViewById(R.id.version_checkbtn);
		checkVersionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap starts a new check through the shared VersionUpdateService instance for
				// the current activity; this view keeps no state about the result.
				VersionUpdateService.getInstance(activity).checkUpdate(false);
			}
		});
		versionText=(TextView) this.contentView.findViewById(R.id.version_versiontv);
		// The label is the prefix beta followed by whatever Util.getCurrentVersion returns for the
		// application context.
		String versionVal="beta "+Util.getCurrentVersion(activity.getApplicationContext(), 1);
		versionText.setText(versionVal);
	}

	public void resetView() {
	}

	public void loadData() {
	}

	public void finishView() {
	}

	IViewCallBack versionCallBack = new IViewCallBack() {
		public void loadDataCallBack(Object[] obj) {
			Log.v("返回的resultCode", "");
			String re=(String) obj[0];
		}
		public void loadDataErrorCallback(int code, String message) {
		}
		
	};
}
