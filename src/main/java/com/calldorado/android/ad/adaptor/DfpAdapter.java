/*
 * Wraps one Google Mobile Ads PublisherAdView for the profile that AdViewNew is currently trying.
 * The constructor reads the ad unit id and size list from the owner's current profile, builds the
 * view and attaches a listener; requestAd() then starts the load. The listener reports back to the
 * owner: a load calls refreshAdView(), a failure calls next() so the owner tries its following
 * profile, and an opened ad counts as a click. All access to the view goes through one lock.
 */
package com.calldorado.android.ad.adaptor;

import android.app.Activity;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ad.AdViewNew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.callerid.Logger;

public class DfpAdapter extends AdAdapter {

    private final String tag = "CIA Publisher Adapter";
    private PublisherAdView publisherAdView;
    private Activity activity;
    private final Object lock = new Object();
    /**
     * The AdViewNew whose current profile configures this adapter; its current profile must
     * already be set when the constructor runs.
     */
    private AdViewNew owner;

    /**
     * Taken in the constructor, so the printed durations include building the view as well as the
     * request itself.
     */
    private long requestTime;
    private long responseTime = 0;

    public DfpAdapter(AdViewNew owner) {

        this.owner = owner;

        requestTime = System.currentTimeMillis();

        activity = owner.getActivity();
        CalldoradoApplication.getInstance(activity.getApplicationContext());

        String adUnitId = owner.getCurrent().getAdUnitId();
        Logger.debug(tag, "adUnitId = " + adUnitId);

        if (activity != null) {
            synchronized (lock) {
                publisherAdView = new PublisherAdView(activity);
                publisherAdView.setAdUnitId(adUnitId);

                // Only the exact string "BANNER" takes this shortcut; anything else, including
                // lower case, goes through the comma-separated parser.
                if(owner.getCurrent().getAdSize().equals("BANNER")) {
                    publisherAdView.setAdSizes(AdSize.BANNER);
                }
                else {
                    applyAdSizes();
                }

                publisherAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Logger.debug(tag, "onReceiveAd  " + Thread.currentThread());

                        responseTime = System.currentTimeMillis();
                        owner.printTime("Succes - DFP", responseTime - requestTime);

                        owner.refreshAdView();
                    }

                    @Override
                    public void onAdFailedToLoad(int reason) {

                        responseTime = System.currentTimeMillis();
                        owner.printTime("Failed - DFP", responseTime - requestTime);

                        // The owner moves to its next profile, and that next attempt destroys this
                        // adapter's view before building a new adapter.
                        owner.next();

                        Logger.debug(tag, "onFailedToReceiveAd  " + Thread.currentThread());
                        Logger.debug(tag, "onFailedToReceiveAd errorCode = " + Integer.toString(reason));
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Logger.debug(tag, "onLeaveApplication  " + Thread.currentThread());
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.debug(tag, "onPresentScreen  " + Thread.currentThread());

                        // The owner is told of the click, and the stats are sent with "DFP" as the
                        // provider.
                        owner.onAdClicked(activity);
                        sendStat(owner.getContext(), "DFP", "???");
                        sendStats(owner.getContext());
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.debug(tag, "onDismissScreen  " + Thread.currentThread());
                    }
                });
            }
        }
    }

    private void applyAdSizes() {
        CalldoradoApplication.getInstance(activity.getApplicationContext());

        // Each comma-separated entry becomes one size, in order: "MEDIUM_RECTANGLE,320:50" gives
        // MEDIUM_RECTANGLE and then a 320 by 50 size. Entries are not trimmed.
        String[] sizeSplit = owner.getCurrent().getAdSize().split(",");
        AdSize[] adSizes = new AdSize[sizeSplit.length];
        int i = 0;
        for(String s : sizeSplit) {
            Logger.debug(tag, s);

            if (!s.contains(":")) {
                if(s.equals("MEDIUM_RECTANGLE")) {
                    adSizes[i++] = AdSize.MEDIUM_RECTANGLE;
                }
                else if(s.equals("SMART_BANNER")) {
                    adSizes[i++] = AdSize.SMART_BANNER;
                }
                else {
                    // Any other name, including an empty entry between two commas, falls back to
                    // the standard banner size.
                    adSizes[i++] = AdSize.BANNER;
                }
            } else {
                // Width comes before the colon and height after it, and parts after the second are
                // ignored; a non-numeric or space-padded number makes parseInt throw
                // NumberFormatException out of the constructor.
                String[] size = s.split(":");
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                adSizes[i++] = new AdSize(width, height);
            }
        }

        publisherAdView.setAdSizes(adSizes);
    }

    @Override
    public void requestAd() {
        Logger.debug(tag, "requestAd  " + Thread.currentThread());

        synchronized (lock) {
            // Each call builds a fresh default request with no extra targeting; the result comes
            // back through the listener set in the constructor.
            publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    @Override
    public PublisherAdView getAdView() {
        Logger.debug(tag, "getAdView  " + Thread.currentThread());

        synchronized (lock) {
            return publisherAdView;
        }
    }

    @Override
    public void destroyAd() {

        synchronized (lock) {
            publisherAdView.destroy();
        }
    }
}
