/*
 * Abstract FrameLayout base for ad views, declaring the callbacks an ad source uses to report
 * back: no fill, refresh, a native ad response and clicks.
 */
package com.calldorado.android.ad.interfaces;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calldorado.data.Ad;

import java.lang.ref.WeakReference;

public abstract class CiaAdView extends FrameLayout {

    public CiaAdView(Context context) {
        super(context);
    }

    public CiaAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Subclasses hand out the activity through a weak reference, so holders of it do not keep the
     * activity alive.
     */
    public abstract WeakReference<Activity> getActivityReference();

    public abstract void onBannerNoFill();

    public abstract void refreshAdView();

    public abstract void clearSingleTarget();

    public abstract void calldoradoAdResponseOk(Ad nativeAd);

    public abstract void onAdClicked(Activity activity);

}
