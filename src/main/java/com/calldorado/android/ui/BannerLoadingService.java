package com.calldorado.android.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.banners.AdControlCallback;
import com.calldorado.android.ui.banners.AdController;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.callerid.Logger;

/**
 * Started by CallStateReceiver when a call ends. Opens the result screen with the call's extras,
 * the banner zone and whether the screen loads its banner itself (post-loading); otherwise the
 * banner is loaded here first and handed to the screen.
 */
public class BannerLoadingService extends Service {

    private static final String TAG = BannerLoadingService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(getApplicationContext());
        final boolean isIncoming = !intent.getBooleanExtra("outgoing", false);
        final boolean postLoading = app.getServerSettings().isPostLoading();
        String zone = app.getBanners().getBpid();

        // The call's extras and the activity flags CallStateReceiver set travel on to the screen.
        final Intent result = new Intent(intent).setClass(this, ResultActivity.class);
        result.putExtra("isIncoming", isIncoming);
        result.putExtra("zone", zone);
        result.putExtra("postLoading", postLoading);
        Logger.debug(TAG, "zone " + zone + ", postLoading " + postLoading + ", isIncoming " + isIncoming);

        if (postLoading) {
            startActivity(result);
            stopSelf(startId);
        } else {
            new AdController(this, zone, new AdControlCallback() {
                @Override
                public void onFinished() {
                    AdActivity.setLoaderView(null);
                    startActivity(result);
                    stopSelf(startId);
                }

                @Override
                public void onAdLoaded(PublisherAdView adView) {
                    AdActivity.setLoaderView(adView);
                    startActivity(result);
                    stopSelf(startId);
                }
            }, isIncoming, intent.getBooleanExtra("isBusiness", false), intent.getBooleanExtra("isInContacts", false),
                    intent.getBooleanExtra("missedCall", false)).getBanner();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
