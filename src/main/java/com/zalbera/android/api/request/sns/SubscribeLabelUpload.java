/*
 * Subscribes the user to a label: it builds a small XML body holding the label name, parses the
 * server's XML reply, and reports the outcome to the view callback. Errors, timeouts, connection
 * errors and non-success result codes all go through sendMessage as message 1, while success posts
 * message 0. The handler is created with the object, so callbacks run on the thread that built the
 * request. The success branch reads xmlhandler, which onReceiveData assigns before it posts the
 * message.
 */
package com.zalbera.android.api.request.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.XMLReader;
import com.zalbera.android.api.http.IHttpTask;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.xmlhandler.sns.SubscribeLabelRequestHandler;

/**
 * 关注标签请求
 */
public class SubscribeLabelUpload extends SNSBaseRequest
{
    private static final String TAG = "SubscribeLabelRequest";
    private IViewCallBack callBack;
    private SubscribeLabelRequestHandler xmlhandler;
    private String labelName;

    public SubscribeLabelUpload(Context context, IViewCallBack callBack, String labelName)
    {
        this.context = context;
        this.callBack = callBack;
        this.labelName = labelName;
        // Relative action path; the server address is joined to it outside this class.
        method = "users/SubscribeUserLabelAction.do";
    }

    @Override
    public void onError(int code, String message)
    {
        TW.log(TAG, "onError");
        sendMessage(code, message);
    }

    @Override
    public void onTimeOut(int code, String message)
    {
        TW.log(TAG, "onTimeOut");
        sendMessage(code, message);
    }

    @Override
    public void onConnError(int code, String message)
    {
        TW.log(TAG, "onConnError");
        sendMessage(code, message);
    }

    /**
     * Packs a failure as what=1, with the code in arg1 and the text in obj, which is the layout
     * the handler's case 1 unpacks.
     */
    public void sendMessage(int code, String message)
    {
        Message mes = new Message();
        mes.arg1 = code;
        mes.obj = message;
        mes.what = 1;
        handler.sendMessage(mes);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode)
    {
        TW.log(TAG, "handleResponseCode");
        // Accepts every status code without inspecting it.
        return true;
    }

    @Override
    public byte[] createBody()
    {
        // labelName is escaped for the XML.
        // A null label becomes the text "null" because StringBuffer appends it that way.
        StringBuffer sessionBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sessionBuffer.append("").append("<SubscribeUserLabelActionReq>").append("<labelName>").append(escapeXml(labelName)).append("</labelName>")
                .append("</SubscribeUserLabelActionReq>");
        return sessionBuffer.toString().getBytes();
    }

    @Override
    public void onReceiveData(byte[] data)
    {
        TW.log(TAG, new String(data));
        xmlhandler = new SubscribeLabelRequestHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // Only an exact match with ResponseCode.SUCCESS counts as success. Any other code is
        // reported as an error together with the server's message.
        if (xmlhandler.resultCode == ResponseCode.SUCCESS)
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            sendMessage(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
    }

    /**
     * Built in a field initializer, so the no-argument Handler binds to the Looper of the thread
     * running the constructor, and both callback methods run there rather than on the network
     * thread.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Success hands over a two-element array, with the result code at index 0 and
                    // the message at index 1.
                    Object[] data =
                    {
                            xmlhandler.resultCode, xmlhandler.resultMsg
                    };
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
}
