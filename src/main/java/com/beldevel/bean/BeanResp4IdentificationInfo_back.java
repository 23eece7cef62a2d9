/*
 * Holds an agency and the begin and end validity dates as Strings, alongside
 * BeanResp4IdentificationInfo.
 */
package com.beldevel.bean;

public class BeanResp4IdentificationInfo_back {
	String agency;
	/**
	 * The underscores carry into the accessor names, getValid_date_begin and setValid_date_end for
	 * example, so any code naming these values must match them exactly.
	 */
	String valid_date_begin;
	String valid_date_end;
	public String getAgency() {
		return agency;
	}
	public String getValid_date_begin() {
		return valid_date_begin;
	}
	public String getValid_date_end() {
		return valid_date_end;
	}
	public void setAgency(String agency) {
		this.agency = agency;
	}
	public void setValid_date_begin(String valid_date_begin) {
		this.valid_date_begin = valid_date_begin;
	}
	public void setValid_date_end(String valid_date_end) {
		this.valid_date_end = valid_date_end;
	}
}
