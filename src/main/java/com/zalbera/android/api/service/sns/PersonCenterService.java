/*
 * Singleton for the personal-center server calls, such as profile info, followed users, fans,
 * profile edits, head image upload and user messages. Each method builds one request from the
 * stored context and its arguments and hands it to HttpService; nothing is kept between calls, and
 * results come back only through the IViewCallBack given to that call.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.DeleteUserMessageRequest;
import com.zalbera.android.api.request.sns.GetModifyUserRequest;
import com.zalbera.android.api.request.sns.GetMyAttentionRequest;
import com.zalbera.android.api.request.sns.GetMyFanRequest;
import com.zalbera.android.api.request.sns.GetUserInfoRequest;
import com.zalbera.android.api.request.sns.GetUserIntegratedInfoRequest;
import com.zalbera.android.api.request.sns.GetUserMessageRequest;
import com.zalbera.android.api.request.sns.UpdateHeadRequest;
import com.zalbera.android.api.service.IViewCallBack;

public class PersonCenterService {
	private static PersonCenterService instance = null;

	private Context context;

	/**
	 * Created on the first call; the context from that call is used for every request after it.
	 */
	public static PersonCenterService getInstance(Context context) {
		if (instance == null) {
			instance = new PersonCenterService(context);

		}
		return instance;

	}

	private PersonCenterService(Context context) {
		this.context = context;
	}

	public void getUserIntegratedInfoRequest(
			IViewCallBack getUserIntegratedInfoCallback) {
		GetUserIntegratedInfoRequest request = new GetUserIntegratedInfoRequest(
				context, getUserIntegratedInfoCallback);
		HttpService.getInstance().sendHttpRequest(request);
	}

	public void getUserInfoRequest(IViewCallBack getUserInfoCallback) {
		GetUserInfoRequest request = new GetUserInfoRequest(context,
				getUserInfoCallback);
		HttpService.getInstance().sendHttpRequest(request);
	}

	/**
	 * pageSize, cpage, timeStamp and direction are passed straight to the request, which uses them
	 * to page the list of followed users.
	 */
	public void getMyAttentionRequest(
			IViewCallBack getMyAttentionCallback, int pageSize,
			int cpage, String timeStamp, String direction) {
		GetMyAttentionRequest request = new GetMyAttentionRequest(
				context, getMyAttentionCallback, pageSize, cpage, timeStamp, direction);
		HttpService.getInstance().sendHttpRequest(request);
	}

	/**
	 * Takes the same paging arguments as getMyAttentionRequest, but for the list of fans.
	 */
	public void getMyFanRequest(
			IViewCallBack getMyFanCallback, int pageSize,
			int cpage, String timeStamp, String direction) {
		GetMyFanRequest request = new GetMyFanRequest(
				context, getMyFanCallback, pageSize, cpage, timeStamp, direction);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * The four profile fields go to the request as given, with no checks here.
	 */
	public void getModifyUserRequest(IViewCallBack getModifyUserRequestCallback,
			String roleName, String sex, String area, String desc) {
		GetModifyUserRequest request = new GetModifyUserRequest(context,
				getModifyUserRequestCallback, roleName, sex, area, desc);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * fileData is the raw image content handed to UpdateHeadRequest.
	 */
	public void uploadHeadRequest(IViewCallBack uploadHeadRequestCallback,
			byte[] fileData) {
		UpdateHeadRequest request = new UpdateHeadRequest(context,
				uploadHeadRequestCallback, fileData);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	public void getUserMessageRequest(
			IViewCallBack getUserMessageRequestCallback, int pageSize, int cpage) {
		GetUserMessageRequest request = new GetUserMessageRequest(context,
				getUserMessageRequestCallback,pageSize,cpage);
		HttpService.getInstance().sendHttpRequest(request);
	}
	
	/**
	 * id names the message to delete, and the outcome arrives only through the callback.
	 */
	public void deleteUserMessageRequest(
			IViewCallBack deleteUserMessageRequestCallback, int id) {
		DeleteUserMessageRequest request = new DeleteUserMessageRequest(context,
				deleteUserMessageRequestCallback,id);
		HttpService.getInstance().sendHttpRequest(request);
	}
}
