/*
 * Holds six public String fields for version and upgrade details. It is Serializable, so instances
 * can go through Java serialization. Every getter and setter is private, so other classes can only
 * read or write the values through the public fields.
 */
package com.beldevel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes it and stops earlier serialized bytes from being read back.
 */
public class AppLaunchInfo implements Serializable {
	public String clientVersion;
	public String innerAppVersion;
	public String upgrade;
	/**
	 * upgrade and forceUpgrade are Strings, not booleans, so their values are compared as text,
	 * and any field never assigned stays null.
	 */
	public String forceUpgrade;
	public String upgradeUrl;
	public String upgradeDescription;
	private String getClientVersion() {
		return clientVersion;
	}
	private String getForceUpgrade() {
		return forceUpgrade;
	}
	private String getInnerAppVersion() {
		return innerAppVersion;
	}
	private String getUpgrade() {
		return upgrade;
	}
	private String getUpgradeDescription() {
		return upgradeDescription;
	}
	private String getUpgradeUrl() {
		return upgradeUrl;
	}
	private void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	private void setForceUpgrade(String forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}
	private void setInnerAppVersion(String innerAppVersion) {
		this.innerAppVersion = innerAppVersion;
	}
	private void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}
	private void setUpgradeDescription(String upgradeDescription) {
		this.upgradeDescription = upgradeDescription;
	}
	private void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}
	
}
