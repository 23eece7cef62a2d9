package com.beldevel.bean;

/**
 * Reports a loan's figures: limit, available limit, principle, exceedDays, exceedPrinciple, days
 * to repay, discount and loan status. All are Strings with plain getters and setters, and the
 * declaration order of the fields differs from the order of their accessors.
 */
public class BeanResp4LendInfo {
	String availableLimit;
	/**
	 * Day counts are Strings, so arithmetic on them needs Integer.parseInt first, which throws on
	 * null or non-digit text.
	 */
	String exceedDays;
	String daysToRepay;
	String discount;
	String exceedPrinciple;
	String limit;
	/**
	 * Nothing here limits loanStatus to a fixed set of values, so callers compare it as a string
	 * and must handle null.
	 */
	String loanStatus;
	String principle;
	public String getAvailableLimit() {
		return availableLimit;
	}
	public String getDaysToRepay() {
		return daysToRepay;
	}
	public String getDiscount() {
		return discount;
	}
	public String getExceedDays() {
		return exceedDays;
	}
	public String getExceedPrinciple() {
		return exceedPrinciple;
	}
	public String getLimit() {
		return limit;
	}
	public String getLoanStatus() {
		return loanStatus;
	}
	public String getPrinciple() {
		return principle;
	}
	public void setAvailableLimit(String availableLimit) {
		this.availableLimit = availableLimit;
	}
	public void setDaysToRepay(String daysToRepay) {
		this.daysToRepay = daysToRepay;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setExceedDays(String exceedDays) {
		this.exceedDays = exceedDays;
	}
	public void setExceedPrinciple(String exceedPrinciple) {
		this.exceedPrinciple = exceedPrinciple;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public void setLoanStatus(String loanStatus) {
		this.loanStatus = loanStatus;
	}
	public void setPrinciple(String principle) {
		this.principle = principle;
	}
	

}
