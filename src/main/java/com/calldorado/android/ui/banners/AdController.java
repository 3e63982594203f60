/*
 * Tries the banner profiles of one zone in list order until one loads, then passes that ad to an
 * AdControlCallback. The index field is the only cursor: getBannerOnUIThread tries the profile at
 * index, and every failure goes through next, which advances index and either tries again or
 * clears targeting and calls onFinished. The loader built for a profile gets this controller, so
 * it can call back into success, successdirect or next. The no-argument Handler binds to the
 * creating thread's looper, so every posted step runs on that thread in the order it was posted.
 */
package com.calldorado.android.ui.banners;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.calldorado.android.Banners;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Targeting;
import com.calldorado.android.ad.adaptor.AdLoader;
import com.calldorado.android.ad.adaptor.DFPLoader;
import com.calldorado.data.BannerProfile;

import app.callerid.Logger;

import java.util.ArrayList;

public class AdController {
    private static final String TAG = AdController.class.getSimpleName();
    private Context context;
    private BannerProfile current;
    private int index = 0;
    private Banners banners = null;
    private Targeting targeting = null;
    private String mZone = null;
    private ArrayList<BannerProfile> bannerProfiles = null;
    private AdLoader mCurrentAdLoader;
    private AdControlCallback callback = null;
    private boolean isIncoming;
    private boolean isBusiness;
    private boolean isInContacts;
    private boolean missedCall;
    /**
     * A Handler built with no Looper argument uses the current thread's looper, so the controller
     * must be built on a thread that has one, normally the UI thread.
     */
    private final Handler mHandler = new Handler();

    public BannerProfile getCurrent() {
        return current;
    }

    public void setCurrent(BannerProfile current) {
        this.current = current;
    }


    public AdController(Context context, String zone, AdControlCallback callback, boolean isIncoming,
                        boolean isBusiness, boolean isInContacts, boolean missedCall) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(context.getApplicationContext());
        this.context = context;
        this.callback = callback;
        banners = app.getBanners();
        targeting = app.getTargeting();
        index = 0;
        // The zone name is resolved to a zone before its profiles are looked up; the list may be
        // null, and every use checks for that.
        bannerProfiles = banners.getBannerProfiles(banners.getZone(zone));
        this.isIncoming = isIncoming;
        this.isBusiness = isBusiness;
        this.isInContacts = isInContacts;
        this.missedCall = missedCall;
    }

    /**
     * @return the targeting
     */
    public Targeting getTargeting() {
        return targeting;
    }


    /**
     * Posts a banner request to the handler
     */
    public void getBanner() {
        mHandler.post(mGetBanner);
    }

    private final Runnable mGetBanner = new Runnable() {
        @Override
        public void run() {
            Logger.debug("loader", "loader Thread start");
            getBannerOnUIThread();
        }
    };

    /**
     * Run on UI Thread
     */
    public void getBannerOnUIThread() {
        // A null list, an empty list or an index past the end all fall through to next, which ends
        // the run. An empty list gives index 1, and 1 < 0 fails, so onFinished is called once.
        if (bannerProfiles != null && !bannerProfiles.isEmpty() && index != bannerProfiles.size()) {
            current = bannerProfiles.get(index);
            // The profile parses its own configuration before isValid is checked, so validity
            // reflects the parsed config.
            current.parseConfig(current);
            if (current.isValid()) {
                // Only a provider equal to "dfp", ignoring case, gets a loader; any other provider
                // leaves the loader null and the profile is skipped.
                mCurrentAdLoader = current.getSdkProvider().equalsIgnoreCase("dfp") ? new DFPLoader(this) : null;
                if (mCurrentAdLoader != null) {
                    mCurrentAdLoader.init();
                    mCurrentAdLoader.loadAd(isIncoming, isBusiness, isInContacts, missedCall);
                } else {
                    next();
                }
            } else {
                next();
            }
        } else {
            next();
        }
    }

    public Banners getBanners() {
        return banners;
    }

    public Context getContext() {
        return context;
    }

    public void next() {
        mHandler.post(mNext);
    }

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            nextOnUIThread();
        }
    };

    /**
     * Go on to next Banner if failed
     */
    public void nextOnUIThread() {
        // Increment before the bounds check. With 3 profiles, a failure at index 2 makes index 3,
        // and 3 < 3 is false, so targeting is cleared and onFinished fires instead of another try.
        index++;
        if (bannerProfiles != null && index < bannerProfiles.size()) {
            getBanner();
        } else {
            targeting.clear();
            callback.onFinished();
        }
    }

    public void displayAd(ViewGroup v) {

    }

    public void success(int millis) {
        // The success report runs after the given delay in milliseconds on the handler thread;
        // successdirect is the immediate form.
        mHandler.postDelayed(mSuccess, millis);
    }

    /**
     * Runs on the calling thread right away, with no posting to the handler.
     */
    public void successdirect() {
        successOnUIThread();
    }

    private final Runnable mSuccess = new Runnable() {
        @Override
        public void run() {
            successOnUIThread();
        }
    };

    /**
     * Notifies the callback on success
     */
    public void successOnUIThread() {
        // If no loader or callback exists, the NullPointerException is caught and onAdLoaded is
        // not called.
        try {
            clearSingleTarget();
            Logger.debug("loader", "finish loading");
            callback.onAdLoaded(mCurrentAdLoader.getAdView());
        } catch (NullPointerException e) {

        }
    }

    public void clearSingleTarget() {
        targeting.clear();
    }

    /**
     * @return the ad location from the app config
     */
    public int adLocationProvider() {
        // Read from the server settings on every call; nothing is cached here.
        return CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().getAdLocationProvider();
    }
}
