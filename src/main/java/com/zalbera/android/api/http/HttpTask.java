package com.zalbera.android.api.http;

import android.content.Context;

import com.zalbera.android.api.common.NetUtil;
import com.zalbera.android.api.threadpool.TaskObject;
import com.zalbera.android.api.vo.FormFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Base of the HTTP tasks: opens the connection, sends the head and the body (POST when requestType
 * is 0, GET when it is 1), checks the status, opens the response stream for readData, and reports
 * every failure once to the listener. A TaskQueue runs it through runTask on a worker thread.
 */
public abstract class HttpTask implements IHttpTask, TaskObject, SysRecObserver {

	/** Connect/read timeout and task timeout when none is set, in milliseconds. */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	/**
	 * Adds header fields of its own to a task; nothing sets one yet.
	 */
	public interface SetHeaderListener {
		void addHttpHeaderField(HttpTask task);
	}

	/**
	 * The status was already reported to the listener by handleResponseCode.
	 */
	private static class ResponseCodeException extends IOException {
		ResponseCodeException(int code) {
			super("HTTP " + code);
		}
	}

	protected Context context;
	protected IHttpListener httpListener;
	protected HttpURLConnection conn;
	protected InputStream inputStream;
	/** 0 = POST, 1 = GET. */
	protected int requestType = 0;
	protected volatile boolean canceled;
	protected volatile boolean isPaused;
	protected volatile boolean isTimeOut;
	protected int responseCode;
	protected long breakpoint;
	protected String fileDir;
	protected String fileName;
	protected RandomAccessFile file;
	protected Map<String, String> headInfo;
	protected IResponseCodeListener responseCodeListener;
	protected SetHeaderListener setHeaderListener;

	protected String httpUrl;
	protected byte[] requestBody;
	protected Map<String, String> formParams;
	protected FormFile[] formFiles;
	protected int timeout = DEFAULT_TIMEOUT;
	private Timer timer;
	private TimerTask timeoutTask;

	public HttpTask(Context context, IHttpListener listener) {
		this.context = context;
		this.httpListener = listener;
	}

	// ---- IHttpTask

	public void setHttpUrl(String url) {
		this.httpUrl = url;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setRequestHead(Map<String, String> head) {
		this.headInfo = head;
	}

	public void setRequestBody(byte[] body) {
		this.requestBody = body;
	}

	public void setResponseCodeListener(IResponseCodeListener listener) {
		this.responseCodeListener = listener;
	}

	public String getHttpResponse(String headerName) {
		HttpURLConnection c = conn;
		return c == null ? null : c.getHeaderField(headerName);
	}

	public HttpURLConnection getHttpConnObject() {
		return conn;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setBreakPoint(long breakpoint) {
		this.breakpoint = breakpoint;
	}

	public void setBreakPointHeader() {
		if (headInfo == null) {
			headInfo = new HashMap<String, String>();
		}
		headInfo.put("Range", "bytes=" + breakpoint + "-");
	}

	public void setFormData(Map<String, String> params, FormFile[] files) {
		this.formParams = params;
		this.formFiles = files;
	}

	public void setTimeout(int millis) {
		this.timeout = millis;
	}

	// ---- TaskObject

	public void runTask() throws InterruptedException {
		try {
			doTask();
		} catch (ResponseCodeException e) {
			// already reported
		} catch (InterruptedIOException e) {
			handlerInterruptedIOException(e);
		} catch (InterruptedException e) {
			handlerInterruptedException(e);
		} catch (Error e) {
			handlerError(e);
		} catch (Exception e) {
			hanlderException(e);
		} finally {
			stopTimeoutTimer();
			clearNet();
			SysRecObservable.getInstance().deleteObserver(this);
		}
	}

	/**
	 * 1: timed out while waiting in the queue, 2: timed out while running.
	 */
	public void onTaskResponse(int returnFlag) {
		if (returnFlag == RESPONSE_TIMEOUT_ONRUN || returnFlag == RESPONSE_TIMEOUT_RUNNING) {
			isTimeOut = true;
			setTimeOut(responseCode, "TIMEOUT");
			clearNet();
		}
	}

	public void setTimeoutTask(TimerTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	public void startTimeoutTimer() {
		if (timer != null && timeoutTask != null) {
			timer.schedule(timeoutTask, timeout);
		}
	}

	public void stopTimeoutTimer() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	public void onCancelTask() {
		canceled = true;
		// A download stops at its next block and reports onCanceled; a POST is cut off.
		if (requestType == 0) {
			clearNet();
		}
	}

	// ---- SysRecObserver

	/**
	 * The storage a download writes to went away: the download stops as paused.
	 */
	public void update(Object arg) {
		isPaused = true;
	}

	// ---- the exchange

	protected void doTask() throws Error, IOException, InterruptedException, JSONException {
		connetionProcess();
	}

	protected void connetionProcess() throws Error, IOException, InterruptedException, JSONException {
		if (canceled) {
			throw new InterruptedException();
		}
		conn = NetUtil.openConnection(new URL(httpUrl));
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(requestType == 1 ? "GET" : "POST");
		constructHttpHeader();
		if (requestType == 0) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			try {
				writeBody(out);
			} finally {
				out.close();
			}
		}
		responseCode = conn.getResponseCode();
		handleResponseCode(responseCode);
		readData();
	}

	/**
	 * Writes the POST body; a null body is sent empty.
	 */
	protected void writeBody(OutputStream out) throws IOException {
		if (requestBody != null) {
			out.write(requestBody);
		}
	}

	/**
	 * Opens the response body. After an error status that a listener chose to handle, the error
	 * body is read (empty if there is none).
	 */
	protected void readData() throws IOException, InterruptedException, JSONException {
		if (responseCode >= 400) {
			inputStream = conn.getErrorStream();
			if (inputStream == null) {
				inputStream = new ByteArrayInputStream(new byte[0]);
			}
		} else {
			inputStream = conn.getInputStream();
		}
	}

	protected void constructHttpHeader() {
		if (headInfo != null) {
			for (Iterator<Map.Entry<String, String>> it = headInfo.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				conn.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
	}

	/**
	 * A status other than 2xx is an error: reported, and the task ends.
	 */
	protected void handleResponseCode(int code) throws IOException {
		if (code < 200 || code >= 300) {
			setError(code, conn.getResponseMessage());
			throw new ResponseCodeException(code);
		}
	}

	protected void setError(int code, String msg) {
		if (httpListener != null) {
			httpListener.onError(code, msg);
		}
	}

	protected void setTimeOut(int code, String msg) {
		if (httpListener != null) {
			httpListener.onTimeOut(code, msg);
		}
	}

	protected void clearNet() {
		InputStream in = inputStream;
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
		RandomAccessFile f = file;
		if (f != null) {
			try {
				f.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	/**
	 * A failure before any status arrived is a connection error, after it an error.
	 */
	protected void hanlderException(Exception e) {
		if (canceled || isTimeOut) {
			return;
		}
		if (responseCode == 0) {
			if (httpListener != null) {
				httpListener.onConnError(responseCode, e.toString());
			}
		} else {
			setError(responseCode, e.toString());
		}
	}

	protected void handlerInterruptedIOException(Exception e) {
		if (!canceled && !isTimeOut) {
			isTimeOut = true;
			setTimeOut(responseCode, "TIMEOUT");
		}
	}

	protected void handlerInterruptedException(InterruptedException e) {
		if (!canceled && !isPaused && !isTimeOut) {
			setError(responseCode, e.toString());
		}
	}

	protected void handlerError(Error e) {
		setError(responseCode, e.toString());
	}
}
