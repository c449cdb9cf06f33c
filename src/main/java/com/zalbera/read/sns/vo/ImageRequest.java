/*
 * Pairs an ImageManager callback with a view key so both travel together as one request.
 */
package com.zalbera.read.sns.vo;

import com.zalbera.read.sns.common.ImageManager;

public class ImageRequest {
	public ImageManager.ImageCallback callback;
	public String viewKey;
	
	public ImageRequest(ImageManager.ImageCallback callback,String viewKey){
		this.callback=callback;
		this.viewKey=viewKey;
	}
}
