/*
 * Publishes a blog post to sns/AddUserBlogAction.do as a form request, with an optional JPEG
 * picture attached. Unlike the XML-body requests, createHttpTask builds and configures the
 * connection task itself: form fields from the Blog, the picture as a file part, the URL, timer,
 * headers and response-code listener. The response is parsed into a PublicBlogInfoHandler. On
 * success the callback receives the new blog id and activity id; on failure it receives an error
 * carrying the server's code and message. Delivery goes through a Handler bound to the
 * constructing thread's Looper.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.FormFile;
import com.zalbera.android.api.xmlhandler.sns.PublicBlogInfoHandler;

import java.util.HashMap;
import java.util.Map;

public class PublishBlogRequest extends SNSBaseRequest {

	private static final String TAG = "PublicBlogRequest";

	private IViewCallBack callBack;

	private PublicBlogInfoHandler xmlhandler;

	/**
	 * Optional picture bytes; null means no file part is attached.
	 */
	private byte[] blogPic;

	/**
	 * Supplies every form field and the picture's file name.
	 */
	private Blog blog;

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success delivers the blog id first, then the activity id.
				Object[] data = new Object[2];
				data[0] = xmlhandler.blogId;
				data[1] = xmlhandler.activityId;
				callBack.loadDataCallBack(data);
				break;
			case 1:
				// Error delivery: arg1 is the type and obj is the text.
				int errorType = msg.arg1;
				String msg_str = (String) msg.obj;
				callBack.loadDataErrorCallback(errorType, msg_str);
				break;
			default:
				break;
			}
		}
	};

	public PublishBlogRequest(Context context, IViewCallBack callBack,
			Blog blog, byte[] blogPic) {
		TW.log(TAG, "PublicBlogRequest start");
		this.context = context;
		this.callBack = callBack;
		this.blog = blog;
		this.blogPic = blogPic;
		this.method = "sns/AddUserBlogAction.do";
	}

	@Override
	public void onError(int status, String errorMSG) {
		TW.log(TAG, "onError");
		sendMessageHandler(status, errorMSG);
	}

	@Override
	public void onTimeOut(int status, String errorMSG) {
		TW.log(TAG, "onTimeOut");
		sendMessageHandler(status, errorMSG);
	}

	@Override
	public void onConnError(int status, String errorMSG) {
		TW.log(TAG, "onConnError");
		sendMessageHandler(status, errorMSG);
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		TW.log(TAG, "handleResponseCode");
		return true;
	}

	@Override
	public IHttpTask createHttpTask() {
		try {
			// Assigns the inherited connectTask field, which is also the value returned.
			connectTask = HttpService.getInstance().createHttpTask(
					HttpService.TaskType.FORM_REQUEST, context, this);
			FormFile[] files = null;
			if (blogPic != null) {
				files = new FormFile[1];
				// The part name uses the blog's id, for example id 7 gives blog_7.jpg, sent under
				// form field imgFile.
				FormFile file = new FormFile("blog_" + blog.getBlogid() + ".jpg", blogPic, "imgFile", null);
				files[0] = file;
			}
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("contentType", blog.getContentType());
			// A null title is sent as an empty string.
			parmas.put("title", blog.getTitle() == null ? "" : blog.getTitle());
			parmas.put("content", blog.getContent());
			parmas.put("labels", Util.getStringFromList(blog.getLabelInfos()));
			// -1 means no referenced book and is sent as an empty value; for example 42 is sent as
			// "42".
			parmas.put("bookId", blog.getRefBookId() == -1 ? "" : "" + blog.getRefBookId());
			parmas.put("position", blog.getPostion());
			parmas.put("positionDesc", blog.getPostionDesc());
			parmas.put("clientAddTime", blog.getAddTime()+"");
			parmas.put("toSns", blog.getToSns());
			// The same -1 convention applies to the referenced activity.
			parmas.put("refActivityId",blog.getRefActivityId() == -1 ? "" : blog.getRefActivityId() + "");
			connectTask.setFormData(parmas, files);
			connectTask.setHttpUrl(serviceUrl("https://www.bookservice.example/service/") + method);
			connectTask.setTimer(Util.timer);
			connectTask.setRequestHead(this.getHeadInfo());
			// Registers this request, so its handleResponseCode, which accepts every code, is
			// consulted.
			connectTask.setResponseCodeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the task is reported to the view as error type 0 with the
			// exception text, and null is returned instead of a task.
			onError(0, e.toString());
			return null;
		}
		return connectTask;
	}

	@Override
	public byte[] createBody() {
		// The form data set in createHttpTask takes the place of an XML body.
		return null;
	}

	public void setTaskHandle(TaskHandle taskHandle) {
		super.setTaskHandle(taskHandle);
	}

	@Override
	public void onReceiveData(byte[] data) {
		TW.log(TAG, "receiveData" + new String(data));

		xmlhandler = new PublicBlogInfoHandler();

		XMLReader reader = new XMLReader(xmlhandler);

		reader.readXML(data);
		TW.log("Other1", "resultCode =" + xmlhandler.resultCode);
		// Only SUCCESS posts the ids; any other code forwards the server's resultCode and
		// resultMsg as the error.
		if (ResponseCode.SUCCESS == xmlhandler.resultCode) {
			handler.sendEmptyMessage(0);
		} else {
			sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
		}
	}

	/**
	 * Posts what=1 so the Handler takes its error branch.
	 */
	public void sendMessageHandler(int msgType, String msgStr) {
		Message m = new Message();
		m.arg1 = msgType;
		m.obj = msgStr;
		m.what = 1;
		handler.sendMessage(m);
	}
}
