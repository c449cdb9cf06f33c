/*
 * Mutable pair of a label name and a RectF area.
 */
package com.zalbera.android.api.vo;

import android.graphics.RectF;

public class Lables {
	
	private String   lableName;
	
	private  RectF  rectF;
	
	/**
	 * Stores the given RectF reference itself, so later changes the caller makes to that rectangle
	 * are seen through getRectF.
	 */
	public Lables(String lableName,RectF rectF){
		super();
		this.lableName=lableName;
		this.rectF=rectF;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}
	

}
