package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.calldorado.android.XMLAttributes;

/**
 * Holds the look settings for ItemView's texts and rating stars, read once when the view is built.
 */
public class ItemViewAttr {

	/**
	 * Context instance.
	 */
	Context context;
	private int textColor;
	private int maxWidth;

	/**
	 * constructor for ItemViewAttr used to extract values from the
	 * {@link XMLAttributes}.
	 * 
	 * @param context
	 *            The context object.
	 */
	protected ItemViewAttr(Context context) {
		this.context = context;
		textColor = XMLAttributes.getInstance(context).getTextColor();
		// the texts leave 140 dp of the row's width to its button column
		maxWidth = context.getResources().getDisplayMetrics().widthPixels
				- (int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 140, context
								.getResources().getDisplayMetrics()));
	}

	/**
	 * Get the size of the name in sp
	 */
	protected float getNameTextSize() {
		return 20;
	}

	/**
	 * Get the typeface style of the name
	 */
	protected int getNameTypefaceStyle() {
		return Typeface.BOLD;
	}

	/**
	 * Get the widest the name may be, in pixels
	 */
	protected int getNameMaxWidth() {
		return maxWidth;
	}

	/**
	 * Get the color of the name
	 */
	protected int getNameColor() {
		return textColor;
	}

	/**
	 * Get the number of rating stars
	 */
	protected int getStarCount() {
		return 5;
	}

	/**
	 * Get the color of an empty star
	 */
	protected int getStarColor() {
		return Color.parseColor("#BDBDBD");
	}

	/**
	 * Get the color of a filled star
	 */
	protected int getStarHighlightColor() {
		return Color.parseColor("#FFB300");
	}

	/**
	 * Get the size of the street in sp
	 */
	protected float getStreetTextSize() {
		return 14;
	}

	/**
	 * Get the color of the street
	 */
	protected int getStreetColor() {
		return Color.parseColor("#616161");
	}

	/**
	 * Get the widest the street may be, in pixels
	 */
	protected int getStreetMaxWidth() {
		return maxWidth;
	}

	/**
	 * Get the typeface style of the street
	 */
	protected int getStreetTypefaceStyle() {
		return Typeface.NORMAL;
	}

	/**
	 * Get the size of the first zip and city line in sp
	 */
	protected float getZipCity1TextSize() {
		return 14;
	}

	/**
	 * Get the color of the first zip and city line
	 */
	protected int getZipCity1Color() {
		return Color.parseColor("#616161");
	}

	/**
	 * Get the typeface style of the first zip and city line
	 */
	protected int getZipCity1TypefaceStyle() {
		return Typeface.NORMAL;
	}

	/**
	 * Get the widest the first zip and city line may be, in pixels
	 */
	protected int getZipCity1MaxWidth() {
		return maxWidth;
	}

	/**
	 * Get the size of the second zip and city line in sp
	 */
	protected float getZipCity2TextSize() {
		return 14;
	}

	/**
	 * Get the color of the second zip and city line
	 */
	protected int getZipCity2Color() {
		return Color.parseColor("#616161");
	}

	/**
	 * Get the widest the second zip and city line may be, in pixels
	 */
	protected int getZipCity2MaxWidth() {
		return maxWidth;
	}

	/**
	 * Get the typeface style of the second zip and city line
	 */
	protected int getZipCity2TypefaceStyle() {
		return Typeface.NORMAL;
	}

	/**
	 * Get the size of the phone number in sp
	 */
	protected float getPhoneTextSize() {
		return 16;
	}

	/**
	 * Get the typeface style of the phone number
	 */
	protected int getPhoneTypefaceStyle() {
		return Typeface.NORMAL;
	}

	/**
	 * Get the color of the phone number
	 */
	protected int getPhoneColor() {
		return textColor;
	}

	/**
	 * Get the color of the "found in" text
	 */
	protected int getFoundInColor() {
		return Color.parseColor("#757575");
	}

	/**
	 * Get the size of the "found in" text in sp
	 */
	protected float getFoundInTextSize() {
		return 12;
	}

	/**
	 * Get the typeface style of the source and the "found in" text
	 */
	protected int getSourceTypefaceStyle() {
		return Typeface.ITALIC;
	}

	/**
	 * Get the color of the source
	 */
	protected int getSourceColor() {
		return Color.parseColor("#1565C0");
	}

	/**
	 * Get the size of the source in sp
	 */
	protected float getSourceTextSize() {
		return 12;
	}
}
