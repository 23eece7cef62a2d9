package com.beldevel.bean;

import java.util.List;

/**
 * Splits a user's cards into a creditCards list and a debitCards list of Bean4BankCard. Each list
 * is null until its setter runs.
 */
public class BeanResp4Cards {
	
	List<Bean4BankCard> creditCards;
	List<Bean4BankCard> debitCards;
	public List<Bean4BankCard> getCreditCards() {
		return creditCards;
	}
	public List<Bean4BankCard> getDebitCards() {
		return debitCards;
	}
	
	public void setCreditCards(List<Bean4BankCard> creditCards) {
		this.creditCards = creditCards;
	}
	public void setDebitCards(List<Bean4BankCard> debitCards) {
		this.debitCards = debitCards;
	}
}
