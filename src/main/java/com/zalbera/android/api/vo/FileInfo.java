/*
 * Holds a file's url, format, size, dimensions and replacement flag, all as strings.
 */
package com.zalbera.android.api.vo;

public class FileInfo {
	public String url;
	public String format;
	public String size;	
	public String width;
	public String height;
	
	public String replacementFlag;
}
