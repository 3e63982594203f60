package com.calldorado.android.ui.views;

import android.graphics.Typeface;

/**
 * Sizes of the header bar, in dp and sp.
 */
public class HeaderViewAttr {

    public int getLogoWidth() {
        return 32;
    }

    public int getLogoHeight() {
        return 32;
    }

    public int getTextStyle() {
        return Typeface.BOLD;
    }

    public float getTextSize() {
        return 18;
    }

    public float getShadowRadius() {
        return 1;
    }

    public float getShadowDx() {
        return 0;
    }

    public float getShadowDy() {
        return 1;
    }
}
