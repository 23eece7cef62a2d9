/*
 * Describes one repaid period with five Strings and an expired flag. It is the repaid counterpart
 * of Bean4NotRepay, without lock and stagePlanNo. Lists of it fill repaidList in
 * BeanResp4BorrowAlsoDeal.
 */
package com.beldevel.bean;

public class Bean4Repaied {
	String fine;
	String interest;
	/**
	 * A primitive boolean defaults to false, so a record whose expired flag was never set reads as
	 * not expired.
	 */
	boolean isExpired;
	String principle;
	String repaymentDate;
	String stage;
	public String getFine() {
		return fine;
	}
	public String getInterest() {
		return interest;
	}
	public String getPrinciple() {
		return principle;
	}
	public String getRepaymentDate() {
		return repaymentDate;
	}
	public String getStage() {
		return stage;
	}
	public boolean isExpired() {
		return isExpired;
	}
	public void setFine(String fine) {
		this.fine = fine;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public void setIsExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}
	public void setPrinciple(String principle) {
		this.principle = principle;
	}
	public void setRepaymentDate(String repaymentDate) {
		this.repaymentDate = repaymentDate;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	
}
