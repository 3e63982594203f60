/*
 * Callbacks an ad controller uses to report a loaded banner or exhausted profiles.
 */
package com.calldorado.android.ui.banners;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public interface AdControlCallback {
    void onFinished();

    void onAdLoaded(PublisherAdView adView);
}
