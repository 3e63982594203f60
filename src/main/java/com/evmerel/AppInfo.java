package com.evmerel;

import android.graphics.drawable.Drawable;

/**
 * One installed application as GetAllInstalledApplications and ApplicationStore read it.
 */
public class AppInfo {
	/**
	 * ApplicationStore sets name from the package's display label and packageName from the
	 * package.
	 */
	private String name;
	private String packageName;
	private String versionName;
	private int versionCode;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
