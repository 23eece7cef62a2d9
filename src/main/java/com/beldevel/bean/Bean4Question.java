package com.beldevel.bean;

/**
 * One common problem: its title and the web page that answers it.
 */
public class Bean4Question {
	String name;
	/**
	 * Has no setter, so outside this package it is read-only.
	 */
	String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}
}
