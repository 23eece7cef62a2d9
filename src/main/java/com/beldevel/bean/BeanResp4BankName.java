package com.beldevel.bean;

/**
 * Wraps a single bankName String.
 */
public class BeanResp4BankName {
	String bankName;
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	

}
