// Stand-in for the SM ads library's controller (com.sm.smadslib), an ad service that no registry
// serves. It reaches no ad network: getAds answers on the main thread with the ad last handed to
// serve(), or with AdsError(NO_FILL) when there is none, as at start.
package com.sm.smadslib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMAdsController {

	public static final int NO_FILL = 3;

	private static HashMap<String, String> servedAd = null;

	private final SMAdsControllerInterface listener;

	public SMAdsController(String smId, int adType, String supportId, Object extra,
			SMAdsControllerInterface listener, Activity activity) {
		this.listener = listener;
	}

	/** The ad ("AdsUrl", "ClickUrl", "NetworkId") that getAds answers with from now on; null for none. */
	public static void serve(HashMap<String, String> ad) {
		servedAd = ad;
	}

	public void getAds(boolean fullScreen) {
		final HashMap<String, String> ad = servedAd;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ad == null) {
					listener.AdsError(NO_FILL);
				} else {
					listener.AdsRecived(new HashMap<String, String>(ad));
				}
			}
		});
	}
}
