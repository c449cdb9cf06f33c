package com.zalbera.read.sns.ui;

/**
 * Gives the TitleFlowIndicator the title of each page of a ViewFlow.
 */
public interface TitleProvider {
	String getTitle(int position);

	/**
	 * Rotates the pages and their titles; orientation 0 rotates left.
	 */
	void reOrderData(int orientation);
}
