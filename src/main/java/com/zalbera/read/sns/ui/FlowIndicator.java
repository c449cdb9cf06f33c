/*
 * Contract for an indicator bound to a ViewFlow: it receives the flow, its position and scroll
 * updates, and the inherited view-switch callbacks.
 */
package com.zalbera.read.sns.ui;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	public void setViewFlow(ViewFlow view);

	public void setCurrentPosition(int position);


	public void setCurrentScroll(int position);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
	
	 public void setReOrder( boolean reOrder);
	 
	 public boolean isReOrder();
}
