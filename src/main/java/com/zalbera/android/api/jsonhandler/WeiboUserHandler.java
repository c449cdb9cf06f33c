/*
 * Parses one user JSON object into a WeiboUser, copying each of the thirteen listed keys that is
 * present as a string. WeiboInfoHandler calls it for the nested user of a status. The constructor
 * parses once; null, empty or invalid input leaves jsonObject null, and handler then returns null.
 */
package com.zalbera.android.api.jsonhandler;

import com.zalbera.android.api.vo.WeiboUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: WeiboUser信息获取类</p>
 */
public class WeiboUserHandler extends JsonHandler
{
	/**
	 * JSON key names read by handler; each fills the WeiboUser field of the same name.
	 */
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String PROVINCE = "province";
	private static final String CITY = "city";
	private static final String LOCATION = "location";
	private static final String DESCRIPTION = "description";
	private static final String URL = "url";
	private static final String PROFILE_IMAGE_URL = "profile_image_url";
	private static final String GENDER = "gender";
	private static final String FOLLOWERS_COUNT = "followers_count";
	private static final String FRIENDS_COUNT = "friends_count";
	private static final String STATUSES_COUNT = "statuses_count";
	private static final String FAVOURITES_COUNT = "favourites_count";
	
	/**
	 * c'tor
	 * @param jsonString Json字符串
	 */
	public WeiboUserHandler(String jsonString)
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
		if(jsonObject != null)
		    try
	        {
	            // The array is created before reading, so a JSONException returns a one-element
	            // array holding null instead of null.
	            data = new Object[1];
	            WeiboUser weiboUser = new WeiboUser();
	            // A missing key leaves its field at the default. getString gives numbers as text,
	            // so a followers_count of 120 is stored as the string 120.
	            if(jsonObject.has(ID))
	                weiboUser.id = jsonObject.getString(ID);
	            if(jsonObject.has(CITY))
	                weiboUser.city = jsonObject.getString(CITY);
	            if(jsonObject.has(DESCRIPTION))
	                weiboUser.description = jsonObject.getString(DESCRIPTION);
	            if(jsonObject.has(FAVOURITES_COUNT))
	                weiboUser.favourites_count = jsonObject.getString(FAVOURITES_COUNT);
	            if(jsonObject.has(FOLLOWERS_COUNT))
	                weiboUser.followers_count = jsonObject.getString(FOLLOWERS_COUNT);
	            if(jsonObject.has(FRIENDS_COUNT))
	                weiboUser.friends_count = jsonObject.getString(FRIENDS_COUNT);
	            if(jsonObject.has(GENDER))
	                weiboUser.gender = jsonObject.getString(GENDER);
	            if(jsonObject.has(LOCATION))
	                weiboUser.location = jsonObject.getString(LOCATION);
	            if(jsonObject.has(NAME))
	                weiboUser.name = jsonObject.getString(NAME);
	            if(jsonObject.has(PROFILE_IMAGE_URL))
	                weiboUser.profile_image_url = jsonObject.getString(PROFILE_IMAGE_URL);
	            if(jsonObject.has(PROVINCE))
	                weiboUser.province = jsonObject.getString(PROVINCE);
	            if(jsonObject.has(STATUSES_COUNT))
	                weiboUser.statuses_count = jsonObject.getString(STATUSES_COUNT);
	            if(jsonObject.has(URL))
	                weiboUser.url = jsonObject.getString(URL);
	            data[0] = weiboUser;
	        }
	        catch (JSONException e)
	        {             
	            e.printStackTrace();
	        }
		return data;
	}

}
