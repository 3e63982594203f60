package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * The look of ItemView's texts and rating stars. Sizes are in sp; widths in pixels leave room for
 * the row's button column.
 */
public class ItemViewAttr {

    private final int maxWidth;

    public ItemViewAttr(Context context) {
        maxWidth = context.getResources().getDisplayMetrics().widthPixels - (int) Math.ceil(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics()));
    }

    public float getNameTextSize() { return 20; }
    public int getNameTypefaceStyle() { return Typeface.BOLD; }
    public int getNameMaxWidth() { return maxWidth; }
    public int getNameColor() { return Color.parseColor("#212121"); }

    public int getStarCount() { return 5; }
    public int getStarColor() { return Color.parseColor("#BDBDBD"); }
    public int getStarHighlightColor() { return Color.parseColor("#FFB300"); }

    public float getStreetTextSize() { return 14; }
    public int getStreetColor() { return Color.parseColor("#616161"); }
    public int getStreetMaxWidth() { return maxWidth; }
    public int getStreetTypefaceStyle() { return Typeface.NORMAL; }

    public float getZipCity1TextSize() { return 14; }
    public int getZipCity1Color() { return Color.parseColor("#616161"); }
    public int getZipCity1TypefaceStyle() { return Typeface.NORMAL; }
    public int getZipCity1MaxWidth() { return maxWidth; }

    public float getZipCity2TextSize() { return 14; }
    public int getZipCity2Color() { return Color.parseColor("#616161"); }
    public int getZipCity2MaxWidth() { return maxWidth; }
    public int getZipCity2TypefaceStyle() { return Typeface.NORMAL; }

    public float getPhoneTextSize() { return 16; }
    public int getPhoneTypefaceStyle() { return Typeface.NORMAL; }
    public int getPhoneColor() { return Color.parseColor("#212121"); }

    public int getFoundInColor() { return Color.parseColor("#757575"); }
    public float getFoundInTextSize() { return 12; }
    public int getSourceTypefaceStyle() { return Typeface.ITALIC; }
    public int getSourceColor() { return Color.parseColor("#1565C0"); }
    public float getSourceTextSize() { return 12; }
}
