package com.beldevel.bean;

/**
 * Describes one bank card with three Strings and a default flag. BeanResp4BorrowMoney and
 * BeanResp4Cards hold lists of it.
 */
public class Bean4BankCard {
	String bankName;
	String cardId;
	String cardInfo;
	boolean isDefault;
	public String getBankName() {
		return bankName;
	}
	public String getCardId() {
		return cardId;
	}
	public String getCardInfo() {
		return cardInfo;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardInfo(String cardInfo) {
		this.cardInfo = cardInfo;
	}
	/**
	 * JavaBeans introspection pairs isDefault() with a property named default, and this setter
	 * with a separate property named isDefault.
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Prints every field, with null shown as the text null, for example: cardInfo = x,isDefault =
	 * false,cardId= null,bankName =null.
	 */
	public String toString() {
		return "cardInfo = "+cardInfo+",isDefault = " +isDefault +",cardId= "+cardId+",bankName ="+bankName;
	}
}
