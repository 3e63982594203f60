/*
 * Shows the main menu of the lock app and switches the lock service on and off. On the first
 * launch, while the "AdminPermission" preference is absent, it only asks the user to grant
 * device-admin rights for SMDeviceAdminReceiver. On later launches it builds a six-cell grid whose
 * first cell toggles SMLockService. The on/off state lives in the "Status" preference and is
 * mirrored in the static onOffStatus, and on_off_service keeps the two in step. The screen
 * finishes whenever it is paused, so each return runs onCreate again and re-reads the preferences.
 */
package com.evmerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calldorado.android.ui.SettingsActivity;
import com.example.gallerylockapplication.LoginScreen;
import com.sensiblesecurity.gallerylockliter.R;

public class Frontscreen extends Activity {
	public Integer[] mThumbIds = { R.drawable.on,
			R.drawable.settings, R.drawable.help,
			R.drawable.disclaimer, R.drawable.aboutimg,
			R.drawable.more_apps, };

	public Integer[] mThumbIds2 = { R.drawable.fb, R.drawable.twit };
	/**
	 * Static, so it is shared by every Frontscreen instance; onCreate loads it from getStatus and
	 * only on_off_service flips it.
	 */
	static boolean onOffStatus = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridviewdata);

		ApplicationStore.getData(this);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A null value means the admin prompt has never been shown; once "Asked" is stored this
		// branch is skipped on every later launch, whatever the user chose.
		String adminPermission = prefs.getString("AdminPermission", null);
		// On this first run the grids get no adapter or listeners; they are set up only on a later
		// onCreate.
		if (adminPermission == null) {
			DevicePolicyManager Device_Policy_Manager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName SMDeviceAdmin = new ComponentName(this,
					SMDeviceAdminReceiver.class);

			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					SMDeviceAdmin);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					LoginScreen.App_message);

			// Request code 1001 is not checked: onActivityResult logs the same line for any
			// request or result.
			startActivityForResult(intent, 1001);
			// Stored right after launching the prompt, before any answer arrives, so the prompt
			// appears once only.
			savePreferences("AdminPermission", "Asked", this);
		} else {
			String status = prefs.getString("Status", null);
			// Seeds the three feature flags to "on" only when Status has never been written, so
			// later user choices are not overwritten.
			if (status == null) {
				savePreferences("Status", "on", Frontscreen.this);
				savePreferences("FileManager", "on", Frontscreen.this);
				savePreferences("AppManger", "on", Frontscreen.this);
			}

			GridView gridview1 = (GridView) findViewById(R.id.gridview);
			// Must run before any tap on cell 0, because on_off_service decides which way to
			// toggle from this field, not from the preference.
			onOffStatus = getStatus();
			gridview1.setAdapter(new ImageAdapter(this));

			/** set Adapter on second gridview **/
			GridView gridview2 = (GridView) findViewById(R.id.gridview1);
			// The second grid is hidden, and its listener does nothing for positions 0 and 1.
			gridview2.setVisibility(View.GONE);
			gridview2.setAdapter(new ImageAdapter2(this));

			gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Positions follow ImageAdapter.mThumbIds: 0 on/off, 1 settings, 2 help, 3
					// disclaimer, 4 about image, 5 more apps.
					switch (position) {
					case 0:
						// This cast holds because ImageAdapter.getView always returns an
						// ImageView.
						ImageView iv = (ImageView) v;
						on_off_service(iv);
						break;

					case 1:
						Intent intent_Settings = new Intent(
								getApplicationContext(), Settings.class);
						startActivity(intent_Settings);
						break;
					case 2:
						Intent intent_Help = new Intent(
								getApplicationContext(), Help.class);
						startActivity(intent_Help);
						break;
					case 3:
						Intent intent_Disclaimer = new Intent(
								getApplicationContext(), Disclaimer.class);
						startActivity(intent_Disclaimer);
						break;

					case 4:
						Intent i = new Intent(Frontscreen.this,
								SettingsActivity.class);
						// CLEAR_TOP and NEW_TASK bring up the imported SettingsActivity on a fresh
						// or cleared task, and EXCLUDE_FROM_RECENTS keeps it out of the
						// recent-apps list.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(i);
						break;
					case 5:
						Uri Google_playCompany = Uri
								.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
						Intent Sensiable_Company = new Intent(
								Intent.ACTION_VIEW, Google_playCompany);
						startActivity(Sensiable_Company);
						// This screen finishes after handing the developer page URL to a viewer.
						Frontscreen.this.finish();
						break;

					default:
						Toast.makeText(getApplicationContext(),
								"Your Slection is wrong", Toast.LENGTH_LONG)
								.show();
						break;

					}

				}
			});

			gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					switch (position) {
					case 0:

						break;
					case 1:

						break;

					default:
						Toast.makeText(Frontscreen.this.getApplicationContext(),
								"Your Slection is Wrong", Toast.LENGTH_LONG)
								.show();
						break;
					}
				}
			});
		}

	};

	boolean sentAppToBackground;

	/**
	 * Flips the lock state and returns the new value. For example, with onOffStatus true it shows
	 * the off icon, stops SMLockService, stores "of" and returns false. With onOffStatus false it
	 * shows the on icon, starts the service, stores "on" and returns true.
	 */
	public boolean on_off_service(ImageView iv) {
		boolean status;
		if (onOffStatus) {
			iv.setImageResource(R.drawable.off);
			stopService(new Intent(Frontscreen.this, SMLockService.class));
			Frontscreen.savePreferences("Status", "of", this);
			status = false;
			onOffStatus = false;

		} else {
			iv.setImageResource(R.drawable.on);

			// A null return from startService is only logged; the state is still saved as "on"
			// below.
			if (startService(new Intent(Frontscreen.this, SMLockService.class)) == null) {
				Log.d("", "GLock  service failed");
			} else
				Log.d("", "GLock  service started");
			Frontscreen.savePreferences("Status", "on", this);
			status = true;
			onOffStatus = true;

		}
		return status;
	}

	/**
	 * Writes one string into the default shared preferences; commit() writes synchronously, so a
	 * read that follows sees the value.
	 */
	public static void savePreferences(String key, String value, Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public boolean getStatus() {
		boolean statusbool = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing key defaults to "of", and only the exact string "on" counts as on, so any
		// other value reads as off.
		String status = prefs.getString("Status", "of");
		System.out.println("Status " + status);
		if (status.equals("on")) {
			statusbool = true;
		}
		return statusbool;

	}

	@Override
	public void onBackPressed() {
		// Back moves the task to the back and sends the user to the home screen instead of the
		// previous screen, and this screen finishes.
		sentAppToBackground = moveTaskToBack(true);
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		finish();

	}

	@Override
	public void onPause() {
		super.onPause();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts the lock service only when no SMLockService instance exists and the stored
		// Status is "on".
		if (SMLockService.GetInstance() == null) {
			if (getStatus())
				startService(new Intent(this, SMLockService.class));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("DeviceAdminSample", "Administration enabled!");

	}
}
