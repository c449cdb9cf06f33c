/*
 * Registers a new account and, on success, makes it the stored current user. createBody hashes the
 * password and sends the account name and the hash as XML. handleResponseCode keeps any Set-Cookie
 * header from a 200 reply in UserRecorder. onReceiveData parses the reply with RegisterHandler and
 * posts either success or the server's code and message to the Handler. On the Handler's thread,
 * success updates the database record and Constants.CURRENTUSER before the view is called back
 * with {resultMsg}.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.HashProcess;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.UserRecorder;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.api.xmlhandler.sns.RegisterHandler;

public class GetRegisterRequest extends SNSBaseRequest {

	private IViewCallBack callBack;
	private String UserAccount;
	private String UserPw;
	private String ConfirmUserPw;

	private RegisterHandler xmlhandler;
	private static final String TAG = "GetRegisterRequest";

	/**
	 * Bound to the Looper of the constructing thread, so the database writes and callbacks below
	 * run there and not on the network thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Object obj[] = new Object[] { xmlhandler.resultMsg };
				// Store the newly registered account as the current user
				UserInfo user = database.loadUser();
				// The saved password is whatever UserPw holds at this point. Once createBody has
				// run, that is the hash.
				user.setUserAccount(UserAccount);
				user.setPassword(UserPw);
				// userId comes from the parsed reply, so this branch depends on onReceiveData
				// having set xmlhandler first.
				user.setUserId(xmlhandler.userId);
				database.updateUserInfo(user);
				// Assigned after updateUserInfo, so the global current user matches the saved
				// record before the view hears of success.
				Constants.CURRENTUSER = user;
				
				callBack.loadDataCallBack(obj);
				break;
			case 1:
				int sendMsgCallBack = msg.arg1;
				String msgText = (String) msg.obj;
				callBack.loadDataErrorCallback(sendMsgCallBack, msgText);
				break;

			default:
				break;
			}
		}

	};

	public GetRegisterRequest(Context context, IViewCallBack callBack,
			String UserAccount, String UserPw, String ConfirmUserPw) {
		this.UserAccount = UserAccount;
		this.UserPw = UserPw;
		this.ConfirmUserPw = ConfirmUserPw;
		this.context = context;
		this.callBack = callBack;
		this.method = "users/RegisterAction.do";
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// Replaces the field itself, not a local copy, so every later read of UserPw, including
		// the success handler, sees the hash.
		UserPw = HashProcess.getPwdHashInfo(this.UserPw);
		// Only the account name goes through escapeXml. The hash is appended as produced.
		sessionBuffer.append("").append("<RegisterActionReq>").append(
				"<userAccount>").append(escapeXml(UserAccount)).append("</userAccount>")
				.append("<userHash>").append(UserPw).append("</userHash>")
				.append("</RegisterActionReq>");
		return sessionBuffer.toString().getBytes();
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));
		xmlhandler = new RegisterHandler();
		XMLReader reader = new XMLReader(xmlhandler);
		reader.readXML(data);

		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			// A rejected registration passes the server's own resultCode and resultMsg on to the
			// view.
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	public void setTaskHandle(TaskHandle taskHandle) {
		TW.log("GetRecommendedBooksRequest", "setTaskHandle");

	}

	@Override
	public void onError(int networkType, String errorMsg) {
		TW.log("GetRecommendedBooksRequest", "onError");
		// Transport failures forward networkType as the error code and the transport's message
		// unchanged.
		sendMessageHandler(networkType, errorMsg);
	}

	@Override
	public void onTimeOut(int networkType, String errorMsg) {
		TW.log("GetRecommendedBooksRequest", "onTimeOut");
		sendMessageHandler(networkType, errorMsg);
	}

	@Override
	public void onConnError(int networkType, String errorMsg) {
		TW.log("GetRecommendedBooksRequest", "onConnError");
		sendMessageHandler(networkType, errorMsg);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// Keep the session cookie returned by the server
		String sessionString = connectTask.getHttpResponse("Set-Cookie");
		// The cookie is stored only when the reply is 200 and actually carries Set-Cookie.
		// Otherwise setCookie is not called at all.
		if (responseCode == 200 && sessionString != null) {
			UserRecorder.getInstance().setCookie(sessionString);
		}
		TW.log("GetRecommendedBooksRequest", "handleResponseCode");

		return true;
	}

	/**
	 * Always posts what 1, with arg1 as the code and obj as the text, so the handler routes it to
	 * loadDataErrorCallback.
	 */
	public void sendMessageHandler(int sendMsgCallBack, String msg) {
		Message m = new Message();
		m.arg1 = sendMsgCallBack;
		m.obj = msg;
		m.what = 1;
		handler.sendMessage(m);
	}
}
