/*
 * Builds account and settings requests (register, feedback, login, a paged message query and
 * password change) and passes each to the shared HttpService. Results are delivered to the given
 * IViewCallBack. Like the other services here, it is a lazily created singleton holding the
 * Context from its first getInstance call. Each method builds one request and sends it, with no
 * checks of its own on ids or passwords.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.GetCoveryMsgRequest;
import com.zalbera.android.api.request.sns.GetFeedBackRequest;
import com.zalbera.android.api.request.sns.GetLoginRequest;
import com.zalbera.android.api.request.sns.GetModifyPwRequest;
import com.zalbera.android.api.request.sns.GetRegisterRequest;
import com.zalbera.android.api.service.IViewCallBack;

public class SettingService {
	private Context context;
	private static SettingService instance;

	private SettingService(Context context) {
		this.context = context;
	}

	/**
	 * SettingService单例
	 */
	public static SettingService getInstance(Context context) {
		// The Context passed in is used only when the instance is first created and is ignored
		// afterwards.
		if (instance == null) {
			instance = new SettingService(context);
		}
		return instance;
	}

	/**
	 * 注册
	 * 
	 * @param callBack
	 * @param id
	 * @param pw
	 * @param conpw
	 */
	public void getRegisterRequest(IViewCallBack callBack, final String id,
			final String pw, final String conpw) {
		// pw is not compared with conpw here; both are forwarded unchanged to GetRegisterRequest.
		GetRegisterRequest getRegisterRequest = new GetRegisterRequest(context,
				callBack, id, pw, conpw);
		HttpService.getInstance().sendHttpRequest(getRegisterRequest);
	}

	/**
	 * 意见反馈
	 * 
	 * @param callBack
	 * @param remark
	 * @param contact
	 */
	public void getFeedBackRequest(IViewCallBack callBack,
			final String remark, final String contact) {
		GetFeedBackRequest getLoginRequest = new GetFeedBackRequest(context,
				callBack, remark, contact);
		HttpService.getInstance().sendHttpRequest(getLoginRequest);
	}

	/**
	 * 登录
	 * 
	 * @param callBack
	 * @param id
	 * @param pw
	 */
	public void getLoginRequest(IViewCallBack callBack, final String id,
			final String pw) {
		GetLoginRequest getLoginRequest = new GetLoginRequest(context,
				callBack, id, pw);
		HttpService.getInstance().sendHttpRequest(getLoginRequest);
	}

	/**
	 * @param callBack
	 * @param querytime
	 * @param pageSize
	 * @param cpage
	 */
	public void GetCoveryMsgRequest(IViewCallBack callBack,
			final String querytime, final int pageSize, final int cpage) {
		// querytime is forwarded as a String, with pageSize before cpage, matching the order of
		// the GetCoveryMsgRequest constructor's parameters.
		GetCoveryMsgRequest coveryMsgRequest = new GetCoveryMsgRequest(context,
				callBack, querytime, pageSize, cpage);
		HttpService.getInstance().sendHttpRequest(coveryMsgRequest);

	}

	/**
	 * 修改密码
	 * 
	 * @param callBack
	 * @param oldPw
	 * @param pw
	 * @param conpw
	 */
	public void getModifyPwRequest(IViewCallBack callBack,
			final String oldPw, final String pw, final String conpw) {
		// oldPw, pw and conpw are passed to the request in that order, with no comparison done
		// here.
		GetModifyPwRequest getModifyPwRequest = new GetModifyPwRequest(context,
				callBack, oldPw, pw, conpw);
		HttpService.getInstance().sendHttpRequest(getModifyPwRequest);

	}

}
