/*
 * Holds one shared, in-memory login state and cookie for the process, created on the first
 * getInstance call; the state starts as UNLOGINED and the cookie as an empty string, and neither
 * is saved.
 */
package com.zalbera.android.api.common;

public class UserRecorder {
	
	private static UserRecorder instance;
	
	private int loginState = UNLOGINED;
	
	private String cookie = "";
	
	public static final int LOGINED = 1;
	public static final int UNLOGINED = 0;
	
	public static UserRecorder getInstance(){
		if(instance == null)instance = new UserRecorder();
		return instance;
	}
	
	public int getLoginState(){
		return loginState;
	}
	
	public void setLoginState(int currentState){
		loginState = currentState;
	}
	
	public String getCookie(){
		return cookie;
	}
	
	public void setCookie(String cookie){
		this.cookie = cookie;
	}

}
