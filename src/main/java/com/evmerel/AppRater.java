package com.evmerel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.example.gallerylockapplication.LoginScreen;

/**
 * Counts the app's launches and, from the LAUNCHES_UNTIL_PROMPT-th on, asks for a rating until the
 * user rates or declines; "Later" starts the count again.
 */
public class AppRater {
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The count is stored before the check. From launch 5 on, every launch prompts until a
		// button answers.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launch_count).commit();
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// A fresh editor: the buttons commit their choice through it.
			showRateDialog(context, prefs.edit());
		}
	}

	static void showRateDialog(final Context context,
			final SharedPreferences.Editor editor) {
		// A dialog needs an Activity window, so, as FullScreenAdvertisment does, it goes on the
		// login screen rather than on the application context passed in.
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginScreen.loginscreen);
		builder.setTitle("Rate Gallery Lock")
				.setMessage("If you enjoy Gallery Lock, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent rate = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + context.getPackageName()));
						// The context may not be an Activity, and starting an activity from a
						// non-Activity context needs a new task.
						rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(rate);
						editor.putBoolean("dontshowagain", true).commit();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Counting restarts at 0, so the prompt comes back five launches later.
						// Dismissing with Back changes no key, so it returns on the next launch.
						editor.putLong("launch_count", 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						editor.putBoolean("dontshowagain", true).commit();
					}
				});
		builder.create().show();
	}
}
