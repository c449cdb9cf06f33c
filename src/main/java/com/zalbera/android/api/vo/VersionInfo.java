/*
 * Bean for client version data: a version name, numeric id, description, download URL and an int
 * forceUpdate value, each behind a plain getter and setter with no checks.
 */
package com.zalbera.android.api.vo;

public class VersionInfo {
	private String clientVersionName;

	private String versionDesc;

	private String downloadUrl;
	
	/**
	 * Kept as an int, not a boolean; this class attaches no meaning to particular values.
	 */
	private int  forceUpdate;
	
	private int clientVersionId;

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public int getClientVersionId() {
		return clientVersionId;
	}

	public void setClientVersionId(int clientVersionId) {
		this.clientVersionId = clientVersionId;
	}

	public String getClientVersionName() {
		return clientVersionName;
	}

	public void setClientVersionName(String clientVersionName) {
		this.clientVersionName = clientVersionName;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
