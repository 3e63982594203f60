package com.calldorado.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.calldorado.analytics.CalldoradoStatsReceiver;
import com.calldorado.android.ad.AdViewNew;
import com.calldorado.android.ad.interfaces.OnClickInterface;
import com.calldorado.android.ui.banners.AdViewContainer;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.callerid.Logger;

public class AdActivity extends Activity implements OnClickInterface {
	private static final String LOG_TAG = AdActivity.class.getName();

	protected String zone = "";

	protected boolean postLoading;
	protected boolean business;
	protected boolean incoming;
	protected boolean inContacts;
	protected boolean missedCall;
	protected AdViewContainer adContainer = null;
	/**
	 * Static, so it is shared by every AdActivity and holds its view beyond the life of one
	 * activity; the activity showing it takes it out of its container when destroyed.
	 */
	private static ViewGroup loaderView;

	private AdViewNew adView;


	public static void setLoaderView(PublisherAdView view) {
		AdActivity.loaderView = view;
	}

	boolean adClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the "" default with null when the intent has no "zone" extra.
		zone = getIntent().getStringExtra("zone");
		postLoading = getIntent().getBooleanExtra("postLoading", false);
		incoming = getIntent().getBooleanExtra("isIncoming", false);
		business = getIntent().getBooleanExtra("isBusiness", false);
		inContacts = getIntent().getBooleanExtra("isInContacts", false);
		missedCall = getIntent().getBooleanExtra("missedCall", false);
		CalldoradoStatsReceiver.trackActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed only in the post-loading case.
		if (adView != null && postLoading) {
			adView.destroy();
		}
		// The loader view stays for the next screen, but no longer in this one.
		if (adContainer != null && loaderView != null && loaderView.getParent() == adContainer) {
			adContainer.removeView(loaderView);
		}
		super.onDestroy();
	}

	protected void showAd(AdViewContainer container) {
		if (container != null) {
			container.removeAllViews();
		}

		if (adView != null) {
			adView.destroy();
			adView.removeAllViews();
			adView = null;
		}

		// The old view is destroyed, its children removed and the reference dropped before a new
		// one is built from the flags read in onCreate.
		adView = new AdViewNew(this, zone, incoming, business, inContacts, missedCall);
		if (adView != null && container != null) {
			container.removeAllViews();
			container.addView(adView);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// destroy the ad only when the screen is on and no ad click was registered
		PowerManager power = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		if (power.isScreenOn() == true) {

			if (!adClicked) {
				if (adView != null && postLoading) {
					adView.destroy();
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the click flag so the next stop can destroy the ad again.
		adClicked = false;
	}

	protected void showLoaderAd(AdViewContainer container) {
		Logger.debug(LOG_TAG, "loader activity testing");
		if(loaderView!=null){
			// A view may have only one parent, so it is removed from its old parent before being
			// added here.
			ViewGroup parent=((ViewGroup) loaderView.getParent());
			if(parent!=null){
				parent.removeView(loaderView);
			}
			container.removeAllViews();
			container.addView(loaderView);
		}
		// The last argument records whether a loader view was there to show.
		CalldoradoStatsReceiver.trackLoaderAd(this, incoming, business, inContacts, missedCall, loaderView!=null);
	}

	@Override
	public void onAdClicked() {
		// Marks the stop that follows a click, so onStop keeps the ad view instead of destroying
		// it.
		adClicked = true;
	}
}
