/*
 * Schedules or cancels a delayed rest-reminder message on the Handler passed in, based on a stored
 * minutes value.
 */
package com.zalbera.android.fbreader;

import android.os.Handler;
import android.os.Message;

import com.zalbera.fbreader.fbreader.FBReaderApp;
import com.zalbera.zlibrary.core.options.ZLIntegerOption;

/**
 * 定时休息精灵
 */
class RestReminderAction extends FBAndroidAction {
	public static final int MSG_SHOULD_REST=5;
	private Handler mHandler;
	private long tm=0L;
	private Message msg;

	RestReminderAction(FBReader baseActivity, FBReaderApp fbreader,Handler mmHandler) {
		super(baseActivity, fbreader);
		mHandler = mmHandler;
	}

	@Override
	protected void run(Object... params) {
		// The option holds minutes and defaults to 0. Zero cancels any pending reminder; 30 sends
		// MSG_SHOULD_REST after 30*60000 = 1,800,000 ms.
		ZLIntegerOption RestReminder= new ZLIntegerOption("RestReminder", "RestReminder", 0);
		int mvelocity=RestReminder.getValue();

		msg=new Message();

		if(mvelocity==0){
			mHandler.removeMessages(MSG_SHOULD_REST);
		}else{
			// Removing first means each run restarts the timer instead of queueing a second
			// message.
			mHandler.removeMessages(MSG_SHOULD_REST);
			mHandler.sendEmptyMessageDelayed(MSG_SHOULD_REST, mvelocity*(60*1000));
		}
	}

}
