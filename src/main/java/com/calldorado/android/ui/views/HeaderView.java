/*
 * Builds a horizontal header bar in code. From left to right it holds an optional logo, a title
 * that takes the leftover width, a settings button, and an optional close button. Colors, logo
 * choice, light or dark icons and whether a close button appears come from XMLAttributes, while
 * sizes, text style and shadow come from HeaderViewAttr. The settings button reports a click to
 * the OnClickInterface, if one was given, and opens SettingsActivity. The close button finishes
 * the hosting Activity. addSettingsStyle turns the bar into a save bar: it hides the icons and
 * appends a Save label, which exists only when the XML constructor was called with showSave true.
 */
package com.calldorado.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.interfaces.OnClickInterface;
import com.calldorado.android.ui.SettingsActivity;

import app.callerid.Logger;
import app.callerid.ResourceReader;
import callerid.RippleHelper;
import app.callerid.LocalizedStrings;
import callerid.SelectorFactory;

public class HeaderView extends LinearLayout {

  private static final String TAG = HeaderView.class.getName();
  private ImageView mSettingsIcon;
  private ImageView mCloseIcon;
  private TextView mSave;
  private OnClickInterface callback;
  private LinearLayout.LayoutParams settingsFlParams;
  private FrameLayout settingsFl;
  private FrameLayout closeFl;
  private LinearLayout.LayoutParams closeFlParams;
  /**
   * Field initializers run after super() and before the constructor body, so this object is ready
   * when init reads sizes from it.
   */
  private HeaderViewAttr headerViewAttr = new HeaderViewAttr();

  Context mContext;

  public HeaderView(Context context, AttributeSet attrs, boolean showSave) {
    super(context, attrs);

    mContext = context;

    init(context, showSave);
  }

  public HeaderView(Context context, OnClickInterface callback) {
    super(context);

    this.callback = callback;
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    init(context, false);

  }

