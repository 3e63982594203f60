/*
 * Builds a fixed-height horizontal strip from a ReEngagement record that invites the user back
 * into the host app. Banner types show one full-size image; other types show an optional icon, a
 * bold message and a button. The record must be passed to a constructor, because init() reads it
 * once to build the children. Tapping the banner image or the button starts the app's own launch
 * intent with the record's deep link as its data. sendTrackingInfo() then stores a REENGAGE event
 * built from extras of the intent given at construction, together with the current call state.
 */
package com.calldorado.android.view.cristian.reengagement;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.android.db.cristian.EventModel;
import com.calldorado.data.Item;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;

import app.callerid.Logger;
import app.callerid.LocalizedStrings;

import java.util.Calendar;
import java.util.TimeZone;

public class ReEngagementView extends LinearLayout {
	private static final String TAG = ReEngagementView.class.getName();
	/**
	 * Read by init() during construction, and read again by the click listeners and
	 * sendTrackingInfo() when a tap happens.
	 */
	private ReEngagement reEngagement;
	private Context context;
	private int height;
	private TextView textView;
	private ImageView imageView;
	private Button gotoAppBtn;	
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	/**
	 * Carries the "search" and "missedCall" extras that sendTrackingInfo() reads, so it must be
	 * non-null by the time a tap can happen.
	 */
	private Intent intent;
	
	/**
	 * The fields are set before init() because init() builds the children from reEngagement; a
	 * null record leaves the view empty.
	 */
	public ReEngagementView(Context context, ReEngagement reEngagement, Intent intent) {
		super(context);
		this.context = context;
		this.reEngagement = reEngagement;
		this.intent = intent;
		init(context, null);
	}

	/**
	 * Same as the other constructor, except that the attribute set is also passed on to the
	 * button.
	 */
	public ReEngagementView(Context context, AttributeSet set, ReEngagement reEngagement, Intent intent) {
		super(context, set);
		this.context = context;
		this.intent = intent;
		this.reEngagement = reEngagement;
		init(context, set);
	}
	
	/**
	 * Only replaces the record used at tap time; the children already built by init() keep the old
	 * image, message and colours.
	 */
	public void setReEngagement(ReEngagement reEngagement) {
		this.reEngagement = reEngagement;
	}
	
