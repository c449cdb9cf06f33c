/*
 * Renames one of the user's catalogs at users/ModifyUserCatalogAction.do, sending the old and new
 * names in an XML body. The names are escaped with escapeXml before they are written into that
 * body. The response is parsed into a ModifyUserCatalogHandler. On success the callback receives
 * the result code and message, and on failure it receives them as an error. All delivery goes
 * through the private Handler, which is bound to the Looper of the thread that constructs the
 * request. Network failures forward their status and message unchanged.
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
import com.zalbera.android.api.xmlhandler.sns.ModifyUserCatalogHandler;

public class ModifyUserCatalogRequest extends SNSBaseRequest {

    private IViewCallBack callBack;
    
    /**
     * Set in onReceiveData before the success message is posted; case 0 reads it.
     */
    private ModifyUserCatalogHandler xmlhandler;
    
    /**
     * Current name of the catalog to rename; it goes through escapeXml before it is sent.
     */
    private String oldCatalogName;
    /**
     * Name to give the catalog, escaped in the same way.
     */
    private String newCatalogName;
    
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Success delivers the code and the message parsed from the response, in that order.
            case 0:
                Object[] data = new Object[2];
                data[0] = xmlhandler.resultCode;
                data[1] = xmlhandler.resultMsg;
                callBack.loadDataCallBack(data);
                break;
            // Failure delivers the type and text set by sendMessageHandler.
            case 1:
                int errorType = msg.arg1;
                String msg_str = (String) msg.obj;
                callBack.loadDataErrorCallback(errorType, msg_str);
                break;
            default:
                break;
            }
        }
    };
    
    public ModifyUserCatalogRequest(Context context,IViewCallBack callBack,String oldCatalogName,String newCatalogName) {
        TW.log("ModifyUserCatalogRequest", "ModifyUserCatalogRequest start");
        this.context = context;
        this.callBack = callBack;
        this.method = "users/ModifyUserCatalogAction.do";
        this.oldCatalogName = oldCatalogName;
        this.newCatalogName = newCatalogName;
    }
    
    @Override
    public void onError(int status, String errorMSG) {
        TW.log("ModifyUserCatalogRequest", "onError");
        // The status and message from the HTTP layer reach the view unchanged.
        sendMessageHandler(status,errorMSG);
    }

    @Override
    public void onTimeOut(int status, String errorMSG) {
        TW.log("ModifyUserCatalogRequest", "onTimeOut");
        sendMessageHandler(status,errorMSG);
    }

    @Override
    public void onConnError(int status, String errorMSG) {
        TW.log("ModifyUserCatalogRequest", "onConnError");
        sendMessageHandler(status,errorMSG);
    }

    @Override
    public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
        TW.log("ModifyUserCatalogRequest", "handleResponseCode");
        // Returns true regardless of the code.
        return true;
    }

    @Override
    public IHttpTask createHttpTask() {
        TW.log("ModifyUserCatalogRequest", "createHttpTask");
        return super.createHttpTask();
    }

    @Override
    public byte[] createBody() {
        // Example: old name A&B and new name C produce
        // <ModifyUserCatalogActionReq><oldCatalogName>A&amp;B</oldCatalogName><newCatalogName>C</newCatalogName></ModifyUserCatalogActionReq>.
        StringBuffer sesstionBuffer = new StringBuffer(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sesstionBuffer.append("");
        sesstionBuffer.append("<ModifyUserCatalogActionReq>");
        // When a name is null, escapeXml returns null and StringBuffer.append writes the four
        // letters null in its place.
        sesstionBuffer.append("<oldCatalogName>").append(escapeXml(oldCatalogName)).append("</oldCatalogName>");
        sesstionBuffer.append("<newCatalogName>").append(escapeXml(newCatalogName)).append("</newCatalogName>");
        sesstionBuffer.append("</ModifyUserCatalogActionReq>");
        TW.log("createBody", sesstionBuffer.toString());
        return sesstionBuffer.toString().getBytes();
    }

    // Escapes XML special characters so user-entered names cannot alter the request document
    protected static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // & must be replaced first, or the & inside entities added by the later replaces would be
        // escaped again. Example: a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void setTaskHandle(TaskHandle taskHandle) {
        super.setTaskHandle(taskHandle);
    }
    
    @Override
    public void onReceiveData(byte[] data) {
        TW.log("ModifyUserCatalogRequest", "receiveData" + new String(data));
        
        xmlhandler = new ModifyUserCatalogHandler();
        
        XMLReader reader = new XMLReader(xmlhandler);
        
        reader.readXML(data);
        
        // Only SUCCESS takes the data path; any other code is sent to the view as an error
        // together with the server's message.
        if (ResponseCode.SUCCESS == xmlhandler.resultCode){
            handler.sendEmptyMessage(0);
        }else {
            sendMessageHandler(xmlhandler.resultCode, xmlhandler.resultMsg);
        }
    }
    /**
     * Builds a what=1 message with arg1 as the type and obj as the text.
     */
    public void sendMessageHandler(int msgType, String msgStr) {
        Message m = new Message();
        m.arg1 = msgType;
        m.obj = msgStr;
        m.what = 1;
        handler.sendMessage(m);
    }
}
