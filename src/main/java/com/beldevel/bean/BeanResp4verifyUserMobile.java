package com.beldevel.bean;

import java.io.Serializable;

/**
 * Answer of the carrier verification ({@code /verifyUserMobile}); it travels to the SMS step in a
 * Bundle, so it is Serializable.
 */
public class BeanResp4verifyUserMobile implements Serializable {
	String token;
	String website;
	/**
	 * success and error_code are primitives, so a missing field reads as false and 0, not null.
	 */
	boolean success;
	int error_code;
	String error_message;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getWebsite() {
		return website;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getError_code() {
		return error_code;
	}

	public String getError_message() {
		return error_message;
	}
}
