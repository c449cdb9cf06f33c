package com.zalbera.reader.drm;

/**
 * A product ticket: the product it licenses, the permitted action and the licence period, as
 * ProductTicketHandler reads them.
 */
public class ProductTicket {
	private String productId;
	private String permission;
	private String startTime;
	private String endTime;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
