/*
 * Plain FrameLayout built from layout XML attributes, with isEmpty() reporting true while it holds
 * no child views.
 */
package com.calldorado.android.ad.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdViewContainer extends FrameLayout {
	public AdViewContainer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isEmpty() {
		return getChildCount() == 0;
	}
}
