package com.calldorado.android.ad.adaptor;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.callerid.StatsReporter;

/**
 * One ad network's request for a banner profile. AdViewNew calls requestAd after creating it,
 * getAdView on load, and destroyAd on destroy.
 */
public abstract class AdAdapter extends StatsReporter {
    /**
     * Sends an ad request to the server for the specified ad unit id
     */
    public abstract void requestAd();

    /**
     * Destroys the ad
     */
    public abstract void destroyAd();

    /**
     * Gets the returned ad to show on the screen
     *
     * @return the ad view
     */
    public abstract PublisherAdView getAdView();
}
