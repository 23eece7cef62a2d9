/*
 * Carries the seven String values sent when adding a debit card, each with a public getter and
 * setter. Nothing checks them, so any field may be null or empty until set. It is Serializable
 * without a declared serialVersionUID, so changing the fields changes the computed one.
 */
package com.beldevel.bean;

import java.io.Serializable;

public class Bean4AddDebitCard implements Serializable{
	String debitCardNo;
	String mobile;
	String seqNo;
	String sessionId;
	/**
	 * setDefault is a String rather than a boolean, so any flag it carries is compared as text.
	 */
	String setDefault;
	String uid;
	String vcode;
	public String getDebitCardNo() {
		return debitCardNo;
	}
	public String getMobile() {
		return mobile;
	}
	public String getSeqNo() {
		return seqNo;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getSetDefault() {
		return setDefault;
	}
	public String getUid() {
		return uid;
	}
	public String getVcode() {
		return vcode;
	}
	public void setDebitCardNo(String debitCardNo) {
		this.debitCardNo = debitCardNo;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setSetDefault(String setDefault) {
		this.setDefault = setDefault;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
