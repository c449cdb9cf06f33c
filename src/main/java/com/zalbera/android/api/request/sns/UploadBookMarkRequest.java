/*
 * Uploads a bookmark using a request body prepared by the caller, and reads the result code and
 * message from the bookmark result that the parser fills in. Success gives the callback a
 * two-element array with code and message. On failure the error message is joined with the
 * original body, so the error callback receives both. The handler runs on the constructing thread
 * and reads xmlhandler, which is set before any success message is posted.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.threadpool.TaskHandle;
import com.zalbera.android.api.xmlhandler.UploadBookMarkHandler;

/**
 * 上传书签，提交失败时，将返回写到msg受影响
 */
public class UploadBookMarkRequest extends SNSBaseRequest
{
    private IViewCallBack callBack;
    private UploadBookMarkHandler xmlhandler;
    private String data;

    public UploadBookMarkRequest(Context context, IViewCallBack callBack, String data)
    {
        this.context = context;
        method = "users/AddBookMarkAction.do";
        // The caller supplies the complete request body; it is kept so it can be sent and later
        // attached to failure messages.
        this.data = data;
        this.callBack = callBack;
    }

    @Override
    public void onError(int code, String message)
    {
        TW.log("UploadBookMarkRequest", "onError");
        sendMessageHandler(code, message);
    }

    @Override
    public void onTimeOut(int code, String message)
    {
        TW.log("UploadBookMarkRequest", "onTimeOut");
        sendMessageHandler(code, message);
    }

    @Override
    public void onConnError(int code, String message)
    {
        TW.log("UploadBookMarkRequest", "onConnError");
        sendMessageHandler(code, message);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode)
    {
        return true;
    }

    @Override
    public byte[] createBody()
    {
        TW.log("UploadBookMarkRequest", "SessionIdRequest, create the upload bookmark request body");
        // A null body would fail here with NullPointerException.
        return data.getBytes();
    }

    @Override
    public void setTaskHandle(TaskHandle handle)
    {
        super.setTaskHandle(handle);
    }

    @Override
    public void onReceiveData(byte[] data)
    {
        xmlhandler = new UploadBookMarkHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        TW.log("UploadBookMarkRequest", "data = " + data.toString());
        // Defaults apply when the parser yields no bookmark info: resultCode stays 0 and resultMsg
        // empty. Whether that counts as success depends on ResponseCode.SUCCESS.
        int resultCode = 0;
        String resultMsg = "";
        if (xmlhandler.upLoadBookMarkInfo != null)
        {
            // The parsed result code is converted through Integer.valueOf and unboxed to an int
            // for the comparison below.
            resultCode = Integer.valueOf(xmlhandler.upLoadBookMarkInfo.resultCode);
            resultMsg = xmlhandler.upLoadBookMarkInfo.resultMsg;
        }
        if (ResponseCode.SUCCESS == resultCode)
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            sendMessageHandler(resultCode, resultMsg);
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
                    // Both elements stay null when the reply held no bookmark info.
                    Object[] data = new Object[2];
                    if (xmlhandler.upLoadBookMarkInfo != null)
                    {
                        data[0] = xmlhandler.upLoadBookMarkInfo.resultCode;
                        data[1] = xmlhandler.upLoadBookMarkInfo.resultMsg;
                    }
                    callBack.loadDataCallBack(data);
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
        // For example, message "failed" and body B give obj "failed|B"; a null message gives
        // "null|B".
        m.arg1 = code;
        // The failed request body is appended so the caller can retry it
        m.obj = message + "|" + data;
        m.what = 1;
        handler.sendMessage(m);
    }

}
