package com.weibo.net;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's sign-in listener (see Weibo).
 */
public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
