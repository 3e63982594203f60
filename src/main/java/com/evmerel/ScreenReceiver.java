package com.evmerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands SCREEN_ON and SCREEN_OFF to its listener.
 */
public class ScreenReceiver extends BroadcastReceiver {

	private ScreenOnOffListener listener;

	public void setListener(ScreenOnOffListener aListener) {
		listener = aListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// setListener must come before registration, or the first screen broadcast throws
			// NullPointerException. These broadcasts reach only receivers registered in code.
			listener.ScreenUpdate(false);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			listener.ScreenUpdate(true);
		}
	}
}
