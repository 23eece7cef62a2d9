/*
 * Holds four Strings, spk, tpk, token and version, with plain getters and setters.
 */
package com.beldevel.bean;

public class Bean4Security {
	String spk;
	String token;
	String tpk;
	String version;
	public String getSpk() {
		return spk;
	}
	public String getToken() {
		return token;
	}
	public String getTpk() {
		return tpk;
	}
	public String getVersion() {
		return version;
	}
	public void setSpk(String spk) {
		this.spk = spk;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTpk(String tpk) {
		this.tpk = tpk;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Writes all four values, the token included, in the order version, spk, tpk, token. Anything
	 * that prints or logs this object therefore outputs them too.
	 */
	public String toString() {
		return "version="+version+",spk="+spk+",tpk="+tpk+",token="+token;
	}
}
