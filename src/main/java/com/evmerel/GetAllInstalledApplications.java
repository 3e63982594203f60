/*
 * Builds the list of package names to lock and saves it to the default shared preferences. It
 * finds apps by their visible label, and it finds image pickers through an intent query. The
 * static context, lockedApps and index are shared: the constructor sets context first, then
 * refreshPackages uses it, leaving index just past the picker entries. The gallery and file
 * manager packages are written at that index. For example, two pickers give an array of length 5:
 * [picker, picker, gallery, file manager, null].
 */
package com.evmerel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListView;

import com.example.gallerylockapplication.SMContants;

import java.util.List;

@SuppressLint("InlinedApi")
public class GetAllInstalledApplications {

	public static String galleryPkgName = "";
	public static String gallerylock_application = "";
	public static String fileManagerPkgName = "";
	public static String AppManagerPkgName = "com.android.settings.ManageApplications";

	/**
	 * Next free slot in lockedApps, set by refreshPackages and read by the constructor.
	 */
	private static int index = 0;
	public String[] app_labels;

	/**
	 * Static, and must be set before refreshPackages runs because that method reads it.
	 */
	public static Context context;

	public ListView list;
	public static String[] lockedApps = null;

	public GetAllInstalledApplications(Context aContext) {

		System.out.println("GLock Alex GetAllInstalledApplications");
		context = aContext;
		galleryPkgName = getApplicationPkgName(context.getApplicationContext(),"Gallery");
		System.out.println("alex gallery " + galleryPkgName);
		gallerylock_application = getApplicationPkgName(
				context.getApplicationContext(), "GallerylockApplication");

		fileManagerPkgName = getApplicationPkgName(
				context.getApplicationContext(), "File Manager");
		// Falls back to an app labelled "My Files" when no "File Manager" label matches.
		if (fileManagerPkgName == null || fileManagerPkgName.equals("")) {
			fileManagerPkgName = getApplicationPkgName(
					context.getApplicationContext(), "My Files");

		}
	
		refreshPackages();
		// Reached when no picker resolved and no earlier array exists: a three-slot array gives
		// [gallery, file manager, null].
		if (lockedApps == null) {
			lockedApps = new String[3];
			index = 0;
		}

		// With an existing array and no new pickers, index keeps its last value, so these two
		// writes overwrite the previous gallery and file manager slots.
		lockedApps[index] = galleryPkgName;
		lockedApps[index + 1] = fileManagerPkgName;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Stores the array length and then one key per slot. A slot holding null makes putString
		// behave like remove, so that key is absent.
		editor.putInt(SMContants.LOCKEDAPPPREFLENGTH, lockedApps.length);

		for (int i = 0; i < lockedApps.length; i++) {
			editor.putString(SMContants.LOCKEDAPPPREF + "_" + i, lockedApps[i]);
		}
		
		editor.commit();

		SMLockService.GetInstance();

	}

	/**
	 * Walks every installed package, compares its label to appLabel ignoring case, and returns the
	 * first matching package name. It returns null when nothing matches or the list is empty.
	 */
	private static String getApplicationPkgName(Context context,String appLabel) {

		final PackageManager packageManager = context.getPackageManager();
		final List<PackageInfo> apps = packageManager.getInstalledPackages(0);

		if (apps != null && !apps.isEmpty()) {
			for (int i = 0; i < apps.size(); i++) {
				PackageInfo p = apps.get(i);
				try {
					// Packages whose info lookup throws NameNotFoundException are logged and
					// skipped.
					packageManager.getApplicationInfo(
							p.packageName, 0);
					AppInfo appInfo = new AppInfo();
					String appName = p.applicationInfo.loadLabel(
							packageManager).toString();
					appInfo.setName(appName);

					System.out.println("appName   " + appName);
					appInfo.setPackageName(p.packageName);

					if (appInfo.getName().equalsIgnoreCase(appLabel)) {
						// ApplicationStore.getData runs only when a match is found, just before
						// returning it.
						ApplicationStore.getData(context);
						return appInfo.getPackageName();
					} else {
						appInfo.setVersionName(p.versionName);
						appInfo.setVersionCode(p.versionCode);
						appInfo.setIcon(p.applicationInfo.loadIcon(packageManager));
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Collects every activity that can open an openable image: ACTION_OPEN_DOCUMENT from KitKat
	 * on, ACTION_GET_CONTENT before.
	 */
	public static void refreshPackages() {

		Intent intent = new Intent();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		} else {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(
				intent, 0);
		Log.d("", "GLock geting reslovers 1" + resInfo.size());

		// An empty result leaves lockedApps and index unchanged.
		if (!resInfo.isEmpty()) {
			// Three spare slots follow the pickers; the constructor fills the first two with the
			// gallery and file manager.
			lockedApps = new String[resInfo.size() + 3];
			index = 0;
			for (final ResolveInfo info : resInfo) {
				lockedApps[index] = info.activityInfo.packageName;
				index++;
				Log.d("", "GLock " + info.activityInfo.packageName);
			}
		}

	}

}
