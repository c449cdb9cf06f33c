/*
 * Uploads a user head image as a multipart form rather than an XML body. The image bytes given to
 * the constructor are attached as a form file in a custom createHttpTask, so createBody returns
 * null. The server's XML reply is parsed for a result code. Success gives the callback null, and
 * every failure, including a non-success code, goes to the error callback with code and message.
 * Callbacks run on the thread that built the request.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.HttpService;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.vo.FormFile;
import com.zalbera.android.api.xmlhandler.sns.CommonResultHandler;

/**
 * 上传头像请求
 */
public class UpdateHeadRequest extends SNSBaseRequest
{
    private static final String TAG = "UpdateHeadRequest";
    private IViewCallBack callBack;
    private CommonResultHandler xmlhandler;
    private byte[] headData;

    public UpdateHeadRequest(Context context, IViewCallBack callBack, byte[] headData)
    {
        TW.log("UpdateHeadRequest", "UpdateHeadRequest start");
        this.context = context;
        this.callBack = callBack;
        // Relative action path, appended to the service address in createHttpTask.
        method = "users/UploadHeadImgAction.do";
        this.headData = headData;
    }

    @Override
    public void onError(int code, String message)
    {
        TW.log(TAG, "onError");
        sendMessageHandler(code, message);
    }

    @Override
    public void onTimeOut(int code, String message)
    {
        TW.log(TAG, "onTimeOut");
        sendMessageHandler(code, message);
    }

    @Override
    public void onConnError(int code, String message)
    {
        TW.log(TAG, "onConnError");
        sendMessageHandler(code, message);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode)
    {
        TW.log(TAG, "handleResponseCode");
        // Every status code is accepted without a check.
        return true;
    }

    @Override
    public byte[] createBody()
    {
        // The image travels as form data set up in createHttpTask, not as a raw body.
        return null;
    }

    @Override
    public void setTaskHandle(TaskHandle handle)
    {
        super.setTaskHandle(handle);
    }

    @Override
    public IHttpTask createHttpTask()
    {
        try
        {
            // Requests a form-type task from HttpService instead of the base task, then configures
            // URL, timer, headers and listener on it.
            connectTask = HttpService.getInstance().createHttpTask(HttpService.TaskType.FORM_REQUEST, context, this);
            FormFile[] files = new FormFile[1];
            // The file name is built from the current user's id; for user id 42 it is head_42.png.
            // headImgFile is the form field name under which the bytes are sent.
            FormFile file = new FormFile("head_" + Constants.CURRENTUSER.userId + ".png", headData, "headImgFile", null);
            files[0] = file;
            // null for the first argument: only the file is sent, with no plain form fields.
            connectTask.setFormData(null, files);
            // serviceUrl receives a default base address, and the action path is appended to its
            // result.
            connectTask.setHttpUrl(serviceUrl("http://www.reader-service.example/service/") + method);
            connectTask.setTimer(Util.timer);
            connectTask.setRequestHead(getHeadInfo());
            // Registers this request, so handleResponseCode is called for the reply status.
            connectTask.setResponseCodeListener(this);
        }
        catch (Exception e)
        {
            // An exception during setup is printed and swallowed, and whatever connectTask holds
            // at that point is returned.
            e.printStackTrace();
        }
        return connectTask;
    }

    @Override
    public void onReceiveData(byte[] data)
    {
        TW.log(TAG, "receiveData" + new String(data));
        xmlhandler = new CommonResultHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // An exact match with ResponseCode.SUCCESS is success; any other code goes to the error
        // callback with the server's message.
        if (ResponseCode.SUCCESS == xmlhandler.resultCode)
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
    }

    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // The success callback carries no data, so the parsed message is not passed
                    // on.
                    callBack.loadDataCallBack(null);
                    break;
                case 1:
                    int code = msg.arg1;
                    String message = (String) msg.obj;
                    callBack.loadDataErrorCallback(code, message);
                    break;
                default:
                    break;
            }
        }
    };

    public void sendMessageHandler(int code, String message)
    {
        Message m = new Message();
        m.arg1 = code;
        m.obj = message;
        m.what = 1;
        handler.sendMessage(m);
    }
}
