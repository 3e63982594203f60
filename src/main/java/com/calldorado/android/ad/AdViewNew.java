/*
 * Shows a banner ad for one call screen by trying the banner profiles configured for a zone in
 * list order until one produces an ad. The constructor fetches the profile list and posts the
 * first attempt. Each attempt builds a DfpAdapter for a valid "dfp" profile and sends its request.
 * Any other profile, or a failed load reported back through next(), moves the index on. A
 * successful load arrives through refreshAdView(), which adds the adapter's view and reports a
 * filled stat, while running out of profiles reports an unfilled stat instead.
 */
package com.calldorado.android.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callerid.Logger;
import com.calldorado.analytics.CalldoradoStatsReceiver;
import com.calldorado.android.Banners;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Targeting;
import com.calldorado.android.ad.adaptor.AdAdapter;
import com.calldorado.android.ad.adaptor.DfpAdapter;
import com.calldorado.data.BannerProfile;

import java.util.ArrayList;

public class AdViewNew extends FrameLayout {

    private static final int MAKE_VISIBLE = 0;
    private static final int ANIMATION_COMPLETE = 2;

    private String TAG = "CIA ADVIEW NEW";

    private Activity activity;
    private Banners banners;
    private Targeting targeting;
    private BannerProfile current;

    protected boolean isIncoming;
    protected boolean isBusiness;
    protected boolean isInContacts;
    protected boolean missedCall;
    private String zone;

    /**
     * Position in bannerProfiles of the profile being tried; it only ever increases, so each
     * profile is attempted at most once per instance.
     */
    private int index = 0;

    private ArrayList<BannerProfile> bannerProfiles = null;
    private AdAdapter mCurrentAdAdapter;
    /**
     * Set once an ad has been delivered; destroy() reads it to decide whether an attempt that
     * never finished still needs a load stat.
     */
    protected boolean completedLoading = false;

    public ViewGroup adView;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this view; every post below runs there, one message at a time, which keeps index updates in
     * order.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MAKE_VISIBLE:
                    setVisibility(VISIBLE);
                    break;
            }
        }

    };

    private final Runnable mCreateAdAdapter = new Runnable() {
        public void run() {
            createAdAdapterOnUiThread();
        }

    };

    private final Runnable mNext = new Runnable() {
        public void run() {
            nextOnUIThread();
        }

    };

    private final Runnable mUpdateAdView = new Runnable() {
        public void run() {
            refreshAdViewOnUiThread();
        }

    };


    public AdViewNew(Activity activity, String zone, boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        super(activity);

        this.activity = activity;
        this.isIncoming = isIncoming;
        this.isBusiness = isBusiness;
        this.isInContacts = isInContacts;
        this.missedCall = missedCall;

        Logger.debug(TAG, "constructor");

        CalldoradoApplication app = CalldoradoApplication.getInstance(getContext().getApplicationContext());
        banners = app.getBanners();
        targeting = app.getTargeting();
        this.zone = zone;

        // The list may be null or empty; the first attempt then goes straight to next(), which
        // ends with an unfilled stat.
        bannerProfiles = banners.getBannerProfiles(banners.getZone(zone));

        load();
    }

    public BannerProfile getCurrent() {
        return current;
    }

    public Activity getActivity() {
        return activity;
    }

    private void load() {
        mHandler.post(mCreateAdAdapter);
    }

    /**
     * Does nothing if no adapter is active. Otherwise it reports a load stat when no ad was
     * delivered yet, tears down the adapter's ad view and hides the view added here.
     */
    public void destroy() {

        if (mCurrentAdAdapter != null) {
            if (completedLoading == false) {
                // Something went wrong, send load stat
                CalldoradoStatsReceiver.sendLoadStat(getActivity(), isIncoming, isBusiness, isInContacts, missedCall);
            }

            mCurrentAdAdapter.destroyAd();

            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            mCurrentAdAdapter = null;
        }
    }

    public void printTime(String provider, long time) {
        Logger.debug("BANNERTIME", provider + " : " + time + " milli");
    }

    private void createAdAdapterOnUiThread() {

        if (bannerProfiles != null && !bannerProfiles.isEmpty()) {
            // index is below size on every path here: it starts at 0 for a non-empty list, and
            // nextOnUIThread only posts another attempt while index < size.
            current = bannerProfiles.get(index);

            current.parseConfig(current);

            if (current.isValid()) {
                // The previous profile's adapter failed; its ad view goes with it.
                if (mCurrentAdAdapter != null) {
                    mCurrentAdAdapter.destroyAd();
                }
                mCurrentAdAdapter = null;

                // Only the "dfp" provider, in any letter case, has an adapter; any other provider
                // leaves mCurrentAdAdapter null and falls through to next().
                if (current.getSdkProvider().equalsIgnoreCase("dfp")) {
                    mCurrentAdAdapter = new DfpAdapter(this);
                }

                if (mCurrentAdAdapter != null) {
                    mCurrentAdAdapter.requestAd();
                    mCurrentAdAdapter.setFlags(isIncoming, isBusiness, isInContacts, missedCall);
                }
                else {
                    next();
                }
            } else {
                next();
            }
        } else {
            next();
        }
    }

    /**
     * Can be called from any thread, including the ad listener; posting moves the step onto the
     * handler's thread.
     */
    public void next() {
        mHandler.post(mNext);
    }

    public void nextOnUIThread() {

        // With three profiles where the first two fail, index goes 0 → 1 → 2 with a new attempt
        // each time, and the third failure makes it 3, which is not below size and ends the walk
        // with an unfilled stat and cleared targeting.
        index++; // Get next AD
        if (bannerProfiles != null && index < bannerProfiles.size()) {
            load();
        } else {
            // Didnt have banners that we could request, send stat "empty"
            CalldoradoStatsReceiver.sendFillStat(getActivity(), isIncoming, isBusiness, isInContacts, missedCall, false);

            if (targeting != null) {
                targeting.clear();
            }
        }
    }

    public void refreshAdView() {
        mHandler.post(mUpdateAdView);
    }

    private void refreshAdViewOnUiThread() {

        // Set before the view work, so a later destroy() treats this attempt as finished even if
        // adding the view throws below.
        completedLoading = true;

        Logger.debug(TAG, "done send stats - filled");
        CalldoradoStatsReceiver.sendFillStat(getActivity(), isIncoming, isBusiness, isInContacts, missedCall, true); // Send stats "filled"

        try {
            if(mCurrentAdAdapter != null) {
                adView = mCurrentAdAdapter.getAdView();

                if(adView != null) {
                    this.addView(adView);
                    this.setVisibility(View.VISIBLE);
                }
                else {
                    this.setVisibility(View.GONE);
                }
            }
            else {
                // No adapter means destroy() already ran; anything left in this layout is cleared
                // and the view hidden.
                this.removeAllViews();
                this.setVisibility(View.GONE);
            }
        }
        catch(Exception e) {
            Logger.error("calldoradoApp", "refreshAdViewOnUiThread Exception " +  e.getMessage());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        getParent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void adClickedCount(Activity activity) {

    }

    private void adImpressionCount(final Activity activity) {

    }

    public void onAdReadyToBeShown(final Activity activity) {

    }

    public void onAdImpression(final Activity activity) {
        adImpressionCount(activity);
    }

    /**
     * DfpAdapter calls this from onAdOpened, treating an opened ad as a click.
     */
    public void onAdClicked(Activity activity) {

        adClickedCount(activity);
    }

}
