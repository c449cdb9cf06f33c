/*
 * Singleton that sends the font-list request to HttpService and reports the result through the
 * caller's IViewCallBackExtra.
 */
package com.zalbera.android.api.service.sns;

import android.content.Context;

import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.request.sns.GetDownloadFontListRequest;
import com.zalbera.android.api.service.IViewCallBackExtra;

public class GetFontListService {
	private static GetFontListService instance = null;

	private Context context;

	/**
	 * The context from the first call is kept for every later request.
	 */
	public static GetFontListService getInstance(Context context) {
		if (instance == null)
			instance = new GetFontListService(context);
		return instance;

	}

	private GetFontListService(Context context) {
		this.context = context;
	}

	public void getFontListRequest(IViewCallBackExtra callback) {
		GetDownloadFontListRequest request = new GetDownloadFontListRequest(
				context, callback);
		HttpService.getInstance().sendHttpRequest(request);
	}

}
