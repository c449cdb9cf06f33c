/*
 * Parses a status-list reply. data[0] gets total_number as text when it is present, and data[1]
 * gets a list of WeiboInfo built by running each element of the statuses array through
 * WeiboInfoHandler. Null, empty or invalid input makes handler return null.
 */
package com.zalbera.android.api.jsonhandler;

import com.zalbera.android.api.vo.WeiboInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 微博信息获取类</p>
 */
public class WeiboListHandler extends JsonHandler
{
	 private static final String TOTAL_NUMBER = "total_number";
	 private static final String STATUSES = "statuses";
	
	/**
	 * c'tor
	 * @param jsonString Json字符串
	 */
	public WeiboListHandler(String jsonString)
	{
		super();
		//没有Json字符串时不解析
		if(jsonString != null && jsonString.length() > 0)
			try
		      {      
		    	  jsonObject = new JSONObject(jsonString);
		      }
		      catch (JSONException e)
		      {             
		          e.printStackTrace();
		      }
	}

	@Override
	public Object[] handler()
	{
		Object[] data = null;
        JSONObject lastShowTimeJsonObject = jsonObject;
        try{
		if(lastShowTimeJsonObject != null)
		{
			data = new Object[2];
			if(jsonObject.has(TOTAL_NUMBER))
				data[0] = jsonObject.getString(TOTAL_NUMBER);

			// getJSONArray throws when statuses is missing or is not an array; the catch then
			// returns the array with only data[0] set and data[1] null.
			JSONArray statusArray = jsonObject.getJSONArray(STATUSES);
			ArrayList<WeiboInfo> weiboInfoList = null;
			// An empty statuses array leaves data[1] null rather than an empty list.
			if(statusArray != null && statusArray.length() > 0)
			{
				weiboInfoList = new ArrayList<WeiboInfo>();
				for(int j = 0;j < statusArray.length();j++)
				{
					JSONObject statusJObj = (JSONObject)statusArray.get(j);
					
					// Each element is turned back into JSON text because WeiboInfoHandler takes
					// only a string.
					WeiboInfoHandler weiboInfoHandler = new WeiboInfoHandler(statusJObj.toString());
					WeiboInfo weiboInfo = (WeiboInfo)weiboInfoHandler.handler()[0];
					if(weiboInfo != null)
						weiboInfoList.add(weiboInfo);
				}
			}
			data[1] = weiboInfoList;
		}
        }
        catch (JSONException e)
        {             
            e.printStackTrace();
        }
		return data;
	}

}
