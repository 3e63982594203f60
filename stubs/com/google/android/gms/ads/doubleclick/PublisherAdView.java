// Stand-in for Google Mobile Ads (an ad service, not rebuilt): only the members this app calls.
// It fetches nothing: a load shows a plain placeholder box of the first ad size, labelled with
// the ad unit id, and reports the ad loaded to the listener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * A banner ad view.
 */
public class PublisherAdView extends FrameLayout {

    private String adUnitId;
    /**
     * This defaults to BANNER and accepts a null ad unit id, unlike the library, whose loadAd
     * throws unless both are set.
     */
    private AdSize[] adSizes = {AdSize.BANNER};
    private AdListener adListener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows the placeholder and tells the listener, on the main thread, that the ad loaded. */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                AdSize size = adSizes[0];
                TextView box = new TextView(getContext());
                box.setText("Ad " + adUnitId);
                box.setGravity(Gravity.CENTER);
                box.setTextColor(Color.DKGRAY);
                box.setBackgroundColor(Color.parseColor("#FFF59D"));
                addView(box, new LayoutParams(size.getWidth() < 0 ? LayoutParams.MATCH_PARENT : dp(size.getWidth()),
                        dp(size.getHeight()), Gravity.CENTER_HORIZONTAL));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
