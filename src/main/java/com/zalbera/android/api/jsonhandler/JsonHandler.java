/*
 * Base for JSON parsers: subclasses fill jsonObject, and handler returns results as an Object
 * array.
 */
package com.zalbera.android.api.jsonhandler;

import org.json.JSONObject;

/**
 * <p>Description: 类描述 Json文件解析</p>
 */
 public  abstract class JsonHandler 
 {
	 
	protected JSONObject jsonObject;
		
	/**
	 * functins:解析Json中数据
	 */
	public abstract Object[] handler();

}
