package com.beldevel.bean;

/**
 * Holds a user's info step, mobile, name and status as Strings, plus a boolean flag for a bound
 * debit card.
 */
public class BeanResp4Status {
	String infoStep;
	boolean isBindDebitCard;
	String mobile;
	String name;
	String status;
	public String getInfoStep() {
		return infoStep;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getStatus() {
		return status;
	}
	public boolean isBindDebitCard() {
		return isBindDebitCard;
	}
	public void setInfoStep(String infoStep) {
		this.infoStep = infoStep;
	}
	/**
	 * JavaBeans introspection pairs isBindDebitCard() with a property named bindDebitCard, and
	 * this setter with a separate property named isBindDebitCard. When never set, the flag reads
	 * false.
	 */
	public void setIsBindDebitCard(boolean isBindDebitCard) {
		this.isBindDebitCard = isBindDebitCard;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
