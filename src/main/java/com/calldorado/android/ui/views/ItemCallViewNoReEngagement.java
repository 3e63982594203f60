/*
 * Builds the call-screen card for a looked-up item: an item details view on the left and a
 * right-aligned column holding a Call and a Save button, optionally under a headline when the card
 * sits in ad space. layout works on fields held by the ItemCallView superclass, such as the item,
 * the context, the application object, the buttons and the containers. It must run after those are
 * set, since it reads the item and the server settings directly. Tapping Call logs a call event to
 * the local SQLite store, may send a tracking request, and then hands the item to the inherited
 * call method.
 */
package com.calldorado.android.ui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.android.db.cristian.EventModel;
import com.calldorado.android.tracking.WWATracker;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;

import app.callerid.DrawableFactory;
import app.callerid.LocalizedStrings;
import app.callerid.Logger;
import app.callerid.ResourceReader;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Variant of ItemCallView whose only override is layout; construction is passed to the superclass
 * unchanged.
 */
public class ItemCallViewNoReEngagement extends ItemCallView {

    /**
     * Used by the click handler's log lines, while the missing-bitmap errors log under the
     * ItemCallView class name.
     */
    private final String TAG = ItemCallViewNoReEngagement.class.getName();

    public ItemCallViewNoReEngagement(Activity context, AttributeSet attrs, Search search) {
        super(context, attrs, search);
    }
    
    /**
     * Rebuilds the whole view tree on each call: it clears the background, places an optional
     * headline, the item container and the button column inside one RelativeLayout, then adds that
     * layout to this view. With isInAdSpace the headline sits at the top, and both the item
     * container and the button column are anchored below it.
     */
    @Override
    public void layout(boolean isInAdSpace) {

    	setBackgroundColor(Color.TRANSPARENT);

    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    			LayoutParams.MATCH_PARENT);
    	params.setMargins(0, 0, 0, 0);
    	setLayoutParams(params);

    	RelativeLayout relativeLayout = new RelativeLayout(context);
    	relativeLayout.setBackgroundColor(itemCallViewAttr.getBackgroundColor());

