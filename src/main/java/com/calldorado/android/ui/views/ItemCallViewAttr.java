package com.calldorado.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.calldorado.android.XMLAttributes;

/**
 * Holds the look settings for ItemCallView, read once from XMLAttributes when the view is built.
 */
public class ItemCallViewAttr {

	/**
	 * Context instance.
	 */
	Context context;
	private int dividerHeight;
	private float ratio;
	private int dividerColor;
	private int backgroundColor;

	/**
	 * constructor for ItemCallViewAttr used to extract values from the
	 * {@link XMLAttributes}.
	 * 
	 * @param context
	 *            The context object.
	 */
	protected ItemCallViewAttr(Activity context) {
		this.context = context;
		dividerColor = XMLAttributes.getInstance(context)
				.getDividerColor();
		dividerHeight = XMLAttributes.getInstance(context)
				.getDividerHeight();
		// Read and stored here, but none of the getters below returns it.
		ratio = XMLAttributes.getInstance(context).getRatio();
		backgroundColor = XMLAttributes.getInstance(context).getBackgroundColor();

	}

	/**
	 * Get the height of the divider between listItem and RE in pixels
	 */
	protected int getDividerHeightPx() {
		// dividerHeight is in dp; for example 2 dp at density 1.5 gives ceil(3.0) = 3 px, and 1 dp
		// at 1.5 gives ceil(1.5) = 2 px.
		return (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dividerHeight, context
						.getResources().getDisplayMetrics()));
	}

	/**
	 * Get the color of the divider between listItem and RE
	 */
	protected int getDividerColor() {
		return dividerColor;
	}

	/**
	 * Get the background color of the listItem and RE
	 */
	protected int getBackgroundColor() {
		return backgroundColor;
	}
}
