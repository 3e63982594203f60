/*
 * A FrameLayout that adds only the constructor used for inflating from XML.
 */
package com.calldorado.android.ui.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdViewContainer extends FrameLayout {
    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
