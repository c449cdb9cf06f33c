package com.zalbera.reader.vo;

/** A request to the server that failed and waits in the database to be sent again. */
public class Synchronization {
	private int synId;
	private String actionUrl;
	private String data;

	public int getSynId() { return synId; }
	public void setSynId(int synId) { this.synId = synId; }
	public String getActionUrl() { return actionUrl; }
	public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
}
