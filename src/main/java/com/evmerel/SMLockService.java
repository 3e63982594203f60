/*
 * Runs as an Android foreground service that polls the foreground task every 200 ms and opens
 * LoginScreen when a package in the locked set comes to the front while the user is not
 * authenticated. The locked set is built from default SharedPreferences, which store a count key
 * plus indexed package keys. Extra packages are added depending on SMContants.KAPP_TYPE and two
 * option preferences. Authentication arrives through onReceiveMessage. The relock policy then
 * decides when locking resumes: at the next switch, after a one-minute second timer, or at screen
 * off. ScreenReceiver callbacks start and stop the polling timer.
 */
package com.evmerel;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.gallerylockapplication.LoginScreen;
import com.example.gallerylockapplication.SMContants;

import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SMLockService extends AbstractService implements ScreenOnOffListener{

	/**
	 * Runs on the Timer's background thread each period and uses the static ctx, so onCreate must
	 * have run first.
	 */
	private class TopActivityTask extends TimerTask {
		public void run() {
			checkTopMostActivity(ctx);
		}
	}

	/**
	 * One-shot task that ends a till-time unlock window 60 seconds after it was opened.
	 */
	private class ReLockPolicyTask extends TimerTask {
		public void run() {
			ReLockPolicyTaskFunc();
		}
	}

	/**
	 * Set by both the constructor and onCreate and cleared in onDestroy, so GetInstance returns
	 * null while no service is alive.
	 */
	public static SMLockService instance = null;
	
	public static Context ctx;
	public static boolean isLockOn = false;
	/**
	 * Marked volatile because it is written on the polling thread, the relock timer thread and in
	 * onReceiveMessage.
	 */
	public static volatile boolean isAuthenticated = false;
	/**
	 * When set, the next onStart rebuilds the stored locked list instead of only loading it, and
	 * NewAppInstalledTask clears the flag again.
	 */
	public static boolean isLaunchFromUpdate = false;

	/**
	 * Polling period in milliseconds, used as the fixed rate in startTimer.
	 */
	private int timerTime = 200;

	public static final String SERVICE_OPCODE = "ServiceOPCode";
	public static final String MSG_SERVICE_OPCODE = "Authenticate";

	public static final int MSG_OPCODEAUTHENTICATE = 1;
	public static final int MSG_OPCODEAUTHENTICATED = 2;

	private static Timer timer;
	/**
	 * Marked volatile because ReLockPolicyTaskFunc nulls it on the relock thread while the polling
	 * thread tests it.
	 */
	private static volatile Timer timerForReLockPolicy;

	public String currentApp = "";
	public String previousApp = "";
	public HashSet<String> lockedApps = null;
	public static ComponentName topActivity;

	ScreenReceiver mReceiver = null;
	
	/**
	 * Compared case-insensitively against the always, till-time and till-screen-off constants.
	 */
	private String rPolicy = SMContants.KPREF_RP_ALWAYS;
	/**
	 * False while an unlock window granted by the policy is open, so locked apps open without a
	 * prompt.
	 */
	volatile boolean mToLockAsperPolicy = true;
	int iconDrawable = 0;

	public SMLockService() {
		Log.i("GLock", "SMLockService.");
		instance = this;
	}

	public static SMLockService GetInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		Log.d("GLock", "SMLockService.");
		instance = this;
		// getStatus also assigns isLockOn itself, and only the exact value "on" turns locking on.
		isLockOn = getStatus();
		ctx = this;
		// Screen events reach ScreenUpdate, which stops polling while the screen is off.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mReceiver = new ScreenReceiver();
		mReceiver.setListener(this);
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Note: this mthod will be called by abstract service.
	 */

	@Override
	public void onStart(Intent intent, int startid) {
		Log.d("", " GLock SMLockService onStart ");
		startForegroundServ();
		updateRelockPolicy();
		// After an install event the stored list is rebuilt, and otherwise it is seeded only if
		// empty; both paths end by reloading lockedApps.
		if (isLaunchFromUpdate ) {
			NewAppInstalledTask();
		}else {
			CheckAndLoadLockAppPref();
		}
		// startTimer does nothing when a polling timer already exists, so repeated onStart calls
		// do not stack timers.
		startTimer();
	}

	@Override
	public void onDestroy() {
		Log.i("GLock ", " GLock onDestroy");
		endTimer();
		Intent intent = new Intent("YouWillNeverKillMe");
		sendBroadcast(intent);
		unregisterReceiver(mReceiver);
		stopForeground(true);
		instance = null;
	}

	public void updateRelockPolicy() {

		rPolicy = SMPKGManager.GetPrefString(SMContants.KPREF_RELOCKPOLICY,
				this, SMContants.KPREF_RP_ALWAYS);
		// Reloading the policy also ends any unlock window that was opened under the previous
		// policy.
		mToLockAsperPolicy = true;
	}

	/**
	 * Shares the service lock with checkTopMostActivity, so a relock cannot interleave with a
	 * polling decision. Nulling the timer lets the next till-time unlock schedule a fresh one.
	 */
	synchronized void ReLockPolicyTaskFunc() {
		mToLockAsperPolicy = true;
		isAuthenticated = false;
		if (timerForReLockPolicy != null) {
			timerForReLockPolicy.cancel();
			timerForReLockPolicy = null;
		}
	}

	public void endTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TopActivityTask(), 0, timerTime);
		}
	}

	/**
	 * Acts only when the foreground package differs from the last poll. For example, if the user
	 * stays in a locked app, later polls see the same package and do not relaunch LoginScreen.
	 */
	private synchronized void checkTopMostActivity(Context context) {

		if (null == lockedApps) {
			readLockedApp();
		}

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// getRunningTasks(1) returns at most the single foreground task, and get(0) needs that
		// list to be non-empty.
		topActivity = taskInfo.get(0).topActivity;
		currentApp = topActivity.getPackageName();

		if (!currentApp.equalsIgnoreCase(previousApp)) {
			if (lockedApps != null) {
				if (isLockOn == true) {
					if (lockedApps.contains(currentApp)) {
						// The else branch runs on entering a locked app while authenticated or
						// while the policy has suspended locking.
						if (!isAuthenticated && mToLockAsperPolicy) {

							Intent loginIntent = new Intent(ctx, LoginScreen.class);
							loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							// The extra marks the login as requested by this service.
							loginIntent.putExtra(SERVICE_OPCODE,
									MSG_SERVICE_OPCODE);
							ctx.startActivity(loginIntent);

						} else {

							// Under the always policy the authentication is used once: entering a
							// locked app clears it, and the next switch into a locked app prompts
							// again.
							if (rPolicy
									.equalsIgnoreCase(SMContants.KPREF_RP_ALWAYS)) {
								isAuthenticated = false;
								mToLockAsperPolicy = true;
							} else if (rPolicy
									.equalsIgnoreCase(SMContants.KPREF_RP_TILL_TIME)) {
								/*
								 * stop locking until the relock task fires
								 */
								mToLockAsperPolicy = false;

								/*
								 * only schedule a relock task if none is pending
								 */
								if (timerForReLockPolicy == null) {
									/*
									 * set the task to 1 min
									 */
									timerForReLockPolicy = new Timer();
									// For example, after an unlock at time t, locked apps open
									// freely until t plus 60 s. Later entries do not extend the
									// window, because the timer is already non-null.
									timerForReLockPolicy
											.schedule(new ReLockPolicyTask(),
													60000);
								}
							}
							// Under till-screen-off, locking stays suspended until
							// ScreenUpdate(false) restores it.
							if (rPolicy
									.equalsIgnoreCase(SMContants.KPREF_RP_TILLSCREENOFF)) {
								mToLockAsperPolicy = false;
							}

						}

					}
				}
			}
			// Updated even for unlocked packages, so each poll compares only against the previous
			// foreground package.
			previousApp = currentApp;
		}

	}

	/**
	 * Only the KGL type rewrites the stored list, and every type then reloads lockedApps from
	 * preferences.
	 */
	public void NewAppInstalledTask() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		SMPKGManager sgPkgManager = SMPKGManager.GetInstance(this);

		switch (SMContants.KAPP_TYPE) {

		case KGL:
			// Clearing first removes stale indexed keys. For example, with 5 old entries and 3 new
			// ones, keys _3 and _4 would otherwise remain.
			ClearLockAppPref(pref);
			String mPkgs[] = sgPkgManager.GetPKGsForGalleryLock();
			SaveLockAppPref(pref, mPkgs);
			break;

		case KFB:
			break;

		case KWHATAPP:
			break;
		}

		readLockedApp();
		isLaunchFromUpdate = false;

	}

	public static void NewAppIntalled() {
		isLaunchFromUpdate = true;
	}

	/**
	 * Any stored value other than "on", including the default "of", means locking is off.
	 */
	private boolean getStatus() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String status = pref.getString("Status", "of");

		if (status.equals("on")) {
			isLockOn = true;
		} else {
			isLockOn = false;
		}
		return isLockOn;
	}

	@Override
	public void onReceiveMessage(Message msg) {

		int opCode = msg.what;

		// Only opcode 1 is handled, and it is answered by sending opcode 2 through send.
		if (MSG_OPCODEAUTHENTICATE == opCode) {
			System.out
					.println("GLock Service Activity Authentication");
			isAuthenticated = true;
			send(Message.obtain(null, SMLockService.MSG_OPCODEAUTHENTICATED,
					0, 0));
		}
	}

	/**
	 * Builds a fresh set each call, and clear() also empties the old set for any holder of its
	 * reference.
	 */
	void readLockedApp() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (lockedApps != null)
			lockedApps.clear();

		lockedApps = new HashSet<String>();

		switch (SMContants.KAPP_TYPE) {

		case KGL:
			// A missing indexed key yields "", which is then added to the set.
			int lockedAppLength = pref
					.getInt(SMContants.LOCKEDAPPPREFLENGTH, 0);
			for (int i = 0; i < lockedAppLength; i++) {
				String tempPkg = pref.getString(SMContants.LOCKEDAPPPREF + "_"
						+ i, "");
				Log.d("", "GLock Read apps " + tempPkg);
				lockedApps.add(tempPkg);
			}

			// The null check guards the equalsIgnoreCase call on the value that is fetched a
			// second time.
			if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION1, this,
					SMContants.KPREF_STATUS_OFF) != null) {
				if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION1, this,
						SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(
						SMContants.KPREF_STATUS_ON)) {
					lockedApps.add(SMPKGManager.KFACEBOOK_APP_PKG);
					lockedApps.add(SMPKGManager.KFACEBOOK_MSG_PKG);
					Log.d("", " readLockedApp  read option 1");
				}
			}

			if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION2, this,
					SMContants.KPREF_STATUS_OFF) != null) {
				if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION2, this,
						SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(
						SMContants.KPREF_STATUS_ON)) {
					lockedApps.add(SMPKGManager.KWHATSAPP_PKG);
					Log.d("", " readLockedApp  read option 2");
				}
			}

			break;

		// For KFB the Facebook packages are always locked, and the stored list is added only when
		// option 1 is on.
		case KFB:
			lockedApps.add(SMPKGManager.KFACEBOOK_APP_PKG);
			lockedApps.add(SMPKGManager.KFACEBOOK_MSG_PKG);

			if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION1, this,
					SMContants.KPREF_STATUS_OFF) != null) {
				if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION1, this,
						SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(
						SMContants.KPREF_STATUS_ON)) {

					int lockedAppLength2 = pref.getInt(
							SMContants.LOCKEDAPPPREFLENGTH, 0);
					for (int i = 0; i < lockedAppLength2; i++) {
						String tempPkg = pref.getString(
								SMContants.LOCKEDAPPPREF + "_" + i, "");
						Log.d("", "GLock Read apps " + tempPkg);
						lockedApps.add(tempPkg);
					}
				}
			}

			if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION2, this,
					SMContants.KPREF_STATUS_OFF) != null) {
				if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION2, this,
						SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(
						SMContants.KPREF_STATUS_ON)) {
					lockedApps.add(SMPKGManager.KWHATSAPP_PKG);
				}
			}
			break;

		// For KWHATAPP the WhatsApp package is always locked, option 1 adds the stored list and
		// option 2 adds the Facebook packages.
		case KWHATAPP:
			lockedApps.add(SMPKGManager.KWHATSAPP_PKG);
			if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION1, this,
					SMContants.KPREF_STATUS_OFF) != null) {
				if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION1, this,
						SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(
						SMContants.KPREF_STATUS_ON)) {
					int lockedAppLength2 = pref.getInt(
							SMContants.LOCKEDAPPPREFLENGTH, 0);
					for (int i = 0; i < lockedAppLength2; i++) {
						String tempPkg = pref.getString(
								SMContants.LOCKEDAPPPREF + "_" + i, "");
						Log.d("", "GLock Read apps " + tempPkg);
						lockedApps.add(tempPkg);
					}
				}
			}

			if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION2, this,
					SMContants.KPREF_STATUS_OFF) != null) {
				if (SMPKGManager.GetPrefString(SMContants.KPREF_OPTION2, this,
						SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(
						SMContants.KPREF_STATUS_ON)) {
					lockedApps.add(SMPKGManager.KFACEBOOK_APP_PKG);
					lockedApps.add(SMPKGManager.KFACEBOOK_MSG_PKG);
				}
			}
			break;

		}

	}

	/**
	 * Seeds the stored list only when the count is zero or absent, so an existing list survives
	 * restarts. All three app types seed from GetPKGsForGalleryLock.
	 */
	private void CheckAndLoadLockAppPref() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		int lockedAppLength = pref.getInt(SMContants.LOCKEDAPPPREFLENGTH, 0);
		Log.d("", "GLock CheckAndLoadLockAppPref " + lockedAppLength);
		if (lockedAppLength <= 0) {
			SMPKGManager sPkgManager = SMPKGManager.GetInstance(this);

			String mPkgs[];

			switch (SMContants.KAPP_TYPE) {

			case KGL:

				mPkgs = sPkgManager.GetPKGsForGalleryLock();
				SaveLockAppPref(pref, mPkgs);

				break;

			case KFB:
				mPkgs = sPkgManager.GetPKGsForGalleryLock();
				SaveLockAppPref(pref, mPkgs);

				break;

			case KWHATAPP:
				mPkgs = sPkgManager.GetPKGsForGalleryLock();
				SaveLockAppPref(pref, mPkgs);

				break;
			}

		}

		readLockedApp();

	}

	/**
	 * Writes the count under LOCKEDAPPPREFLENGTH and entries under LOCKEDAPPPREF_0 upward, and
	 * commit writes them synchronously.
	 */
	private void SaveLockAppPref(SharedPreferences pref, String[] lockedAppsPkgs) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(SMContants.LOCKEDAPPPREFLENGTH, lockedAppsPkgs.length);
		for (int i = 0; i < lockedAppsPkgs.length; i++) {
			editor.putString(SMContants.LOCKEDAPPPREF + "_" + i,
					lockedAppsPkgs[i]);
		}
		editor.commit();
	}

	/**
	 * Removes the indexed entries but leaves the count key, which SaveLockAppPref overwrites
	 * afterwards.
	 */
	private void ClearLockAppPref(SharedPreferences pref) {

		int lockedAppLength = pref.getInt(SMContants.LOCKEDAPPPREFLENGTH, 0);

		if (lockedAppLength <= 0)
			return;

		SharedPreferences.Editor editor = pref.edit();
		for (int i = 0; i < lockedAppLength; i++) {
			String tempPkg = pref.getString(SMContants.LOCKEDAPPPREF + "_" + i,
					"");
			Log.d("", "GLock ClearLockAppPref " + tempPkg);
			editor.remove(SMContants.LOCKEDAPPPREF + "_" + i);
		}
		editor.commit();

	}

	@Override
	public void onStartService(Intent intent, int startId) {
		// Starts delivered through AbstractService go through the same path as onStart.
		onStart(intent, startId);
	}

	@Override
	public void onStopService() {
		stopForeground(true);
	}

	/**
	 * Screen on restarts polling and screen off stops it. Under till-screen-off, screen off also
	 * clears authentication and brings the home screen forward.
	 */
	@Override
	public void ScreenUpdate(boolean isScreenOn) {
		if(isScreenOn){
			startTimer();
		}else {
			endTimer();
			if (rPolicy
					.equalsIgnoreCase(SMContants.KPREF_RP_TILLSCREENOFF)) {
				mToLockAsperPolicy = true;
				isAuthenticated = false;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				   
				   startActivity(i);
			}
		}
		
	}
	
	void startForegroundServ() {
		Intent notificationIntent = new Intent(this, LoginScreen.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

	
		// Looks up the drawable by name at runtime, and getIdentifier returns 0 if it does not
		// exist.
		int iconDrawable = getResources().getIdentifier("icontem", "drawable",
				getPackageName());
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(iconDrawable).setTicker("Gallery Lock")
				.setWhen(System.currentTimeMillis()).setContentTitle("Lock")
				.setContentText("Protection Enabled").setContentIntent(pendingIntent)
				.build();
		// FLAG_NO_CLEAR keeps a clear-all action from dismissing the notification.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(1, notification);
	}
}
