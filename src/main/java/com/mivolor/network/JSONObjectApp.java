/*
 * Immutable holder for one entry of the server's app list. JsonParser.getAppDetail builds it from
 * the four string fields of each array element, and appIcon keeps the icon string exactly as the
 * server sent it.
 */
package com.mivolor.network;

/**
 * One app of the server's list.
 */
public class JSONObjectApp {

	private final String appName;
	private final String appPackage;
	private final String appDescription;
	private final String appIcon;

	public JSONObjectApp(String appName, String appPackage, String appDescription, String appIcon) {
		this.appName = appName;
		this.appPackage = appPackage;
		this.appDescription = appDescription;
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppIcon() {
		return appIcon;
	}
}
