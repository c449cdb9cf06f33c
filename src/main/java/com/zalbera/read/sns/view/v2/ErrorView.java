/*
 * Shows a connection error with a retry button. loadData writes the errorMsg argument into the
 * text view, or the default connect-error string when the arguments are absent or the message is
 * null or empty. Retry hands the same arguments back to the activity so it can reopen the screen
 * that failed.
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbera.read.R;
import com.zalbera.read.sns.activity.Read365Activity;

public class ErrorView extends SNSBaseView {

	/** 重试按钮 */
	private Button reTryButton;

	/** 错误信息 */
	private TextView error_info;

	public ErrorView(Context context) {
		super(context, R.layout.sns_timeout);
		initView();
	}

	public void initView() {
		super.initView();
		reTryButton = (Button) contentView.findViewById(R.id.sns_retry);
		error_info = (TextView) contentView.findViewById(R.id.error_info);
		reTryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index names the screen to reopen, and HotBookListDetailView stores it along
				// with errorMsg before switching here; a missing key reads as 0.
				int index = args.getInt("index");
				((Read365Activity) activity)
						.setMainContent(index, false, args);
			}
		});
	}

	@Override
	public void loadData() {
		String msg = "";
		if (args != null) {
			msg = args.getString("errorMsg");
		}
		if (msg != null && msg.length() > 0) {
			error_info.setText(msg);
		} else {
			error_info.setText(R.string.sns_connect_error);
		}
	}

	@Override
	public void resetView() {
		
	}
}
