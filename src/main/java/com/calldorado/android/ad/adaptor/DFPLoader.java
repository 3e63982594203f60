package com.calldorado.android.ad.adaptor;

import com.calldorado.android.ui.banners.AdController;
import com.calldorado.data.BannerProfile;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.callerid.Logger;

/**
 * Loads one Ad Manager PublisherAdView for the controller's current banner profile ahead of the
 * screen that shows it, and reports success or failure back to the controller.
 */
public class DFPLoader extends AdLoader {

    private static final String TAG = DFPLoader.class.getSimpleName();
    private final AdController controller;
    private PublisherAdView publisherAdView;

    public DFPLoader(AdController controller) {
        this.controller = controller;
        // banners is the AdLoader field, taken from the controller once at construction.
        banners = controller.getBanners();
    }

    @Override
    public void init() {
        BannerProfile current = controller.getCurrent();
        publisherAdView = new PublisherAdView(controller.getContext());
        publisherAdView.setAdUnitId(current.getAdUnitId());

        // The same sizes as DfpAdapter: "BANNER", "MEDIUM_RECTANGLE", "SMART_BANNER" or "W:H",
        // comma-separated.
        String[] names = current.getAdSize().split(",");
        AdSize[] sizes = new AdSize[names.length];
        // Example: "BANNER,320:50" gives [BANNER, 320x50]. Parts are not trimmed, so "
        // MEDIUM_RECTANGLE" falls back to BANNER, and a non-numeric W or H throws
        // NumberFormatException.
        for (int i = 0; i < names.length; i++) {
            String[] size = names[i].split(":");
            if (size.length > 1) {
                sizes[i] = new AdSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            } else if (names[i].equals("MEDIUM_RECTANGLE")) {
                sizes[i] = AdSize.MEDIUM_RECTANGLE;
            } else if (names[i].equals("SMART_BANNER")) {
                sizes[i] = AdSize.SMART_BANNER;
            } else {
                sizes[i] = AdSize.BANNER;
            }
        }
        publisherAdView.setAdSizes(sizes);

        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The profile is read again at load time, not taken from the one init used.
                Logger.debug(TAG, "loaded " + controller.getCurrent().getAdUnitId());
                controller.successdirect();
            }

            @Override
            public void onAdFailedToLoad(int reason) {
                Logger.debug(TAG, "failed, errorCode = " + reason);
                controller.next();
            }
        });
    }

    @Override
    public void requestAd() {
        // Needs init first, because publisherAdView is null until then.
        publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public PublisherAdView getAdView() {
        return publisherAdView;
    }
}
