/*
 * Gathers the values for a borrow request. These are an available limit, the debit card's bank
 * name, bound flag and info, fee and discount rates for 3, 6 and 12 periods, first repay and lend
 * dates, and a list of Bean4BankCard credit cards. Every value except the list is a String, and
 * the fields are declared below the accessors.
 */
package com.beldevel.bean;

import java.util.List;

public class BeanResp4BorrowMoney {
	String availableLimit;
	public String getAvailableLimit() {
		return availableLimit;
	}
	public List<Bean4BankCard> getCreditCardList() {
		return creditCardList;
	}
	public String getDebitCardBankName() {
		return debitCardBankName;
	}
	/**
	 * debitCardBoundFlag is a String, unlike the boolean isBindDebitCard in BeanResp4Status, so
	 * its value is compared as text.
	 */
	public String getDebitCardBoundFlag() {
		return debitCardBoundFlag;
	}
	public String getDebitCardInfo() {
		return debitCardInfo;
	}
	/**
	 * These rates are Strings, while BeanResp4Configs holds its rates as floats, so comparing the
	 * two means parsing first. For example, Float.parseFloat(getFeeRate3()) throws on a null or
	 * non-numeric value.
	 */
	public String getDiscountRate12() {
		return discountRate12;
	}
	public String getDiscountRate3() {
		return discountRate3;
	}
	public String getDiscountRate6() {
		return discountRate6;
	}
	public String getFeeRate12() {
		return feeRate12;
	}
	public String getFeeRate3() {
		return feeRate3;
	}
	public String getFeeRate6() {
		return feeRate6;
	}
	public String getFirstRepayDate() {
		return firstRepayDate;
	}
	public String getLendDate() {
		return lendDate;
	}
	public void setAvailableLimit(String availableLimit) {
		this.availableLimit = availableLimit;
	}
	/**
	 * Stores the given list without copying, so later changes to it show through
	 * getCreditCardList.
	 */
	public void setCreditCardList(List<Bean4BankCard> creditCardList) {
		this.creditCardList = creditCardList;
	}
	public void setDebitCardBankName(String debitCardBankName) {
		this.debitCardBankName = debitCardBankName;
	}
	public void setDebitCardBoundFlag(String debitCardBoundFlag) {
		this.debitCardBoundFlag = debitCardBoundFlag;
	}
	public void setDebitCardInfo(String debitCardInfo) {
		this.debitCardInfo = debitCardInfo;
	}
	public void setDiscountRate12(String discountRate12) {
		this.discountRate12 = discountRate12;
	}
	public void setDiscountRate3(String discountRate3) {
		this.discountRate3 = discountRate3;
	}
	public void setDiscountRate6(String discountRate6) {
		this.discountRate6 = discountRate6;
	}
	public void setFeeRate12(String feeRate12) {
		this.feeRate12 = feeRate12;
	}
	public void setFeeRate3(String feeRate3) {
		this.feeRate3 = feeRate3;
	}
	public void setFeeRate6(String feeRate6) {
		this.feeRate6 = feeRate6;
	}
	public void setFirstRepayDate(String firstRepayDate) {
		this.firstRepayDate = firstRepayDate;
	}
	public void setLendDate(String lendDate) {
		this.lendDate = lendDate;
	}
	String debitCardBankName;
	String debitCardBoundFlag;
	String debitCardInfo;
	String discountRate12;
	String discountRate3;
	String discountRate6;
	String feeRate12;
	String feeRate3;
	String feeRate6;
	String firstRepayDate;
	String lendDate;
	List<Bean4BankCard> creditCardList;
}