  private void init(Context context, boolean showSave) {

    mContext = context;

    setTag(TAG);

    // In the layout editor init stops here, before any XMLAttributes or resource reads, and shows
    // only an empty bar.
    if (isInEditMode()) {
      return;
    }

    setBackgroundColor(XMLAttributes.getInstance(context).getHeaderBackgroundColor());

    ImageView logo = new ImageView(context);

    XMLAttributes attributes = XMLAttributes.getInstance(getContext());
    if (attributes.showLogo()) {

      if (attributes.useCustomLogo()) {
        // getIdentifier returns 0 when no drawable has that name, and then no logo is added at
        // all.
        int resId = getResources().getIdentifier(attributes.getCustomLogoName(), "drawable", getContext().getPackageName());
        if (resId != 0) {
          logo.setImageResource(resId);

          // Converts the logo size from dp to pixels and rounds up. For example, 30 dp at density
          // 1.5 gives 45 px, and 25 dp gives 37.5, which rounds up to 38.
          LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams((int) Math.ceil((TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              headerViewAttr.getLogoWidth(), context.getResources()
                  .getDisplayMetrics()))), (int) Math.ceil((TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              headerViewAttr.getLogoHeight(),
              context.getResources()
                  .getDisplayMetrics()))));


          logoParams.gravity = Gravity.CENTER_VERTICAL;
          logoParams.leftMargin = (int) Math.ceil((TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                  .getDisplayMetrics())));
          addView(logo, logoParams);

        }
      } else {
        // If the app icon bytes are null, reading their length throws, the catch logs it, and no
        // logo is added.
        try {
          Logger.error(TAG, "use app icon");
          byte[] iconBytes = (XMLAttributes.getInstance(getContext()).getAppIconBytes());
          logo.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
          LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams((int) Math.ceil((TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              headerViewAttr.getLogoWidth(), context.getResources()
                  .getDisplayMetrics()))), (int) Math.ceil((TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              headerViewAttr.getLogoHeight(),
              context.getResources()
                  .getDisplayMetrics()))));

          logoParams.gravity = Gravity.CENTER_VERTICAL;
          logoParams.leftMargin = (int) Math.ceil((TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                  .getDisplayMetrics())));
          Logger.debug(TAG, "Logo length: " + iconBytes.length);
          // A zero-length icon array is decoded but not added, so the bar starts with the title.
          if (iconBytes.length > 0) {
            addView(logo, logoParams);
          }
        } catch (NullPointerException e) {
          Logger.error(TAG, "app_icon bitmap is missing!");
        }
      }
    }

    TextView titleText = new TextView(context);
    titleText.setText(XMLAttributes.getInstance(getContext()).getHeaderText());
    titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    titleText.setSingleLine();
    titleText.setTextColor(XMLAttributes.getInstance(context).getHeaderTextColor());
    titleText.setTypeface(null, headerViewAttr.getTextStyle());
    // Text size is in sp, so it follows the user's font scale as well as screen density.
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerViewAttr.getTextSize());

    titleText.setPadding((int) Math.ceil((TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))), 0, 0,
        0);
    // The shadow radius is rounded up as a float, while the x and y offsets are rounded up to
    // whole pixels.
    titleText.setShadowLayer(android.util.FloatMath.ceil(TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, headerViewAttr.getShadowRadius(),
        context.getResources().getDisplayMetrics())),
        (int) Math.ceil(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, headerViewAttr.getShadowDx(),
            context.getResources().getDisplayMetrics())),
        (int) Math.ceil(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, headerViewAttr.getShadowDy(),
            context.getResources().getDisplayMetrics())),
        XMLAttributes.getInstance(context).getHeaderShadowColor());
    // Width 0 with weight 1 makes the title take all the space the other children leave, which
    // pushes the settings and close buttons to the right end.
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
        LayoutParams.WRAP_CONTENT, 1f);
    textParams.gravity = Gravity.CENTER_VERTICAL;
    addView(titleText, textParams);


    titleText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Counts title taps in a static counter on SettingsActivity, but only while its static
        // flag is on.
        if (SettingsActivity.countHeaderClicks) {
          SettingsActivity.headerClickCount++;
        }
      }
    });

    settingsFl = new FrameLayout(context);
    settingsFlParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT);
    settingsFlParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    mSettingsIcon = new ImageView(context);


    // The Save label is created only here, with the fixed id 8000; otherwise mSave stays null.
    if (showSave) {

      mSave = new TextView(getContext());
      mSave.setId(8000);
    }

    if (mSave != null && !showSave) {
      mSave.setVisibility(GONE);
    }

    if (XMLAttributes.getInstance(context).showCloseButton()) {
      closeFl = new FrameLayout(context);
      closeFlParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.MATCH_PARENT);
      closeFlParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
      mCloseIcon = new ImageView(context);
    }

    // The close icon is loaded only when the close button is shown, because mCloseIcon is created
    // only under that same condition.
    if (XMLAttributes.getInstance(context).useLightIcons()) {
      if (XMLAttributes.getInstance(context).showCloseButton()) {
        byte[] iconBytes = ResourceReader.readBytes(context, "ic_exit_holo_light");
        mCloseIcon.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
      }
      byte[] iconBytes = ResourceReader.readBytes(context, "ic_settings_holo_light");
      mSettingsIcon.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
    } else {
      if (XMLAttributes.getInstance(context).showCloseButton()) {
        byte[] iconBytes = ResourceReader.readBytes(context, "ic_exit_holo_dark");
        mCloseIcon.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
      }
      byte[] iconBytes = ResourceReader.readBytes(context, "ic_settings_holo_dark");
      mSettingsIcon.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
    }


    settingsFl.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.info(TAG, "Settings is choosen...");
        // callback is set only by the two-argument constructor; a header built with the XML
        // constructor has none to tell.
        if (callback != null) {
          callback.onAdClicked();
        }

        // Reopens settings with the ShowCurrentScreen extra set to true.
        Intent i = new Intent(mContext, SettingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity;
        // CLEAR_TOP reuses an existing settings screen in the task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.putExtra("ShowCurrentScreen", true);

        mContext.startActivity(i);

      }
    });
    // Lollipop and later get a ripple on touch; older versions get a color selector built from hex
    // color strings.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      new RippleHelper().applyRipple(context, settingsFl);
    } else {
      settingsFl.setBackgroundDrawable(SelectorFactory.createSelector(
          "#D4D4D4", "#00000000"));
    }

    mSettingsIcon.setPadding((int) Math.ceil((TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
        0, (int) Math.ceil((TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))), 0);
    // The close handler casts mContext to Activity, so a close button needs the header to be built
    // with an Activity context.
    if (XMLAttributes.getInstance(context).showCloseButton()) {
      mCloseIcon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          Logger.info(TAG, "Close is choosen...");
          ((Activity) mContext).finish();
        }
      });
      mCloseIcon.setBackgroundDrawable(SelectorFactory.createSelector(
          "#D4D4D4", "#00000000"));
      mCloseIcon.setPadding(0, 0, (int) Math.ceil((TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
          0);
    }
    // Children are added in layout order, so the settings button sits after the title and the
    // close button comes last.
    settingsFl.addView(mSettingsIcon);
    addView(settingsFl, settingsFlParams);

    if (XMLAttributes.getInstance(context).showCloseButton()) {
      closeFl.addView(mCloseIcon);
      addView(closeFl, closeFlParams);
    }
  }

  public HeaderViewAttr getHeaderViewAttr() {
    return headerViewAttr;
  }

  /**
   * Needs mSave to be non-null, so the header must have been built with showSave true. A second
   * call throws, because mSave would already have a parent.
   */
  public void addSettingsStyle() {
    if (mSettingsIcon != null) {
      mSettingsIcon.setVisibility(GONE);
    }
    if (XMLAttributes.getInstance(getContext()).showCloseButton() && mCloseIcon != null) {
      mCloseIcon.setVisibility(GONE);
    }
    // The Save label replaces the hidden icons and uses the same style and size as the title.
    mSave.setText(LocalizedStrings.getForCurrentLocale().save);
    if (XMLAttributes.getInstance(getContext()).useLightIcons()) {
      // Light icons get dark gray text and dark icons get near-opaque white text, matching the
      // icon contrast.
      mSave.setTextColor(0xEE323232);
    } else {
      mSave.setTextColor(0xEEFFFFFF);
    }

    mSave.setTypeface(null, headerViewAttr.getTextStyle());
    mSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerViewAttr.getTextSize());

    LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT);
    saveParams.gravity = Gravity.CENTER_VERTICAL;
    // Added after every other child, so Save ends up at the right end of the bar.
    addView(mSave, saveParams);
  }
}
