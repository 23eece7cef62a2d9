/*
 * Describes one unpaid period with String amounts, a date, a stage and a plan number, plus expired
 * and lock flags. BeanResp4BorrowAlsoDeal keeps a list of these in notRepayList. Bean4Repaied has
 * the same fields except lock and stagePlanNo.
 */
package com.beldevel.bean;

public class Bean4NotRepay {
	/**
	 * Money values are Strings, so any sum must parse them first, and a null or non-numeric value
	 * fails at that parse, not here.
	 */
	String fine;
	String interest;
	/**
	 * Both booleans read false when never set, so an unset period looks neither expired nor
	 * locked.
	 */
	boolean isExpired;
	boolean lock;//标识某一期是否被锁定
	String principle;
	String repaymentDate;
	String stage;
	String stagePlanNo;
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
	public String getStagePlanNo() {
		return stagePlanNo;
	}
	public boolean isExpired() {
		return isExpired;
	}
	public boolean isLock() {
		return lock;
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
	public void setLock(boolean lock) {
		this.lock = lock;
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
	public void setStagePlanNo(String stagePlanNo) {
		this.stagePlanNo = stagePlanNo;
	}
	
}
