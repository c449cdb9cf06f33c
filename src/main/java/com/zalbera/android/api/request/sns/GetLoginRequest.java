/*
 * Logs a user in. createBody sends the escaped account and a hash of the password, and
 * onReceiveData parses the reply with LoginHandler. On success the private Handler updates the
 * stored UserInfo, sets Constants.CURRENTUSER and then calls the view callback. handleResponseCode
 * keeps the Set-Cookie header of a 200 response in UserRecorder. Failures pass the server's or the
 * transport's code and message to the error callback. All callbacks run on the thread whose Looper
 * was current when the request was constructed.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.HashProcess;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.UserRecorder;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.api.xmlhandler.sns.LoginHandler;

public class GetLoginRequest  extends  SNSBaseRequest {
	private static final String TAG = "GetLoginRequest";
	private String UserAccount;
	private String UserPw;
	private IViewCallBack callBack;
	private LoginHandler xmlhandler;

	public GetLoginRequest(Context context,IViewCallBack callback,String userAccount,String userPw) {
		UserAccount=userAccount;
		// This holds the plain password until createBody replaces it with the hash.
		UserPw=userPw;
		this.context = context;
		this.callBack=callback;
		method = "users/LoginAction.do";
		grade=3;
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("");
		sessionBuffer.append("<LoginActionReq>");
		// Escaping keeps account text from adding elements; for example "a<b&c" becomes
		// "a&lt;b&amp;c".
		sessionBuffer.append("<userAccount>"+escapeXml(UserAccount)+"</userAccount>");
		// The hash overwrites UserPw, so the success handler later stores the hashed value as the
		// password. Each call hashes the current value again, so a second call would hash the
		// hash.
		UserPw=HashProcess.getPwdHashInfo(UserPw);
		sessionBuffer.append("<userHash>"+UserPw+"</userHash>");
		sessionBuffer.append("</LoginActionReq>");
	
		return sessionBuffer.toString().getBytes();
	}

	// escapes XML markup characters so user input cannot alter the request body
	protected static String escapeXml(String value) {
		// A null account stays null and is concatenated as the text "null".
		if (value == null) {
			return null;
		}
		// & is replaced first so that the entities added after it are not escaped again. If it ran
		// last, "<" would become "&amp;lt;". Quotes need no escaping inside element text.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@SuppressWarnings("unused")
	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData"
				+ new String(data));

		// This field is read later by the Handler for resultMsg and userId, so it must be set
		// before the success message is sent.
		xmlhandler = new LoginHandler();

		XMLReader xmlReader = new XMLReader(xmlhandler);

		xmlReader.readXML(data);
		
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
			Log.v("已经登录成功了", "成功了");
		} else {
			// notify the UI controller
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// success
				// The callback gets the server's result message at index 0 and null at index 1.
				Object []obj={xmlhandler.resultMsg, null};
				// The stored user gets the account, hashed password and id and is saved. It becomes
				// Constants.CURRENTUSER before the callback runs, so the callback sees the new
				// current user.
				UserInfo userInfo = database.loadUser();
				userInfo.setUserAccount(UserAccount);
				userInfo.setPassword(UserPw);
				// userId comes from the parsed login reply.
				userInfo.setUserId(xmlhandler.userId);
				database.updateUserInfo(userInfo);
				Constants.CURRENTUSER=userInfo;
				callBack.loadDataCallBack(obj);
				break;
			case 1:// failure
				callBack.loadDataErrorCallback(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only logs; unlike the other requests, the handle is not passed to super.setTaskHandle.
	 */
	@Override
	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log("GetRecommendedBooksRequest", "setTaskHandle");
	}

	@Override
	public void onError(int httpCode, String errorDesc) {
		TW.log("GetRecommendedBooksRequest", "onError");
		sendMessageHandler(httpCode, errorDesc);
	}

	@Override
	public void onTimeOut(int httpCode, String description) {
		TW.log("GetRecommendedBooksRequest", "onTimeOut");
		
		sendMessageHandler(httpCode, description);
	}

	@Override
	public void onConnError(int httpCode, String errorDesc) {
		TW.log("GetRecommendedBooksRequest", "onConnError");
		sendMessageHandler(httpCode, errorDesc);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// The header is read from the inherited connectTask, not from the connectionTask
		// parameter.
		String sessionString = connectTask.getHttpResponse("Set-Cookie");

		// The cookie is stored only when the status is exactly 200 and a Set-Cookie header exists;
		// otherwise the stored cookie is left unchanged.
		if (responseCode == 200 && sessionString != null)
		{

			UserRecorder.getInstance().setCookie(sessionString);

		}
		TW
				.log("GetRecommendedBooksRequest", "handleResponseCode");
		// Returns true in every case, whether or not a cookie was saved.
		return true;
	}

	/**
	 * what is always 1, the failure branch; arg1 carries the code and obj the message.
	 */
	public void sendMessageHandler(int msgWhat,String obj){
		Message msg=new Message();
		msg.arg1=msgWhat;
		msg.obj=obj;
		msg.what=1;
		handler.sendMessage(msg);
	}
}
