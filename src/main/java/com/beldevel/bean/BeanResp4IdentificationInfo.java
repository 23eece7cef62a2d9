package com.beldevel.bean;

/**
 * Holds a name, identification number and address as Strings. The agency and validity dates are
 * kept separately in BeanResp4IdentificationInfo_back.
 */
public class BeanResp4IdentificationInfo {
	String address;
	String identificationNo;
	String name;
	public String getAddress() {
		return address;
	}
	public String getIdentificationNo() {
		return identificationNo;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setIdentificationNo(String identificationNo) {
		this.identificationNo = identificationNo;
	}
	public void setName(String name) {
		this.name = name;
	}
}
