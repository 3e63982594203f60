package com.calldorado.android.ad.interfaces;

/**
 * Told when the user leaves the screen through a click (an ad, or the header's settings button).
 */
public interface OnClickInterface {
    /**
     * Also called for the header's settings button, not only for ad clicks.
     */
    void onAdClicked();
}