    	RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    	if (isInAdSpace) {

    		headlineView = new HeadlineView(context);
    		// The id lets the BELOW rules on the item container and on the button column refer to
    		// the headline.
    		headlineView.setId(82);

    		RelativeLayout.LayoutParams headlineParams = new RelativeLayout.LayoutParams(
    				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		headlineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		relativeLayout.addView(headlineView, headlineParams);

    		linearLayoutParams.addRule(RelativeLayout.BELOW,
    				headlineView.getId());

    	}

    	// The item container is created only when the superclass has none yet; an existing one
    	// keeps its orientation and is given linearLayoutParams again when it is added to
    	// relativeLayout.
    	if (listItemAbTop == null) {
    		listItemAbTop = new LinearLayout(context);
    		listItemAbTop.setContentDescription("listItemAbTop");

    		listItemAbTop.setLayoutParams(linearLayoutParams);

    		listItemAbTop.setOrientation(LinearLayout.VERTICAL);

    	}

    	
    	//Button and source layout
    	LinearLayout buttonAndSourceLayout = new LinearLayout(context);
    	buttonAndSourceLayout.setContentDescription("buttonAndsource");
    	buttonAndSourceLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	buttonAndSourceLayout.setOrientation(LinearLayout.VERTICAL);

        // Call button
        callButton = new Button(getContext());
        callButton.setContentDescription("callButton");

        // The button is a fixed 100 x 40 dp, converted to pixels and rounded up: at density 1.5
        // that is 150 x 60 px, and at 2.625 it is 263 x 105 px.
        LinearLayout.LayoutParams callButtonLayoutParams = new LinearLayout.LayoutParams(
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources()
                        .getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources()
				.getDisplayMetrics())));

		// The extra 25 dp top margin applies only in ad space, where the column starts below the
		// headline.
		if (isInAdSpace) {
			callButtonLayoutParams.topMargin = (int) Math.ceil(TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context
							.getResources().getDisplayMetrics()));
		}

        callButton.setLayoutParams(callButtonLayoutParams);

        Bitmap callButtonIconBitmap;
        // The icon is tinted with the label's text colour using SRC_ATOP, so only its opaque
        // pixels change. A missing icon that surfaces as a NullPointerException is logged, and the
        // button keeps its text but gets neither the icon nor the icon padding.
        try {
        	byte[] callIconBytes = ResourceReader.readBytes(context, "call_icon_btn");
        	callButtonIconBitmap = BitmapFactory.decodeByteArray(callIconBytes, 0,
        			callIconBytes.length);
        	BitmapDrawable bmd = new BitmapDrawable(getResources(), callButtonIconBitmap);
        	bmd.setColorFilter(XMLAttributes.getInstance(context).getTextColor(), PorterDuff.Mode.SRC_ATOP);
        	callButton.setCompoundDrawablesWithIntrinsicBounds(bmd, null, null, null); // Icon to left, text to right
        	// Padding is 5 dp on the left, 10 dp on the top and bottom, and 0 on the right.
        	callButton.setPadding((int) Math.ceil(TypedValue.applyDimension(
        			TypedValue.COMPLEX_UNIT_DIP, 5, context
        			.getResources().getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(
        					TypedValue.COMPLEX_UNIT_DIP, 10, context
        					.getResources().getDisplayMetrics())), 0, (int) Math.ceil(TypedValue.applyDimension(
        							TypedValue.COMPLEX_UNIT_DIP, 10, context
        							.getResources().getDisplayMetrics())));

        } catch (NullPointerException npe) {
			Logger.error(ItemCallView.class.getName(),
					"call btn bitmap is missing!");
		}
        callButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        callButton.setText(LocalizedStrings.getForCurrentLocale().callNow);
        callButton.setGravity(Gravity.CENTER);
        callButton.setTextColor(XMLAttributes.getInstance(context).getTextColor()); 
        callButton.setBackgroundDrawable(DrawableFactory.createDualLayerDrawable(context));
        
        
        buttonAndSourceLayout.addView(callButton);
        
        //Save button
        saveButton = new Button(getContext());
        saveButton.setContentDescription("saveButton");

        LinearLayout.LayoutParams saveButtonLayoutParams = new LinearLayout.LayoutParams(
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources()
                        .getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getContext().getResources()
				.getDisplayMetrics())));
        
        // The 10 dp top margin separates Save from the Call button above it in the vertical
        // column.
        saveButtonLayoutParams.topMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));

        saveButton.setLayoutParams(saveButtonLayoutParams);

        Bitmap saveButtonIconBitmap;
        try {
        	byte[] saveIconBytes = ResourceReader.readBytes(context, "save_icon_btn");
        	saveButtonIconBitmap = BitmapFactory.decodeByteArray(saveIconBytes, 0,
        			saveIconBytes.length);
        	BitmapDrawable bmd = new BitmapDrawable(getResources(), saveButtonIconBitmap);
        	// Save uses the save colour for both the icon tint and the text, while Call uses the
        	// text colour.
        	bmd.setColorFilter(
        			XMLAttributes.getInstance(context).getSaveColor(),
        			PorterDuff.Mode.SRC_ATOP);
        	saveButton.setCompoundDrawablesWithIntrinsicBounds(bmd, null, null,
        			null); // Icon to left, text to right
        	saveButton.setPadding((int) Math.ceil(TypedValue.applyDimension(
        			TypedValue.COMPLEX_UNIT_DIP, 5, context
        			.getResources().getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, context
					.getResources().getDisplayMetrics())), 0, (int) Math.ceil(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 10, context
							.getResources().getDisplayMetrics())));

        } catch (NullPointerException npe) {
			Logger.error(ItemCallView.class.getName(),
					"save btn bitmap is missing!");
		}
        saveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        saveButton.setText(LocalizedStrings.getForCurrentLocale().save);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextColor(XMLAttributes.getInstance(context).getSaveColor());
        saveButton.setBackgroundDrawable(DrawableFactory.createTripleLayerDrawable(context));
        // Save click handling is wired by an inherited method, called here once saveButton has
        // been created.
        setOnItemSaveListener();

        // The button column gets 10 dp of padding on every side.
        buttonAndSourceLayout.setPadding((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())));
        buttonAndSourceLayout.addView(saveButton);

        // The item is stored as the button's tag, and the button is kept out of focus traversal.
        callButton.setTag(item);
		callButton.setFocusable(false);

		// When the server setting asks for it, the primary number replaces the localized call
		// text; for example, a primary phone numbered 5551234 shows 5551234. With no primary
		// phone, the localized label stays.
		if (calldoradoApplication.getServerSettings().isNumberOnCallButton()) {
			final Phone primaryPhone = Item.getPrimaryPhone(item);
			if (primaryPhone != null) {
				callButton.setText(primaryPhone.getNumber());
			}
		}
		/**
		 * OnTouch change button colour listener
		 */
		callButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Press feedback: ACTION_DOWN draws a translucent white overlay on the background,
				// and ACTION_UP or ACTION_CANCEL removes it. Returning false leaves the event
				// unconsumed, so the button's normal click handling still runs and the click
				// listener fires.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					view
							.getBackground()
							.setColorFilter(
									0xAAFFFFFF, PorterDuff.Mode.SRC_ATOP);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					view.getBackground().clearColorFilter();
					break;
				}
				}
				return false;
			}
		});

		/**
		 * OnClick call button listener
		 */
		callButton.setOnClickListener(new OnClickListener() {
			// Records the call before dialing: it recomputes the flags from the current item and
			// call info, writes one CALL event, may track it, and dials last.
			@Override
			public void onClick(View v) {

				Logger.info(TAG, "Inserting call event to DB...");

				// The first entry of the item's phone list is the number looked up in contacts and
				// also the number stored in the event.
				String phone = item.getPhones().get(0).getNumber();
				isInContacts = ContactApi.getApi().getContactByPhone(getContext(), phone) != null;
				Logger.info(TAG, "PHONE_CALLED:"+phone + " IS_IN_CONTACTS:"+isInContacts);

				isBusiness = (item != null && item.isBusiness());
				isIncoming = calldoradoApplication.getCallInfo().isIncoming();
				Logger.info(TAG, "isIncoming:"+isIncoming);
				boolean isOutgoing = !calldoradoApplication.getCallInfo().isIncoming();
				Logger.info(TAG, "isOutgoing:"+isOutgoing);

				if (isIncoming && isOutgoing) {
					try {
						throw new Exception("Both isIncoming and isOutgoing have the same value!");
					} catch (Exception ex) {
						Logger.error(TAG, ex.getMessage());
					}
				}

				// Sets the shared static formatter to UTC before formatting, so the stored
				// timestamp is in UTC. The zone change stays on that shared formatter for all
				// later users.
				EventModel.DATE_FORMAT.setTimeZone(TimeZone
						.getTimeZone("UTC"));
				String timeStamp = EventModel.DATE_FORMAT
						.format(Calendar.getInstance().getTime());

				EventModel.EventScreen eventScreen;

				// Screen choice from the two flags: incoming and missed gives MISSED, outgoing and
				// missed gives REDIAL, and any call that was not missed gives COMPLETED whatever
				// its direction.
				if (isIncoming && missedCall) {
					eventScreen = EventModel.EventScreen.MISSED;
				} else if (!isIncoming && missedCall) {
					eventScreen = EventModel.EventScreen.REDIAL;
				} else {
					eventScreen = EventModel.EventScreen.COMPLETED;
				}

				// One event is inserted per tap. It carries the screen, the business, incoming and
				// in-contacts flags, the CALL action, the UTC timestamp, the item's data source id
				// and the first phone number.
				SqliteStorage.getInstance(context.getApplicationContext()).insertEvent(
						new EventModel(eventScreen, isBusiness, isIncoming, isInContacts,
								EventModel.EventAction.CALL, timeStamp, item
								.getDatasourceId(), item.getPhones().get(0).getNumber()));

				// Tracking runs only when the server settings carry an acid value and the item is
				// trackable. A new tracker is built on each tap from the app name, version and
				// guid; the event is recorded first, then the URL is built and the service
				// started.
				if (calldoradoApplication.getServerSettings().getAcid() != null && item.isTrackable()) {
					tracker = new WWATracker(context.getApplicationContext(),
							calldoradoApplication.getServerSettings().getAcid(),
							calldoradoApplication.getServerSettings().getAppName(),
							calldoradoApplication.getAppVersion(), calldoradoApplication
							.getServerSettings().getGuid());
					tracker.trackEvent("calldorado user call");
					tracker.buildUrl();
					tracker.startTrackingService();
				}
				// Dialing comes last, after the event is stored and any tracking has been started.
				call(item);
			}
		});
		
    	// The item view is built without its headline row and with the isBusiness value held when
    	// layout runs. The click handler updates isBusiness later but does not rebuild this view,
    	// so the rating bar exists only if the flag was already true here.
    	itemView = new ItemView(context, false, isBusiness);

    	itemView.setPadding((int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())),
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())), (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())));

    	listItemAbTop.addView(itemView);

    	relativeLayout.addView(listItemAbTop, linearLayoutParams);

        // The button column sits against the right edge at full height; in ad space it also starts
        // below the headline, like the item container.
        RelativeLayout.LayoutParams buttonColumnParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        buttonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (isInAdSpace) {
            buttonColumnParams.addRule(RelativeLayout.BELOW, headlineView.getId());

        }

    	relativeLayout.addView(buttonAndSourceLayout, buttonColumnParams);

		// The finished RelativeLayout fills this view.
		addView(relativeLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
}
