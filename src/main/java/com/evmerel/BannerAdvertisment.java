package com.evmerel;

import com.example.gallerylockapplication.LoginScreen;
import com.sm.smadslib.SMAdsController;
import com.sm.smadslib.SMAdsControllerInterface;

import java.util.HashMap;

/**
 * The login screen's banner. It asks the ad library for an ad and keeps its URLs in statics that
 * LoginScreen reads; an ad that arrives while the login screen is up is loaded into its banner.
 */
public class BannerAdvertisment implements SMAdsControllerInterface {

	/**
	 * AdsUrl stays null until an ad arrives. After any reply ClickUrl is never null, only empty.
	 */
	public static String AdsUrl = null, ClickUrl = "";

	private SMAdsController smAdsController;

	public BannerAdvertisment(LoginScreen screen) {
		smAdsController = new SMAdsController(Config.SMID, 1,
				Config.SM_support_ID, null, this, screen);
		smAdsController.getAds(false);
	}

	@Override
	public void AdsError(int errorCode) {

	}

	@Override
	public void AdsRecived(HashMap<String, String> hashMap) {
		// A null reply leaves the earlier URLs in place.
		if (hashMap != null) {
			AdsUrl = hashMap.get("AdsUrl");
			ClickUrl = hashMap.get("ClickUrl");
			if (ClickUrl == null) {
				ClickUrl = "";
			}
			// With no login screen up, bottomAd is null and the URL just waits in AdsUrl for
			// LoginScreen.
			if (AdsUrl != null && LoginScreen.bottomAd != null) {
				String summary = "<html><body><img src=\"" + AdsUrl
						+ "\" width=\"100%\" height=\"100%\"\"/></body></html>";
				LoginScreen.bottomAd.loadDataWithBaseURL("", summary, "text/html",
						"UTF-8", "");
			}
		}
	}
}
