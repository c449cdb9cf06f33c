/*
 * Runs an HTTP request through HttpTask and collects the whole response body in memory. Headers
 * are set in constructHttpHeader, first by the optional header listener and then from headInfo.
 * readData lets the base class run first, then reads the body and hands the finished byte array to
 * httpListener as an IPostRequestListener. A response-code listener may take over code handling. A
 * task response of 2 marks the task as timed out and clears its network state, and setting
 * canceled during the body read stops it with an InterruptedException.
 */
package com.zalbera.android.api.http;

import android.content.Context;

import com.zalbera.android.api.common.TW;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

class PostRequestTask extends HttpTask
{

    public PostRequestTask(Context context, IHttpListener listener)
    {
        super(context, listener);
    }

    protected void handleResponseCode(int responseCode) throws IOException
    {
        // The base handling runs only when no listener is set or the listener returns false, so a
        // listener that returns true fully replaces it.
        boolean isAlreadyDo = false;
        if(responseCodeListener != null)
            isAlreadyDo = responseCodeListener.handleResponseCode(this, responseCode);
        if(!isAlreadyDo)
            super.handleResponseCode(responseCode);
    }

    /**
     * functins:设置请求头
     */
    protected void constructHttpHeader()
    {
        // requestType 0 表示 POST 请求
        if(requestType == 0)
            conn.setDoOutput(true);
        // The listener runs before headInfo is applied, and setRequestProperty overwrites, so a
        // headInfo entry wins over any value the listener set for the same key.
        if(setHeaderListener != null)
            setHeaderListener.addHttpHeaderField(this);
        if(headInfo != null && headInfo.size() > 0)
        {
            for(Iterator<?> iter = headInfo.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();

                String key = entry.getKey();
                String val = entry.getValue();

                // A null value is sent as an empty header value rather than passed on as null.
                if(val == null)
                    val = "";

                conn.setRequestProperty(key, val);
            }
        }
    }

    /**
     * @throws UnsupportedEncodingException
     * @throws JSONException
     * @throws InterruptedException
     * @throws IOException
     */
    @Override
    protected void readData() throws IOException, InterruptedException,
            UnsupportedEncodingException, JSONException
    {
        super.readData();
        TW.log("creazy", "readData()post");

        // The body is read only when the base readData has left an input stream.
        if(inputStream != null)
        {
            // getContentLength gives -1 when the length is unknown; the read below goes to end of
            // stream in either case.
            long fileLenght = conn.getContentLength();
            readUserFormatData(fileLenght);
        }
    }

    private void readUserFormatData(long dataLen) throws IOException, InterruptedException,
            UnsupportedEncodingException, JSONException
    {
        ByteArrayOutputStream bos = null;
        byte dataBuffer[] = null;
        byte[] data = null;
        try
        {
            // 将server返回的原始数据记进bos.
            bos = new ByteArrayOutputStream();
            dataBuffer = new byte[512];
            int len;
            // Reads in 512-byte chunks until read returns -1. A read may return fewer bytes than
            // asked, so a 1300-byte body takes at least three reads, for example 512, 512 and 276
            // bytes.
            for(;;)
            {
                len = inputStream.read(dataBuffer);
                if(len == -1)
                    break;
                // Cancellation is checked before and after each write, so a cancel during the read
                // ends the task with InterruptedException instead of delivering partial data.
                if(canceled)
                {
                    bos.toByteArray();
                    bos.close();
                    throw new InterruptedException();
                }
                bos.write(dataBuffer, 0, len);// 将读的数据写入，len位有效大小
                if(canceled)
                {
                    bos.toByteArray();
                    bos.close();
                    throw new InterruptedException();
                }
            }
            data = bos.toByteArray();
            // httpListener must implement IPostRequestListener here or the cast throws
            // ClassCastException; with no listener the data is dropped.
            if(httpListener != null)
                ((IPostRequestListener) httpListener).onReceiveData(data);
        }
        finally
        {
            if(bos != null)
                bos.close();
        }
    }

    @Override
    public void onTaskResponse(int responseCode) {
        // Only a response of 2 counts as a timeout. The code logged and passed to setTimeOut is
        // the field this.responseCode, not the argument, and any other argument value does nothing
        // here.
        if(responseCode == 2)
		{
        	TW.log("HttpTask", "::" + "onTaskResponse: " + "responseCode " + this.responseCode + " " + "TIMEOUT");
			setTimeOut(this.responseCode, "TIMEOUT");
			this.isTimeOut = true;
			clearNet();
		}
	}
}
