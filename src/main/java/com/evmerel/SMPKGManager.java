package com.evmerel;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Package names the lock options guard, and the list of gallery-type packages to lock.
 */
public class SMPKGManager {

	public static final String KFACEBOOK_APP_PKG = "com.facebook.katana";
	public static final String KFACEBOOK_MSG_PKG = "com.facebook.orca";
	public static final String KWHATSAPP_PKG = "com.whatsapp";

	private Context mContext;

	private SMPKGManager(Context context) {
		mContext = context;
	}

	public static SMPKGManager GetInstance(Context context) {
		// Each call builds a new manager, and nothing is shared between instances.
		return new SMPKGManager(context);
	}

	/**
	 * The image pickers, the gallery and the file manager that GetAllInstalledApplications finds.
	 */
	public String[] GetPKGsForGalleryLock() {
		// The new object is discarded. The result is the static lockedApps itself, the same array
		// for every caller.
		new GetAllInstalledApplications(mContext);
		return GetAllInstalledApplications.lockedApps;
	}

	public static String GetPrefString(String key, Context context, String defValue) {
		// This reads the default preferences file, where RigsterFirst also writes.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				key, defValue);
	}
}
