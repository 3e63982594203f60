package com.calldorado.android.ad.adaptor;

import com.calldorado.android.Banners;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.callerid.StatsReporter;

/**
 * Same request and result calls as AdAdapter, without destroyAd. Subclasses set banners.
 */
public abstract class AdLoader extends StatsReporter {

    protected Banners banners;

    /**
     * Sends an ad request to the server for the specified ad unit id
     */
    public abstract void requestAd();

    /**
     * Gets the returned ad
     *
     * @return the ad view
     */
    public abstract PublisherAdView getAdView();
}
