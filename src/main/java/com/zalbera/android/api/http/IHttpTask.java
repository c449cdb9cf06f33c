package com.zalbera.android.api.http;

import com.zalbera.android.api.vo.FormFile;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Timer;

/**
 * One HTTP exchange, configured by a request and run by a TaskQueue.
 */
public interface IHttpTask {
	void setHttpUrl(String url);

	/** Timer of the task's timeout; null means no timeout. */
	void setTimer(Timer timer);

	void setRequestHead(Map<String, String> head);

	/** May be null: the POST is then sent with an empty body. */
	void setRequestBody(byte[] body);

	void setResponseCodeListener(IResponseCodeListener listener);

	String getHttpResponse(String headerName);

	HttpURLConnection getHttpConnObject();

	void setFileDir(String fileDir);

	void setFileName(String fileName);

	void setBreakPoint(long breakpoint);

	/** Asks for the rest of the file from the break point (Range header). */
	void setBreakPointHeader();

	/** Multipart form data (FormRequestTask); params and files may be null. */
	void setFormData(Map<String, String> params, FormFile[] files);

	/** Connect and read timeout, and the timeout of the task, in milliseconds. */
	void setTimeout(int millis);
}
