/*
 * Network helpers: parsing the query part of a URL, percent-encoding the file name in a download
 * URL, building HttpURLConnection objects with headers or the system proxy, and checking
 * connectivity and whether the access point is "3gwap". The access point name is cached in a
 * static field after the first lookup that finds an active network, and it is not refreshed
 * afterwards.
 */
package com.zalbera.android.api.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetUtil {
	private static final String wapStr = "3gwap";

	private static String apn = null;

	/**
	 * 
	 * 
	 * @param 参数形式为name1=value1&name2=value2&name3=value3。
	 * @return Map的数据结构
	 **/
	public static Map<String, String> splitUrlQuery(String query) {
		Map<String, String> dataMap = new HashMap<String, String>();
		// Only text after the first '?' is parsed, and without one the map is empty. Example:
		// "a?x=1&y&z=2=3" maps x to "1" and y to "", while z is dropped because it splits into
		// three parts; "x=" also maps to "" since split drops trailing empties. Values are not
		// URL-decoded, and a repeated name keeps its last value.
		int index = query.indexOf("?");
		if (index > -1) {
			query = query.substring(index + 1);
		} else {
			return dataMap;
		}

		String[] pairs = query.split("&");
		if (pairs != null) {
			for (int i = 0; i < pairs.length; i++) {
				if (!"".equals(pairs[i])) {
					String[] paramPair = pairs[i].split("=");
					if (paramPair != null) {
						switch (paramPair.length) {
						case 1:
							dataMap.put(paramPair[0], "");
							break;
						case 2:
							dataMap.put(paramPair[0], paramPair[1]);
							break;
						default:
							break;
						}
					}
				}
			}
		}

		return dataMap;
	}

	/**
	 * 截取URL获取文件名，并对文件名做中文编码，多余的参数去掉
	 * 
	 * @param 下载地址
	 * @return 经过UTF-8编码的新的下载地址
	 **/
	public static String getEncodedURL(String downURL) {

		if (downURL == null) {
			return null;
		}
		// http://[host]/[path]/................ex.apk
		int index = downURL.lastIndexOf('/', downURL.indexOf("?") > -1 ? downURL.indexOf("?") : downURL.length()) + 1;
		String downUrlPath = downURL.substring(0, index);// http://[host]/[path]/

		String downURLFile;
		int roi;
		if ((roi = downURL.indexOf("?")) > -1) {
			// The one-argument URLEncoder.encode uses the platform default charset and writes a
			// space as '+'.
			downURLFile = URLEncoder.encode(downURL.substring(index, roi));// ex.apk
		} else {
			downURLFile = URLEncoder.encode(downURL.substring(index, downURL.length()));// ex.apk
		}

		return new StringBuilder(downUrlPath).append(downURLFile).toString();// http://[host]/[path]/ex.apk
	}

	public static HttpURLConnection getInputStreamFromUrl(String servletPath, String method, int connectionTimeout,
			Map<String, String> headSet) throws IOException {

		HttpURLConnection urlCon = null;

		URL url = new URL(servletPath);
		// openConnection does not connect; the request happens when the caller connects or reads.
		urlCon = (HttpURLConnection) url.openConnection();
		urlCon.setConnectTimeout(connectionTimeout);
		urlCon.setRequestMethod(method);
		if (headSet != null) {
			for (Map.Entry<String, String> entry : headSet.entrySet()) {
				// addRequestProperty keeps earlier values for the same header name instead of
				// replacing them.
				urlCon.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return urlCon;
	}

	public static HttpURLConnection openConnection(URL url) throws IOException {

		// Uses the device's default proxy when one is set, otherwise a direct connection.
		InetSocketAddress proxy = getProxy();
		if (proxy == null) {
			return (HttpURLConnection) url.openConnection();
		} else {
			Proxy pxy = new Proxy(Proxy.Type.HTTP, proxy);
			return (HttpURLConnection) url.openConnection(pxy);
		}
	}

	public static InetSocketAddress getProxy() {
		InetSocketAddress pxy = null;

		String strProxyHost = android.net.Proxy.getDefaultHost();
		int proxyport = android.net.Proxy.getDefaultPort();
		// A null or blank host means no proxy and a null result.
		if ((strProxyHost != null) && (strProxyHost.trim().length() > 0)) {
			pxy = new InetSocketAddress(strProxyHost, proxyport);
		}
		return pxy;
	}

	public static boolean checkNet(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts as true, so a missing ConnectivityManager counts as connected; no active network
		// gives false.
		boolean netWorkIsAvaiable = true;

		if (cm != null) {
			NetworkInfo netinfo = cm.getActiveNetworkInfo();

			if (netinfo != null) {
				// 网络连接是否可用
				netWorkIsAvaiable = netinfo.isAvailable();

			} else {
				netWorkIsAvaiable = false;
			}

		}

		return netWorkIsAvaiable;
	}

	public static boolean is3Gwap(Context context) {
		// apn is looked up only while it is null, so a lookup that found no active network is
		// retried on the next call, while a found name stays for the life of the process. The
		// comparison is exact and case-sensitive.
		if (null == apn){
			getAPN(context);
		}
		return (apn != null && apn.equals(wapStr));
	}

	private static String getAPN(Context context) {

		if (apn == null) {
			// 取得当前的网络连接的相关实例
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// 获取当前网络连接所采用的APN接入点的名称
			apn = info != null ? info.getExtraInfo() : null;
		}

		return apn;

	}
}
