/*
 * A full-width strip with one line of headline text. It starts with the localized headline, and
 * its colors, size and boldness come from XMLAttributes. setHeadlineText replaces the text.
 */
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.XMLAttributes;

import app.callerid.LocalizedStrings;

public class HeadlineView extends LinearLayout {


    private TextView headlineText;

    public HeadlineView(Context context) {
        super(context);

        // The strip is as wide as its parent and as tall as its text row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(XMLAttributes.getInstance(context).getHeadlineBackgroundColor());

        setContentDescription("Header Layout");

        headlineText = new TextView(context);
        headlineText.setContentDescription("HeaderText");
        headlineText.setBackgroundColor(XMLAttributes.getInstance(context).getHeadlineBackgroundColor());
        // setTextSize with no unit treats the value as sp.
        headlineText.setTextSize(XMLAttributes.getInstance(context).getHeadlineTextSize());
        headlineText.setTextColor(XMLAttributes.getInstance(context).getHeadlineTextColor());
        headlineText.setTypeface(Typeface.DEFAULT, XMLAttributes.getInstance(context).isHeadlineBold() ? Typeface.BOLD : Typeface.NORMAL);
        headlineText.setText(LocalizedStrings.getForCurrentLocale().headline);
        headlineText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headlineText.setPadding((int) Math.ceil((TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))), 0, 0,
                0);

        // The text row has a fixed height of 25 dp, rounded up to whole pixels. For example, at
        // density 1.5 that gives 37.5, which rounds up to 38 px, so larger text can be clipped
        // instead of growing the strip.
        addView(headlineText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Math.ceil((TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics())))));
    }

    public void setHeadlineText(String text) {
        headlineText.setText(text);
    }


}
