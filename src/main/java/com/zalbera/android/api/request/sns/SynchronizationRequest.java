/*
 * Uploads the pending synchronization records stored in the local books database to the server as
 * one XML batch, then tells the callback whether the server accepted it. createBody reads the
 * records at send time, so the batch holds whatever is queued at that moment. Every failure route
 * posts message 1, and success posts message 0. The success callback receives null, and each
 * callback call is skipped when no callback was given.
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
import com.zalbera.android.api.xmlhandler.SynchronizationHandler;
import com.zalbera.android.fbreader.library.SQLiteBooksDatabase;
import com.zalbera.fbreader.library.BooksDatabase;
import com.zalbera.reader.util.Base64;
import com.zalbera.reader.vo.Synchronization;

import java.util.List;

/**
 * 同步请求
 */
public class SynchronizationRequest extends SNSBaseRequest
{
    private IViewCallBack callBack;
    private SynchronizationHandler xmlhandler;

    public SynchronizationRequest(Context context, IViewCallBack callBack)
    {
        this.callBack = callBack;
        method = "client/SynchronizeToServerAction.do";
        this.context = context;
    }

    @Override
    public void onReceiveData(byte[] data)
    {
        TW.log(getClass().getSimpleName(), "receiveData" + new String(data));
        // The base class handles the raw reply before this class parses it.
        super.onReceiveData(data);
        xmlhandler = new SynchronizationHandler();
        XMLReader reader = new XMLReader(xmlhandler);
        reader.readXML(data);
        // Any code other than ResponseCode.SUCCESS, including a parse that leaves the code unset,
        // is treated as failure.
        if (xmlhandler.resultCode == ResponseCode.SUCCESS)
        {
            handler.sendEmptyMessage(0);
        }
        else
        {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public byte[] createBody()
    {
        // If no database instance exists yet, one is constructed with the name READER before any
        // records are read.
        if (SQLiteBooksDatabase.Instance() == null)
        {
            new SQLiteBooksDatabase(context, "READER");
        }
        List<Synchronization> lists = BooksDatabase.Instance().getAllSynchInfo();
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<SynchronizeToServerActionReq>");
        sb.append("<items>");
        // A null list still produces a well-formed request whose items element is empty.
        if (null != lists)
        {
            for (int i = 0; i < lists.size(); i++)
            {
                Synchronization syn = lists.get(i);
                sb.append("<item>");
                // id and action are appended without escaping.
                sb.append("<id>").append(syn.getSynId()).append("</id>");
                sb.append("<action>").append(syn.getActionUrl()).append("</action>");
                // Each record's data is Base64-encoded and wrapped in CDATA, so payload characters
                // cannot break the surrounding XML. For example, one record becomes item
                // containing id, action and a data element of the form CDATA holding the Base64
                // text.
                sb.append("<data>").append("<![CDATA[").append(Base64.encode(syn.getData().getBytes())).append("]]>").append("</data>");
                sb.append("</item>");
            }
        }
        sb.append("</items>");
        sb.append("</SynchronizeToServerActionReq>");
        return sb.toString().getBytes();
    }

    @Override
    public void setTaskHandle(TaskHandle handle)
    {
        TW.log("GetRecommendedBooksRequest", "setTaskHandle");
    }

    @Override
    public void onError(int code, String message)
    {
        TW.log("GetRecommendedBooksRequest", "onError");
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onTimeOut(int code, String message)
    {
        TW.log("GetRecommendedBooksRequest", "onTimeOut");
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onConnError(int code, String message)
    {
        TW.log("GetRecommendedBooksRequest", "onConnError");
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode)
    {
        TW.log("GetRecommendedBooksRequest", "handleResponseCode");
        return true;
    }

    /**
     * Bound to the Looper of the thread that constructed the request.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // A request built with a null callback still runs, but its result is dropped.
                    if (callBack != null)
                    {
                        callBack.loadDataCallBack(null);
                    }
                    break;
                case 1:
                    if (callBack != null)
                    {
                        int code = msg.arg1;
                        String message = (String) msg.obj;
                        callBack.loadDataErrorCallback(code, message);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
