/*
 * Parses one status JSON object into a WeiboInfo, copying each known field that is present and
 * building the nested user through WeiboUserHandler. The constructor parses the string once into
 * jsonObject and handler reads from it. A null, empty or invalid string leaves jsonObject null,
 * and handler then returns null.
 */
package com.zalbera.android.api.jsonhandler;

import com.zalbera.android.api.vo.WeiboInfo;
import com.zalbera.android.api.vo.WeiboUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: WeiboInfo信息获取类
 * </p>
 */
public class WeiboInfoHandler extends JsonHandler
{

    /**
     * JSON key names read by handler; each fills the WeiboInfo field of the same name.
     */
    private static final String CREATED_AT = "created_at";
    private static final String ID = "id";
    private static final String TEXT = "text";
    private static final String SOURCE = "source";
    private static final String THUMBNAIL_PIC = "thumbnail_pic";
    private static final String BMIDDLE_PIC = "bmiddle_pic";
    private static final String REPOSTS_COUNT = "reposts_count";
    private static final String COMMENTS_COUNT = "comments_count";
    private static final String USER = "user";
    /**
     * c'tor
     * 
     * @param jsonString Json字符串
     */
    public WeiboInfoHandler(String jsonString)
    {
        super();
        if(jsonString != null && jsonString.length() > 0)
            try
            {
                jsonObject = new JSONObject(jsonString);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
    }

    @Override
    public Object[] handler()
    {
        Object[] data = null;
        if(jsonObject != null)
            try
            {
                // The array is created before any field is read, so a JSONException below returns
                // a one-element array holding null instead of null itself.
                data = new Object[1];
                WeiboInfo weiboInfo = new WeiboInfo();
                // A missing key leaves the field at its default. getString gives numbers as text,
                // so a reposts_count of 5 is stored as the string 5.
                if(jsonObject.has(CREATED_AT))
                    weiboInfo.created_at = jsonObject.getString(CREATED_AT);
                if(jsonObject.has(ID))
                    weiboInfo.id = jsonObject.getString(ID);
                if(jsonObject.has(TEXT))
                    weiboInfo.text = jsonObject.getString(TEXT);
                if(jsonObject.has(SOURCE))
                    weiboInfo.source = jsonObject.getString(SOURCE);
                if(jsonObject.has(THUMBNAIL_PIC))
                    weiboInfo.thumbnail_pic = jsonObject.getString(THUMBNAIL_PIC);
                if(jsonObject.has(BMIDDLE_PIC))
                    weiboInfo.bmiddle_pic = jsonObject.getString(BMIDDLE_PIC);
                if(jsonObject.has(REPOSTS_COUNT))
                    weiboInfo.reposts_count = jsonObject.getString(REPOSTS_COUNT);
                if(jsonObject.has(COMMENTS_COUNT))
                    weiboInfo.comments_count = jsonObject.getString(COMMENTS_COUNT);
                
				//封装微博用户信息
				if(jsonObject.has(USER))
				{
					// getString on an object value returns its JSON text, which WeiboUserHandler
					// parses again into a WeiboUser.
					WeiboUserHandler weiboUserHandler = new WeiboUserHandler(jsonObject.getString(USER));
					weiboInfo.user = (WeiboUser)weiboUserHandler.handler()[0];
				}
                data[0] = weiboInfo;
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        return data;
    }

}
