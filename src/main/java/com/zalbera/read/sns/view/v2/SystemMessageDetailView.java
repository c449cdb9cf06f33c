/*
 * Displays a single system message whose text is passed in through args under the key
 * "Systemcontent".
 */
package com.zalbera.read.sns.view.v2;

import android.content.Context;
import android.widget.TextView;

import com.zalbera.read.R;

public class SystemMessageDetailView extends SNSBaseView {

	private TextView systemMessage;
	
	public SystemMessageDetailView(Context context) {
		super(context, R.layout.sns_message_system_view);
		initView();
	}

	public void initView() {
		super.initView();
		menuIndex=2;
		isShowTopChannel = false;
		isShowTopBackButton = true;
		
		systemMessage = (TextView)contentView.findViewById(R.id.system_message_text);
		
	}

	public void loadData() {
		String systemdetail = "";
		// With no args the text view is set to an empty string rather than keeping the previous
		// message.
		if(args!=null){
			systemdetail = args.getString("Systemcontent");
		}
		systemMessage.setText(systemdetail);
		
	}

	public void resetView() {
		
	}

	public void finishView() {
		
	}
}
