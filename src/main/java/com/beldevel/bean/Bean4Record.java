package com.beldevel.bean;

import java.io.Serializable;

/**
 * One entry of the borrow/repay record list ({@code /users/{uid}/stageOrders}).
 */
public class Bean4Record implements Serializable {
	/**
	 * Only orderId has no setter, so outside the package it stays as received. Amounts and dates
	 * are kept as strings.
	 */
	String orderId;
	String status;
	String date;
	String principle;
	String stage;

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPrinciple() {
		return principle;
	}

	public void setPrinciple(String principle) {
		this.principle = principle;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}
}
