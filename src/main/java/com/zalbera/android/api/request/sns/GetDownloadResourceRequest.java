/*
 * Asks download/DownloadBookAction.do for the resources of the book named by
 * downloadInfo.contentId and splits the binary reply into three parts. The part sizes come from
 * response headers read through the httpTask kept by createHttpTask, so that override must run
 * before onReceiveData. On success the download URL is stored in downloadInfo, the ticket bytes go
 * to a .cert file on external storage, and the registration code is saved on Constants.CURRENTUSER
 * and in the database. The success and error callbacks both receive downloadInfo and
 * notificationCallback.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBackExtra;
import com.zalbera.android.api.service.sns.DownloadService;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.DownloadInfo;
import com.zalbera.android.api.xmlhandler.sns.BookResourceHandler;
import com.zalbera.read.R;
import com.zalbera.reader.util.FileUtils;

/**
 * 下载图书资源<br/>
 */
public class GetDownloadResourceRequest extends SNSBaseRequest {

	private static final String TAG = "GetDownloadResourceRequest";
	
	private DownloadInfo  downloadInfo;
	private IViewCallBackExtra callBack;
	/**
	 * Used here only to pass back in both callback payloads.
	 */
	DownloadService.DownloadStatusCallback notificationCallback;
	
	private IHttpTask httpTask;
	private BookResourceHandler xmlhandler;

	public GetDownloadResourceRequest(Context context, IViewCallBackExtra callBack,
			DownloadService.DownloadStatusCallback notificationCallback, DownloadInfo downloadInfo) {
		TW.log(TAG, "GetDownloadResourceRequest start");
		this.context = context;
		this.callBack = callBack;
		this.method = "download/DownloadBookAction.do";
		this.downloadInfo = downloadInfo;
		this.notificationCallback=notificationCallback;
	}

	
	@Override
	public void onError(int statusCode, String statusText) {
		TW.log(TAG, "onError");
		// Network failures reach the callback as code 0, while parse and storage failures use code
		// 1, so the caller can tell the two apart.
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onTimeOut(int statusCode, String statusText) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public void onConnError(int statusCode, String statusText) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(0, context.getResources().getString(R.string.sns_rsp_network_error));
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		// Kept because onReceiveData reads the length headers from this same task.
		httpTask = super.createHttpTask();
		return this.httpTask;
	}

	@Override
	public byte[] createBody() {
		StringBuffer sessionBuffer = new StringBuffer();
		sessionBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sessionBuffer.append("")
		.append("<GetBookResourceByIdActionReq>").append("<bookId>").append(downloadInfo.contentId)
		.append("</bookId>").append("</GetBookResourceByIdActionReq>");
		return sessionBuffer.toString().getBytes();
	}
	
    @Override
    public void setTaskHandle(TaskHandle th) {
    	
    	super.setTaskHandle(th);
    }

	@Override
	public void onReceiveData(byte[] data) {
		
       
		// Content-Length is the total body size, and the three custom headers give the byte
		// lengths of the URL, ticket and registration code parts.
		String bookUrlLen = httpTask
				.getHttpResponse("Content-Length");
		String bookTicketLen = httpTask
				.getHttpResponse("BookTicket-Content-Length");
		String regCodeLen = httpTask
				.getHttpResponse("RegCode-Content-Length");
		String urlLen = httpTask
				.getHttpResponse("BookUrl-Content-Length");

		// Only Content-Length may be missing here. It then defaults to "0", which always fails the
		// check below because the three parts must be positive and fit in the body.
		// Integer.parseInt throws NumberFormatException on a header that is not numeric.
		if (null != urlLen && null != bookTicketLen
				&& null != regCodeLen) {
			if (null == bookUrlLen) {
				bookUrlLen = "0";
			}
			int allLen = Integer.parseInt(bookUrlLen);
			if (null == urlLen) {
				urlLen = "0";
			}
			int downloadUrlLen = Integer.parseInt(urlLen);
			if (null == bookTicketLen) {
				bookTicketLen = "0";
			}
			int ticketLen = Integer.parseInt(bookTicketLen);
			if (null == regCodeLen) {
				regCodeLen = "0";
			}
			int regCodeLength = Integer.parseInt(regCodeLen);

			// 分开ticket内容和rescode内容以及数据
			if (data.length != allLen || downloadUrlLen <= 0
					|| ticketLen <= 0 || regCodeLength <= 0
					|| (long) downloadUrlLen + ticketLen + regCodeLength > data.length) {
				// Reached when the body size differs from Content-Length, when any part length is
				// zero or less, or when the parts together exceed the body. The long cast keeps
				// that sum from overflowing int.
				sendMessageHandler(1, "图书资源获取失败");
				return;
			}
			byte[] downloadUrlData = new byte[downloadUrlLen];
			byte[] ticketData = new byte[ticketLen];
			byte[] regCodeData = new byte[regCodeLength];
			// With Content-Length 60, BookUrl 40, BookTicket 12 and RegCode 8, the URL is bytes 0
			// to 39, the ticket is bytes 40 to 51 and the registration code is bytes 52 to 59. Any
			// bytes after the three parts would be ignored.
			System.arraycopy(data, 0, downloadUrlData, 0, downloadUrlLen);
			System.arraycopy(data, downloadUrlLen, ticketData, 0, ticketLen);
			System.arraycopy(data, downloadUrlLen
					+ ticketLen, regCodeData, 0,
					regCodeLength);
			
			// new String decodes with the platform default charset.
			downloadInfo.downloadUrl = new String(downloadUrlData);
			String path = Constants.BOOKS_PATH_SD + downloadInfo.contentId+".cert";
			// Writing the ticket needs mounted external storage. If storage is not mounted or the
			// write fails, the request ends with code 1 and downloadInfo keeps the new downloadUrl
			// but gets no contentPath.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sendMessageHandler(1, "存储卡异常,请检查");
				return;
			}
			if (!FileUtils.writeToBytes(ticketData, path)) {
				sendMessageHandler(1, "存储卡异常,请检查");			
				return;
			}
			downloadInfo.contentPath = path;
			// Overwrites the current user's registration code and saves it through the inherited
			// database before success is signalled.
			Constants.CURRENTUSER.registCode = new String(regCodeData);
			database.updateUserInfo(Constants.CURRENTUSER);
			handler.sendEmptyMessage(0);
		}else{
		sendMessageHandler(1, "图书资源获取失败");
		}

	}

	
	/**
	 * handleWhat becomes arg1, the error code the caller sees; what is always 1.
	 */
	public void sendMessageHandler(final int handleWhat, String data){
		Message  message = new Message();
		message.arg1=handleWhat;
		message.obj = data;
		message.what=1;
		handler.sendMessage(message);
	}
	
	private final Handler handler = new Handler() 
	{
		public void handleMessage(final Message msg)
		{
				switch(msg.what){
				case 0:
					// The success payload is [downloadInfo, notificationCallback], the same
					// objects that the error branch sends.
					Object[] objs = new Object[]{downloadInfo,notificationCallback};
					callBack.loadDataCallBack(objs);
					break;
				case 1:
					int errorCode = msg.arg1;
					String errorMsg = (String)msg.obj;
					Object[] objs1 = new Object[]{downloadInfo,notificationCallback};
					callBack.loadDataErrorCallback(objs1,errorCode, errorMsg);
					
				}
		}
		
	};
	
}
