/*
 * Common base for the SNS requests. It builds a POST task whose body comes from the subclass's
 * createBody and whose URL is the service base plus the subclass's method path. Its headers
 * identify the device and, when one is stored, the user. The network hooks and onReceiveData do
 * nothing here, so subclasses override them to react. getHeadInfo also loads or derives the user
 * and device identity kept in Constants, which later calls reuse.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.http.IPostRequestListener;
import com.zalbera.android.api.http.IRequest;
import com.zalbera.android.api.http.IResponseCodeListener;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.BooksDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基类
 */
public class SNSBaseRequest implements IPostRequestListener, IRequest,
		IResponseCodeListener {
	protected Context context;
	protected String method;
	protected int grade;

	protected IHttpTask connectTask;

	/**
	 * The setting that points every request at another server, e.g.
	 * -Dreader.service.url=http://127.0.0.1:8080/service/ (read at each request). Unset, each
	 * request goes to the address it names.
	 */
	public static final String SERVICE_URL_PROPERTY = "reader.service.url";

	/**
	 * May be null; getHeadInfo then opens an SQLiteBooksDatabase named READER with the context, so
	 * context must be set before headers are built.
	 */
	BooksDatabase database = BooksDatabase.Instance();

	public SNSBaseRequest() {
	}

	@Override
	public void onError(int code, String message) {
	}

	@Override
	public void onTimeOut(int code, String message) {
	}

	@Override
	public void onConnError(int code, String message) {
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		// Default false; every subclass shown overrides this to return true.
		return false;
	}

	@Override
	public IHttpTask createHttpTask() {
		try {
			// The body is built before the task is created, so the subclass's createBody runs
			// first. Any exception in this block is printed, and whatever connectTask holds at
			// that point is returned.
			byte[] data = this.createBody();
			connectTask = HttpService.getInstance()
					.createHttpTask(HttpService.TaskType.POST_REQUEST, this.context, this);
			// The base address ends in a slash, so a method such as
			// around/SendAroundBookMsgAction.do is appended as a path.
			connectTask.setHttpUrl(serviceUrl("http://www.reader-service.example/service/") + this.method);
			connectTask.setTimer(Util.timer);
			connectTask.setRequestHead(getHeadInfo());
			connectTask.setRequestBody(data);
			connectTask.setResponseCodeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connectTask;
	}

	@Override
	public byte[] createBody() {
		return null;
	}

	@Override
	public void setTaskHandle(TaskHandle taskHandle) {

	}

	@Override
	public void onReceiveData(byte[] data) {
	}

	/**
	 * The base address of the service: the SERVICE_URL_PROPERTY setting if set, else the one given.
	 */
	protected static String serviceUrl(String namedUrl) {
		return System.getProperty(SERVICE_URL_PROPERTY, namedUrl);
	}

	/**
	 * 转义XML特殊字符
	 */
	protected static String escapeXml(String text) {
		// TextUtils.htmlEncode turns <, >, &, ' and " into entities, for example a&b becomes
		// a&amp;b.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * 获取请求http头
	 */
	protected Map<String, String> getHeadInfo() {
		// Runs only while no user is cached. A stored user is loaded and cached; otherwise a
		// device id is derived into Constants.deviceId. This branch reruns on every call until a
		// user exists, so a UUID fallback gives a new value each time.
		if (Constants.CURRENTUSER == null) {
			if (database == null) {
				database = new SQLiteBooksDatabase(context, "READER");
			}
			UserInfo user = database.loadUser();
			if (user != null) {
				Constants.CURRENTUSER = user;
			} else {
				try {
					String deviceId = null;
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					// Fallback order is the telephony device id, then the subscriber id, then the
					// Wi-Fi MAC address, then a random UUID; the first non-null value wins.
					deviceId = telephonyManager.getDeviceId();
					if (deviceId == null) {
						deviceId = telephonyManager.getSubscriberId();
						if (deviceId == null) {
							if (wifiInfo != null) {
								deviceId = wifiInfo.getMacAddress();
								if (deviceId == null) {
									deviceId = UUID.randomUUID().toString();
								}
							} else {
								deviceId = UUID.randomUUID().toString();
							}
						}
					} else {
						// A device id made only of zeros counts as absent and goes through the
						// same fallback chain as a null one.
						Pattern pattern = Pattern.compile("0*");
						Matcher matcher = pattern.matcher(deviceId);
						if (matcher.matches()) {
							deviceId = telephonyManager.getSubscriberId();
							if (deviceId == null) {
								if (wifiInfo != null) {
									deviceId = wifiInfo.getMacAddress();
									if (deviceId == null) {
										deviceId = UUID.randomUUID().toString();
									}
								} else {
									deviceId = UUID.randomUUID().toString();
								}
							}
						}
					}
					Constants.deviceId = deviceId;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a missing system service, still leaves a random device
					// id in place.
					Constants.deviceId = UUID.randomUUID().toString();
				}
			}
		}
		Map<String, String> headMap = new HashMap<String, String>();
		// A stored user's device id takes precedence over the derived one.
		headMap
				.put(
						"X-Device-Id",
						Constants.CURRENTUSER != null ? Constants.CURRENTUSER.deviceId
								: Constants.deviceId);
		headMap.put("X-Client-Agent", "365Reader_for_phone/"
				+ Constants.VERSIONNAME);
		headMap.put("X-Api-Version", "1.2.0.1");
		// Session and account headers are sent only when a user is known; otherwise the device id
		// alone identifies the client.
		if (Constants.CURRENTUSER != null) {
			headMap.put("X-Session-Id", Constants.CURRENTUSER.sessionId);
			headMap.put("X-User-Id", Constants.CURRENTUSER.userId);
			headMap.put("X-User-Account", Constants.CURRENTUSER.userAccount);
			headMap.put("X-User-Hash", Constants.CURRENTUSER.password);
		}
		headMap.put("X-Result-Type", "xml");
		headMap.put("Content-Type", "application/xml");
		TW.log("HeadInfo", headMap.keySet().toString());
		return headMap;
	}

}