	private void init(Context context, AttributeSet set) {
		if (reEngagement != null) {
			Logger.debug(TAG, "Re-Engagement: " + reEngagement);
			Resources r = context.getResources();
			// Row height in pixels is 95dp rounded up, so at density 1.5 the value 142.5 becomes
			// 143. The icon and text reuse it.
			height = (int) Math.ceil(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 95f, r.getDisplayMetrics()));
			
			// Only the two text types get 15dp side padding; banners fill the strip edge to edge.
			if (reEngagement.getType() == ReEngagement.Type.DYNAMIC_TEXT || reEngagement.getType() == ReEngagement.Type.STATIC_TEXT) 
			{
				paddingLeft =(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 15f, r.getDisplayMetrics()));
				paddingTop = (int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 0f, r.getDisplayMetrics()));
				paddingRight = (int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 15f, r.getDisplayMetrics()));
				paddingBottom = (int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 0f, r.getDisplayMetrics()));
			} else {
				paddingLeft = 0;
				paddingTop = 0;
				paddingRight = 0;
				paddingBottom = 0;
			}


			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			setBackgroundColor(Color.TRANSPARENT);
			// The height is fixed first; the non-banner branch below replaces these params with
			// MATCH_PARENT in both directions.
			setLayoutParams(
					new LayoutParams(LayoutParams.MATCH_PARENT, height));
			
			if (reEngagement.getType() == ReEngagement.Type.DYNAMIC_BANNER || reEngagement.getType() == 
					ReEngagement.Type.STATIC_BANNER) 
			{
				imageView = new ImageView(context);
                byte[] bytes = reEngagement.getImage();
                // A missing or empty banner image, or a record that asks for the developer image,
                // falls back to the image bytes from XMLAttributes.
                if(bytes == null || bytes.length == 0 || reEngagement.useDeveloperImage()){
                    bytes = XMLAttributes.getInstance(context).getDeveloperImage();
                }                
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
				Logger.debug(TAG, "ReEngagement bmp length: " + bytes.length);
				imageView.setContentDescription("Developer Image");
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setClickable(true);
				imageView.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						PackageManager manager = getContext().getPackageManager();
						Intent i;
						try {
							// Launches the host app itself, not another package, and the deep link
							// travels as the intent data.
							i = manager.getLaunchIntentForPackage(getContext().getPackageName());
							// With no launch intent, the thrown exception is caught just below, so
							// nothing starts and, unlike with the button, no event is recorded.
							if (i == null) {
								throw new NameNotFoundException();
							}
							i.addCategory(Intent.CATEGORY_LAUNCHER);
							i.setData(Uri.parse(reEngagement.getDeepLink()));
							getContext().startActivity(i);
							sendTrackingInfo();
						} catch (NameNotFoundException e) {
							
						}
					}
					
				});
				addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else {
	
				setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				setBackgroundColor(Color.TRANSPARENT);
				// An icon is built only when the record asks for its own image or for the
				// developer image; otherwise the row holds just the text and the button.
				if (reEngagement.useCustomImage() || reEngagement.useDeveloperImage()) {
					imageView = new ImageView(context);
					// set when the configured drawable resource cannot be found
					Boolean iconMissing=false;
					// The developer image comes from a named drawable resource when one is
					// configured, and otherwise from the developer image bytes.
					if(!reEngagement.useCustomImage()){
						if(XMLAttributes.getInstance(context).useDrawableImage())
						{
							int resId = getResources().getIdentifier(XMLAttributes.getInstance(context).getDrawableImageName(),
									"drawable", getContext().getPackageName());
							// getIdentifier returns 0 when no drawable has that name; the icon is
							// then left out of the row instead of being shown blank.
							if(resId != 0)
							{
								imageView.setImageResource(resId);
							}else
							{iconMissing=true;
							}
						}else
						{
							byte[] bytes = XMLAttributes.getInstance(context).getDeveloperImage();
							imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
						}
					}else                            
					{
						byte[] imageBytes = reEngagement.getImage();
						imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
					}
	
					imageView.setContentDescription("Developer Image");
					imageView.setPadding(0, 0, 
							(int)Math.ceil(TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 15f, r.getDisplayMetrics())), 0);
					// Width 0 with weight 1 here and weight 2 on the text splits the width left
					// after the fixed button: one third goes to the icon and two thirds to the
					// text.
					LayoutParams iconParams = new LayoutParams(0, height);
					iconParams.weight = 1;
					imageView.setClickable(false);
	
					// The icon is skipped only when the drawable lookup failed.
					if (reEngagement.useCustomImage() || !iconMissing) {
						addView(imageView, iconParams);
					}
				}
	
				textView = new TextView(context);
	
				textView.setText(reEngagement.getMessage());
				textView.setPadding(0, 0, 
						(int)Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 15f, r.getDisplayMetrics())), 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				textView.setTextColor(XMLAttributes.getInstance(context).getTextColor());
	
				textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				LayoutParams textParams = new LayoutParams(0, height);
				textParams.weight = 2;
	
				addView(textView, textParams);
				
				// Added last, so it sits at the right end of the horizontal row.
				gotoAppBtn = createGoToAppButton(context, set);
				gotoAppBtn.setPadding(
						(int)Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics())), 
						(int)Math.ceil(TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics())), 
						(int)Math.ceil(TypedValue.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics())), 
						(int)Math.ceil(TypedValue.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics())));
				// weightedButtonParams is never passed to addView; the button uses the fixed 90x40dp
				// buttonParams.
				LayoutParams weightedButtonParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
	                // Fixed at 90x40dp, each side rounded up to whole pixels; the weighted icon
	                // and text share whatever width remains.
	                LayoutParams buttonParams = new LayoutParams((int) Math.ceil(TypedValue.applyDimension(
	                        TypedValue.COMPLEX_UNIT_DIP, 90, getContext().getResources().getDisplayMetrics())),
	                        (int) Math.ceil(TypedValue.applyDimension(
	                                TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources().getDisplayMetrics())));
	
				weightedButtonParams.weight = 1;
	            addView(gotoAppBtn, buttonParams);
	        }

		}
	}
	
	private Button createGoToAppButton(Context context, AttributeSet set) {
		// Passing the attribute set applies the view's XML attributes to the button as well.
		Button button = new Button(context, set);
		button.setText("Go to app");
		button.setContentDescription("Go to app button");
		button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, XMLAttributes.getInstance(context).getButtonTextSize());
		// Replaces the text set above with the string for the current locale.
		button.setText(LocalizedStrings.getForCurrentLocale().goToApp);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(reEngagement.getButtonTextColor());
		button.setBackgroundDrawable(createGoToAppButtonBg(context));
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PackageManager manager = getContext().getPackageManager();
				Intent i;
				try {
					// The event is recorded before the launch attempt, so a tap counts even when
					// the app has no launch intent.
					sendTrackingInfo();
					i = manager.getLaunchIntentForPackage(getContext().getPackageName());
					if (i == null) {
						throw new NameNotFoundException();
					}
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setData(Uri.parse(reEngagement.getDeepLink()));
					getContext().startActivity(i);
				} catch (NameNotFoundException e) {

				}
			}
			
		});
		return button;
	}
	
	private StateListDrawable createGoToAppButtonBg(Context context) {
		// Both gradient stops use the same colour, which gives a solid fill. The configured corner
		// radius is in dp and is rounded up to pixels.
		return createButtonBg(context, new int [] {reEngagement.getButtonBackgroundColor(),reEngagement.getButtonBackgroundColor()}, 
				new int[]{-1426063361,-1426063361}, 
				reEngagement.getButtonBorderColor(), FloatMath.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(context).getButtonCornerRadius(),
						context.getResources().getDisplayMetrics())));
	}

	private StateListDrawable createButtonBg(Context context, int[] backgroundColors, 
			int[] pressedBackgroundColors, 
			int borderColor, float radius) {
		GradientDrawable shape = new GradientDrawable(Orientation.TOP_BOTTOM, 
				backgroundColors);
		shape.setShape(GradientDrawable.RECTANGLE);
		// The border is 1dp rounded up to whole pixels and is the same on both states.
		shape.setStroke((int)Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())), 
				borderColor);
		shape.setCornerRadius(radius);
		GradientDrawable pressedShape = new GradientDrawable(Orientation.TOP_BOTTOM, 
				pressedBackgroundColors);
		pressedShape.setShape(GradientDrawable.RECTANGLE);
		pressedShape.setStroke((int)Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())), 
				borderColor);
		pressedShape.setCornerRadius(radius);

		StateListDrawable stateDrawable = new StateListDrawable();
		// Order matters here: the first matching state wins, and a pressed button is also enabled,
		// so the pressed entry must come first or it is never shown.
		stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
		stateDrawable.addState(new int[]{android.R.attr.state_enabled}, shape);
		return stateDrawable;
	}

	private void sendTrackingInfo(){
		// Uses the first result of the search stored in the intent; item may be null, and the
		// later steps allow for that.
		Item item = Search.getFirstItem((Search) intent.getSerializableExtra("search"));
		boolean isMissed = intent.getBooleanExtra("missedCall", false);
		// Uses the first phone of the item; with no item or no phones there is none to look up.
		String phone = item != null && item.hasPhones() ? item.getPhones().get(0).getNumber() : null;
		
		// The result only decides whether the caller counts as a saved contact.
		Object contact = ContactApi.getApi().getContactByPhone(getContext(), phone);
		
		boolean isContact = (contact!=null)?true:false;
		boolean isPrivateCall = (item!=null && item.isPrivate())?true:false;
		boolean isIncoming = CalldoradoApplication.getInstance(context.getApplicationContext()).getCallInfo().isIncoming();
		
		// The shared formatter is switched to UTC before each use, so the stored timestamp is UTC
		// whatever the device's time zone.
		EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateUTC = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());
        
		SqliteStorage db = SqliteStorage.getInstance(context.getApplicationContext());
		
		// The screen is MISSED or COMPLETED depending on the missedCall extra, and the business
		// flag is false when there is no item.
		EventModel event = new EventModel(isMissed?EventModel.EventScreen.MISSED:EventModel.EventScreen.COMPLETED, item != null && item.isBusiness(), isIncoming, 
				isContact, EventModel.EventAction.REENGAGE, dateUTC, reEngagement.getId(), "");
		
		db.insertEvent(event);

	}

}
