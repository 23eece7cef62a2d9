package com.beldevel.bean;

/**
 * Answer of login and register: the session and the user id.
 */
public class BeanResp4Register {
	/**
	 * Both fields stay null if the answer leaves them out.
	 */
	String sessionId;
	String uid;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
