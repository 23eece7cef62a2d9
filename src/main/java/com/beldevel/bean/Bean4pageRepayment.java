/*
 * Summarizes a repayment plan. Amount, monthly amount and both dates are Strings, feeRate is a
 * float and totalPeriod is an int. It is Serializable without a declared serialVersionUID, so
 * adding or changing fields changes the computed one.
 */
package com.beldevel.bean;

import java.io.Serializable;

public class Bean4pageRepayment implements Serializable{
	String amount;
	String amountMonthly;
	String createDate;
	/**
	 * Primitive fields default to zero, so an unset feeRate reads 0.0f and an unset totalPeriod
	 * reads 0 rather than null. A float also holds only about seven significant digits.
	 */
	float feeRate;
	String firstRepayDate;
	int totalPeriod;
	
	
	public String getAmount() {
		return amount;
	}
	public String getAmountMonthly() {
		return amountMonthly;
	}
	public String getCreateDate() {
		return createDate;
	}
	public float getFeeRate() {
		return feeRate;
	}
	public String getFirstRepayDate() {
		return firstRepayDate;
	}
	public int getTotalPeriod() {
		return totalPeriod;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setAmountMonthly(String amountMonthly) {
		this.amountMonthly = amountMonthly;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setFeeRate(float feeRate) {
		this.feeRate = feeRate;
	}
	public void setFirstRepayDate(String firstRepayDate) {
		this.firstRepayDate = firstRepayDate;
	}
	public void setTotalPeriod(int totalPeriod) {
		this.totalPeriod = totalPeriod;
	}
	
}
