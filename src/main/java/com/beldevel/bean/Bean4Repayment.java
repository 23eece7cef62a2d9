/*
 * Holds one repayment's periods, amount and time, all as unchecked Strings.
 */
package com.beldevel.bean;

public class Bean4Repayment {
	/**
	 * The field and its accessors are spelled rapayPeriods, so any code or mapped key naming this
	 * value must use that exact spelling.
	 */
	String rapayPeriods;
	String repayMoney;
	String repayTime;

	public String getRapayPeriods() {
		return rapayPeriods;
	}
	public String getRepayMoney() {
		return repayMoney;
	}
	public String getRepayTime() {
		return repayTime;
	}
	public void setRapayPeriods(String rapayPeriods) {
		this.rapayPeriods = rapayPeriods;
	}
	public void setRepayMoney(String repayMoney) {
		this.repayMoney = repayMoney;
	}
	public void setRepayTime(String repayTime) {
		this.repayTime = repayTime;
	}
	
}
