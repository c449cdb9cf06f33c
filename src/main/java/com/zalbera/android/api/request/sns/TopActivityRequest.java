/*
 * Fetches promotion entries from the promotion action, parses the XML reply and hands the callback
 * the entry count together with the list. No request body is sent. Failures of any kind, including
 * a non-success result code, are sent as message 1 through sendMessageHandler. Success is sent as
 * message 0, whose handler branch reads the parsed fields of xmlhandler.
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
import com.zalbera.android.api.xmlhandler.sns.GetBookRecommenInfoHandler;

/**
 * 首页ActivityPromotion上推荐的书请求
 */
public class TopActivityRequest extends SNSBaseRequest
{
    private static final String TAG = "TopActivityRequest";
    private IViewCallBack callBack;
    private GetBookRecommenInfoHandler xmlhandler;

    public TopActivityRequest(Context context, IViewCallBack callBack)
    {
        TW.log("TopActivityRequest", "TopActivityRequest start");
        this.context = context;
        this.callBack = callBack;
        // Relative action path; the base class supplies the server address.
        method = "promotion/GetActivityPromotionAction.do";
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
        // Accepts all status codes unexamined.
        return true;
    }

    @Override
    public IHttpTask createHttpTask()
    {
        // Uses the base class's task unchanged.
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody()
    {
        // No payload is sent; the request is identified by its action path alone.
        return null;
    }

    @Override
    public void setTaskHandle(TaskHandle handle)
    {
        super.setTaskHandle(handle);
    }

    @Override
    public void onReceiveData(byte[] data)
    {
        TW.log(TAG, "receiveData" + new String(data));
        xmlhandler = new GetBookRecommenInfoHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // Only an exact match with ResponseCode.SUCCESS reaches the success callback; otherwise
        // the server's code and message go to the error callback.
        if (ResponseCode.SUCCESS == xmlhandler.resultCode)
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
    }

    /**
     * Created with the object, so it dispatches on the constructing thread's Looper.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Index 0 holds the parsed count and index 1 the promotion list, both taken
                    // from this reply's xmlhandler.
                    Object[] data =
                    {
                        xmlhandler.count, xmlhandler.mPromotionInfoList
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

    /**
     * Sets what=1 with the code in arg1 and the text in obj, matching the handler's case 1.
     */
    public void sendMessageHandler(int code, String message)
    {
        Message m = new Message();
        m.arg1 = code;
        m.obj = message;
        m.what = 1;
        handler.sendMessage(m);
    }
}
