/*
 * Describes one loan deal: lend date and principle, the loan and repayment card values, a stage
 * total, and two lists. notRepayList holds unpaid Bean4NotRepay periods and repaidList holds
 * repaid Bean4Repaied periods. Some fields are declared after the accessors, which Java allows.
 */
package com.beldevel.bean;

import java.util.List;

public class BeanResp4BorrowAlsoDeal {
	String lendDate;
	String lendPrinciple;
	String loanCreditCard;//信用卡卡号
	
	public String getLendDate() {
		return lendDate;
	}
	public String getLendPrinciple() {
		return lendPrinciple;
	}
	public String getLoanCreditCard() {
		return loanCreditCard;
	}
	public List<Bean4NotRepay> getNotRepayList() {
		return notRepayList;
	}
	public List<Bean4Repaied> getRepaidList() {
		return repaidList;
	}
	public String getRepaymentCard() {
		return repaymentCard;
	}
	public int getStageTotal() {
		return stageTotal;
	}
	public void setLendDate(String lendDate) {
		this.lendDate = lendDate;
	}
	public void setLendPrinciple(String lendPrinciple) {
		this.lendPrinciple = lendPrinciple;
	}
	public void setLoanCreditCard(String loanCreditCard) {
		this.loanCreditCard = loanCreditCard;
	}
	/**
	 * Both list setters keep the caller's list object itself, so later changes made to that list
	 * show through the getters.
	 */
	public void setNotRepayList(List<Bean4NotRepay> notRepayList) {
		this.notRepayList = notRepayList;
	}
	public void setRepaidList(List<Bean4Repaied> repaidList) {
		this.repaidList = repaidList;
	}
	public void setRepaymentCard(String repaymentCard) {
		this.repaymentCard = repaymentCard;
	}
	public void setStageTotal(int stageTotal) {
		this.stageTotal = stageTotal;
	}
	String repaymentCard;  //还款卡id
	/**
	 * stageTotal reads 0 when never set, and nothing here ties it to the sizes of the two lists.
	 */
	int stageTotal;
	
	List<Bean4NotRepay> notRepayList;
	List<Bean4Repaied> repaidList;
}
