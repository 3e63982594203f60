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
     * Builds the ad view for the controller's current banner profile
     */
    public abstract void init();

    /**
     * Keeps the call's flags for the stats and sends the request
     */
    public void loadAd(boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        setFlags(isIncoming, isBusiness, isInContacts, missedCall);
        requestAd();
    }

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
