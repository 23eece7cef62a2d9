/*
 * Holds configuration values. There are four URL Strings, three fee rates and one discount rate as
 * floats, and the yituId and yituSecret Strings. It is Serializable without a declared
 * serialVersionUID, so field changes alter the computed one.
 */
package com.beldevel.bean;

import java.io.Serializable;

public class BeanResp4Configs implements Serializable{
	String bindCardContractUrl;
	String bindCardFailedUrl;
	/**
	 * A single float discountRate is kept here, while BeanResp4BorrowMoney carries separate
	 * discountRate3, discountRate6 and discountRate12 Strings.
	 */
	float discountRate;
	/**
	 * The float rates read 0.0f when never set, so a missing rate cannot be told apart from a zero
	 * rate.
	 */
	float feeRate12;
	float feeRate3;
	float feeRate6;
	String forgetMobilePwdUrl;
	String registerContractUrl;
	/**
	 * There is no toString override, so printing an instance shows only the default class name and
	 * hash, not these values.
	 */
	String yituId;
	String yituSecret;
	public String getBindCardContractUrl() {
		return bindCardContractUrl;
	}
	public String getBindCardFailedUrl() {
		return bindCardFailedUrl;
	}
	public float getDiscountRate() {
		return discountRate;
	}
	public float getFeeRate12() {
		return feeRate12;
	}
	public float getFeeRate3() {
		return feeRate3;
	}
	public float getFeeRate6() {
		return feeRate6;
	}
	public String getForgetMobilePwdUrl() {
		return forgetMobilePwdUrl;
	}
	public String getRegisterContractUrl() {
		return registerContractUrl;
	}
	public String getYituId() {
		return yituId;
	}
	public String getYituSecret() {
		return yituSecret;
	}
	public void setBindCardContractUrl(String bindCardContractUrl) {
		this.bindCardContractUrl = bindCardContractUrl;
	}
	public void setBindCardFailedUrl(String bindCardFailedUrl) {
		this.bindCardFailedUrl = bindCardFailedUrl;
	}
	public void setDiscountRate(float discountRate) {
		this.discountRate = discountRate;
	}
	public void setFeeRate12(float feeRate12) {
		this.feeRate12 = feeRate12;
	}
	public void setFeeRate3(float feeRate3) {
		this.feeRate3 = feeRate3;
	}
	public void setFeeRate6(float feeRate6) {
		this.feeRate6 = feeRate6;
	}
	public void setForgetMobilePwdUrl(String forgetMobilePwdUrl) {
		this.forgetMobilePwdUrl = forgetMobilePwdUrl;
	}
	public void setRegisterContractUrl(String registerContractUrl) {
		this.registerContractUrl = registerContractUrl;
	}
	public void setYituId(String yituId) {
		this.yituId = yituId;
	}
	public void setYituSecret(String yituSecret) {
		this.yituSecret = yituSecret;
	}
}
