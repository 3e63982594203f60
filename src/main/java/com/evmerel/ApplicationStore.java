package com.evmerel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * The installed applications, read from the PackageManager on the first call and kept.
 */
public class ApplicationStore {

	private static ArrayList<AppInfo> apps = null;

	public static ArrayList<AppInfo> getData(Context context) {
		// The list is filled once per process, so apps installed or removed later appear only
		// after a restart.
		if (apps == null) {
			apps = new ArrayList<AppInfo>();
			PackageManager packageManager = context.getPackageManager();
			// This covers every package, system ones included, and each label and icon is loaded
			// now.
			for (PackageInfo p : packageManager.getInstalledPackages(0)) {
				AppInfo appInfo = new AppInfo();
				appInfo.setName(p.applicationInfo.loadLabel(packageManager).toString());
				appInfo.setPackageName(p.packageName);
				appInfo.setVersionName(p.versionName);
				appInfo.setVersionCode(p.versionCode);
				appInfo.setIcon(p.applicationInfo.loadIcon(packageManager));
				apps.add(appInfo);
			}
		}
		return apps;
	}
}
