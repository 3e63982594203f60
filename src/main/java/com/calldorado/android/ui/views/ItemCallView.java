/*
 * Builds the call-screen card for one search result: an item view, with an optional re-engagement
 * block beneath it, on the left, and a column with call and save buttons on the right, optionally
 * under a headline. The constructor takes the first item of the search and works out the call
 * flags: whether the call is incoming, whether the number is already a contact, whether the item
 * is a business, and the missed-call flag from the intent. layout must run before set or
 * setHeadLineText, because it creates the child views they use. A click on call or save recomputes
 * the flags, sends stats, stores a UTC-stamped event row and may start tracking. A call click then
 * broadcasts a call intent, while a save click saves the contact and shows a footer in its own
 * window, which onDetachedFromWindow removes.
 */
package com.calldorado.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.analytics.CalldoradoStatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.android.db.cristian.EventModel;
import com.calldorado.android.tracking.WWATracker;
import com.calldorado.android.view.cristian.FooterMessage;
import com.calldorado.android.view.cristian.reengagement.ReEngagementView;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;

import app.callerid.Logger;
import app.callerid.ResourceReader;
import app.callerid.DrawableFactory;
import app.callerid.LocalizedStrings;
import app.callerid.ReEngagementHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds the child views created by layout and the call flags set in the constructor; both click
 * handlers read and overwrite those flags.
 */
public class ItemCallView extends FrameLayout {
	/**
	 * Context Object used for various system interaction.
	 */
	protected Activity context;

	/**
	 * Values read from {@link XMLAttributes} for this view.
	 */
	ItemCallViewAttr itemCallViewAttr;

	/**
	 * Created only when layout finds a pending re-engagement; it stays null otherwise.
	 */
	private ReEngagementView reEngagementView;
	/**
	 * layout fetches a re-engagement only while this is null, so a subclass that sets it
	 * beforehand skips the fetch, the divider and the re-engagement view.
	 */
	protected ReEngagement reEngagement;

	/**
	 * Save button which will be shown in the right corner of the View.
	 */
	Button saveButton;
	/**
	 * Recreated by each layout call; its label is the localized call text, which the primary phone
	 * number, the redial text (from layout(redial, save)) or set can then replace.
	 */
	Button callButton;
	/**
	 * Shows the item's details; it is filled only through set, so set must follow layout.
	 */
	ItemView itemView;

	/**
	 * Instance of {@link HeadlineView} which will be placed inside this View.
	 */
	protected HeadlineView headlineView;

	/**
	 * Incoming / Outgoing number which will be shown.
	 */
	protected Item item;

	/**
	 * Instance of {@link LinearLayout}.
	 */
	LinearLayout listItemAbTop;

	/**
	 * Source of the server settings and current call info read by the constructor, layout and both
	 * click handlers.
	 */
	CalldoradoApplication calldoradoApplication;

	/**
	 * Flag which is set true when an incoming call has been detected.
	 */
	protected boolean isIncoming;

	/**
	 * Flag which is set true when an incoming call's contact could be retrieved
	 * from phone contacts.
	 */
	protected boolean isInContacts;

	/**
	 * Flag which is set true when an incoming call's contact is a business
	 * contacts.
	 */
	protected boolean isBusiness;

	/**
	 * Instance of {@link OnItemCallListener}.
	 */
	protected OnItemCallListener onItemCallListener = null;

	/**
	 * Instance of {@link FooterMessage}.
	 */
	protected FooterMessage footerMessage;

	/**
	 * Replaced with a new tracker on each tracked call or save click.
	 */
	WWATracker tracker;

	/**
	 * Kept so onDetachedFromWindow removes the footer from the same window manager it was added
	 * to.
	 */
	protected WindowManager windowManager;

	private final String TAG = ItemCallView.class.getName();

	/**
	 * Flag taken from the launching intent which tells whether the call was
	 * missed.
	 */
	protected final boolean missedCall;

	/**
	 * A constructor {@link ItemCallView} which will initialize all variables.
	 * 
	 * @param context
	 *            An Object of {@link Activity}.
	 * @param attrs
	 *            An Instance of {@link AttributeSet}.
	 */
	public ItemCallView(Activity context, AttributeSet attrs, Search search) {
		super(context, attrs);

		this.context = context;

		// Colors and divider size are copied once here, so later changes in XMLAttributes do not
		// reach this view.
		itemCallViewAttr = new ItemCallViewAttr(context);
		calldoradoApplication = CalldoradoApplication.getInstance(context
				.getApplicationContext());

		// The edit mode result is not used here.
		isInEditMode();

		// The launching activity's intent carries the missed-call extra; when the extra is absent,
		// missedCall defaults to false.
		Intent intent = context.getIntent();

		// The null checks below allow for a search with no first item.
		item = Search.getFirstItem(search);
		missedCall = intent.getBooleanExtra("missedCall", false);

		// With no first item, or an item with no phones, there is no number to look up.
		String phoneCalled = item != null && item.hasPhones() ? item.getPhones().get(0).getNumber() : null;
		// The constructor values are used by layout (isBusiness goes to ItemView) and by set
		// (isIncoming); each click handler recomputes them before reporting.
		isInContacts = ContactApi.getApi().getContactByPhone(getContext(),
				phoneCalled) != null;
		Logger.info(TAG, "IMPRESSION_PHONE:" + phoneCalled + " IS_IN_CONTACTS:"
				+ isInContacts);

		isBusiness = item != null && item.isBusiness();
		// isIncoming later decides whether set changes the call button to redial and may hide the
		// save button.
		isIncoming = calldoradoApplication.getCallInfo().isIncoming();
		Logger.info(TAG, calldoradoApplication.getCallInfo().toString());

	}

	/**
	 * Flag that tells if this is a callback number ( in this case the button
	 * must be a redial button)
	 */
	boolean redial = false;

	/**
	 * Builds the layout of the View without a headline.
	 * 
	 * @param redial
	 *            Whether the call button is shown as a redial button.
	 * @param save
	 *            Whether the save button stays visible.
	 */
	public void layout(boolean redial, boolean save) {
		// Must run first, because it creates callButton and saveButton, which the lines below
		// change. A redial label set afterwards also replaces any phone number that layout placed
		// on the call button.
		layout(false);
		this.redial = redial;
		if (redial) {
			Logger.debug(TAG, "REDIAL:" + redial);
			Logger.debug(TAG, "SAVE:" + save);
			callButton.setText(LocalizedStrings.getForCurrentLocale().redial);
		}
		if (!save) {
			// INVISIBLE rather than GONE keeps the button's 40dp slot in the column.
			saveButton.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Works only after layout(true); after layout(false), or before any layout call, headlineView
	 * is null.
	 */
	public void setHeadLineText(String headLineText) {
		headlineView.setHeadlineText(headLineText);
	}

	/**
	 * An concrete method which will build layout of the View.
	 * 
	 * @param showHeadline
	 *            Whether a headline is shown on top of the View.
	 */

	public void layout(boolean showHeadline) {

		// The frame itself is transparent; the visible background comes from the relative layout's
		// configured color.
		setBackgroundColor(Color.TRANSPARENT);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		this.setLayoutParams(params);
		// create an new relative Layout
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setBackgroundColor(itemCallViewAttr.getBackgroundColor());

		// Shared by the item column: full width, and placed below the headline when one is shown.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (showHeadline) {
			headlineView = new HeadlineView(context);
			// A fixed id lets both BELOW rules, for the item column and the button column, refer
			// to the headline.
			headlineView.setId(82);
			RelativeLayout.LayoutParams headlinelayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			headlinelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeLayout.addView(headlineView, headlinelayoutParams);
			layoutParams.addRule(RelativeLayout.BELOW, headlineView.getId());

		}

		// Created only while null, so an item column that already exists is reused with the layout
		// params it already has.
		if (listItemAbTop == null) {
			listItemAbTop = new LinearLayout(context);
			listItemAbTop.setContentDescription("listItemAbTop");
			listItemAbTop.setLayoutParams(layoutParams);
			listItemAbTop
					.setOrientation(LinearLayout.VERTICAL);
		}

		LinearLayout.LayoutParams llButtonAndLogoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout llButtonAndLogo = new LinearLayout(context);
		llButtonAndLogo.setContentDescription("buttonAndsource");
		llButtonAndLogo.setLayoutParams(llButtonAndLogoParams);
		llButtonAndLogo.setOrientation(LinearLayout.VERTICAL);

		callButton = new Button(getContext());
		callButton.setContentDescription("callButton");

		// Converts 100 x 40 dp to pixels, rounding up; at density 2.0 that is 200 x 80 px, and at
		// density 1.5 it is 150 x 60 px.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, getContext()
								.getResources().getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 40, getContext()
								.getResources().getDisplayMetrics())));

		// Give some extra top margin when a headline is shown.
		if (showHeadline)
			buttonParams.topMargin = (int) Math.ceil(TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							25,
							context.getResources()
									.getDisplayMetrics()));

		callButton.setLayoutParams(buttonParams);

		try {
			// If readBytes yields null, reading its length throws NullPointerException and the
			// catch logs it. The button then has no icon and keeps its default padding, because
			// setPadding is skipped.
			byte[] callIconByteArray = ResourceReader.readBytes(context, "call_icon_btn");
			Bitmap callIcon = BitmapFactory.decodeByteArray(callIconByteArray, 0, callIconByteArray.length);
			BitmapDrawable callIconDrawable = new BitmapDrawable(getResources(), callIcon);
			// SRC_ATOP tints the icon's opaque pixels with the call button color, the same color
			// as the text set below.
			callIconDrawable.setColorFilter(XMLAttributes.getInstance(context).getCallButtonColor(), PorterDuff.Mode.SRC_ATOP);
			callButton.setCompoundDrawablesWithIntrinsicBounds(callIconDrawable, null, null, null);
			// Padding is left 5dp, top 10dp, right 0 and bottom 10dp; at density 3.0 that is 15,
			// 30, 0 and 30 px.
			callButton.setPadding((int)Math.ceil(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5,
					context.getResources().getDisplayMetrics())),
														(int)Math.ceil(TypedValue.applyDimension(
																TypedValue.COMPLEX_UNIT_DIP, 10,
																context.getResources().getDisplayMetrics())), 0,
														 (int)Math.ceil(TypedValue.applyDimension(
																 TypedValue.COMPLEX_UNIT_DIP, 10,
																 context.getResources().getDisplayMetrics())));
		} catch (NullPointerException e) {
			Logger.error(ItemCallView.class.getName(), "call btn bitmap is missing!");
		}

		callButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		callButton.setText(LocalizedStrings.getForCurrentLocale().callNow);
		callButton.setGravity(Gravity.CENTER);
		callButton.setTextColor(XMLAttributes.getInstance(context).getCallButtonColor());

		callButton.setBackgroundDrawable(DrawableFactory.createPrimaryButton(context));

		saveButton = new Button(getContext());
		saveButton.setContentDescription("saveButton");

		LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, getContext()
								.getResources().getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 40, getContext()
								.getResources().getDisplayMetrics())));

		// Places the save button 10dp below the call button.
		saveButtonParams.topMargin = (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, context
						.getResources().getDisplayMetrics()));
		saveButton.setLayoutParams(saveButtonParams);

		try {
			// Uses the same icon steps as the call button, tinted with the save button color; a
			// null byte array is handled the same way.
			byte[] saveIconByteArray = ResourceReader.readBytes(context, "save_icon_btn");
			Bitmap saveIcon = BitmapFactory.decodeByteArray(saveIconByteArray, 0, saveIconByteArray.length);
			BitmapDrawable saveIconDrawable = new BitmapDrawable(getResources(), saveIcon);
			saveIconDrawable.setColorFilter(XMLAttributes.getInstance(context).getSaveButtonColor(), PorterDuff.Mode.SRC_ATOP);
			saveButton.setCompoundDrawablesWithIntrinsicBounds(saveIconDrawable, null, null, null);
			saveButton.setPadding((int)Math.ceil(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5,
					context.getResources().getDisplayMetrics())),
									(int)Math.ceil(TypedValue.applyDimension(
											TypedValue.COMPLEX_UNIT_DIP, 10,
											context.getResources().getDisplayMetrics())), 0,
													 (int)Math.ceil(TypedValue.applyDimension(
															 TypedValue.COMPLEX_UNIT_DIP, 10,
															 context.getResources().getDisplayMetrics())));
		} catch (NullPointerException e) {
			Logger.error(ItemCallView.class.getName(),
					"save btn bitmap is missing!");
		}

		saveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		saveButton.setText(LocalizedStrings.getForCurrentLocale().save);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setTextColor(XMLAttributes.getInstance(context).getSaveButtonColor());

		saveButton.setBackgroundDrawable(DrawableFactory.createSecondaryButton(context));

		// Must follow the creation of saveButton, since it attaches listeners to the saveButton
		// just built.
		setOnItemSaveListener();
		llButtonAndLogo.setPadding(
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())));
		// The call button is added first, so it sits above the save button in the vertical column.
		llButtonAndLogo.addView(callButton);
		llButtonAndLogo.addView(saveButton);

		// The tag holds the item as it was at layout time; a later set replaces the item field but
		// not this tag.
		callButton.setTag(item);
		callButton.setFocusable(false);
		// When the server setting is on and a primary phone exists, its number replaces the
		// localized call label; layout(redial=true) overwrites it afterwards with the redial text.
		if (calldoradoApplication.getServerSettings().isNumberOnCallButton()) {
			Phone phone = Item.getPrimaryPhone(item);
			if (phone != null)
				callButton.setText(phone.getNumber());
		}
		// Returning false passes the touch on, so the click listener still fires. The filter only
		// tints the button while it is pressed and is cleared on up or cancel, so the tint does
		// not stay.
		callButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.getBackground().setColorFilter(0xaaffffff,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					view.getBackground().setColorFilter(0x00000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.getBackground().setColorFilter(0x00000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				default:
					break;
				}
				return false;
			}

		});

		callButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Logger.info(TAG, "Inserting call event to DB...");

				// Uses the item's first phone, so the item needs at least one. Contact status is
				// read again here, so a contact saved since construction is counted.
				String phoneCalled = item.getPhones().get(0).getNumber();
				isInContacts = ContactApi.getApi().getContactByPhone(
						getContext(), phoneCalled) != null;
				Logger.info(TAG, "PHONE_CALLED:" + phoneCalled
						+ " IS_IN_CONTACTS:" + isInContacts);

				isBusiness = item != null && item.isBusiness();
				isIncoming = calldoradoApplication.getCallInfo().isIncoming();
				Logger.info(TAG, "isIncoming:" + isIncoming);
				boolean isOutgoing = calldoradoApplication.getCallInfo()
						.isIncoming()
						? false : true;
				Logger.info(TAG, "isOutgoing:" + isOutgoing);
				if (isIncoming && isOutgoing)
					try {
						throw new Exception(
								"Both isIncoming and isOutgoing have the same value!");
					} catch (Exception e) {
						Logger.error(TAG, e.getMessage());
					}

				// The final argument differs between this call click (1) and the save click (2).
				CalldoradoStatsReceiver.sendStats(context, isIncoming, isBusiness,
						isInContacts, missedCall, 1);

				// The shared formatter is set to UTC before each use, so stored timestamps do not
				// depend on the device's time zone.
				EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
				String currentTimeStamp = EventModel.DATE_FORMAT
						.format(Calendar.getInstance().getTime());
				
				// Screen choice: incoming and missed gives MISSED; incoming and not missed gives
				// COMPLETED; outgoing and not missed gives COMPLETED; outgoing with the missed
				// flag gives REDIAL.
				SqliteStorage.getInstance(context.getApplicationContext()).insertEvent(
								new EventModel(
										isIncoming && missedCall ? EventModel.EventScreen.MISSED
												: isIncoming || !missedCall ? EventModel.EventScreen.COMPLETED
														: EventModel.EventScreen.REDIAL, isBusiness, isIncoming,
										isInContacts, EventModel.EventAction.CALL,
										currentTimeStamp, item.getDatasourceId(),
										item.getPhones().get(0).getNumber()));

				// Track only when a tracking id is configured
				if (calldoradoApplication.getServerSettings().getAcid() != null && item.isTrackable()) {

					// A new tracker is built from the server settings on every tracked click; then
					// the event is named, its URL built and the service started, in that order.
					tracker = new WWATracker(context.getApplicationContext(), calldoradoApplication
							.getServerSettings().getAcid(), calldoradoApplication.getServerSettings()
							.getAppName(), calldoradoApplication.getAppVersion(), calldoradoApplication
							.getServerSettings().getGuid());
					tracker.trackEvent("calldorado user call");
					tracker.buildUrl();
					tracker.startTrackingService();

				}

				// Runs after the event row is stored and tracking has started, so the row exists
				// even if call finds no number to dial.
				call(item);
			}
		});

		// isBusiness here is still the value set in the constructor.
		itemView = new ItemView(context, false, isBusiness);
		itemView.setPadding(
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())),
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
								.getDisplayMetrics())));

		listItemAbTop.addView(itemView);

		// When the fetch returns null, the divider and the re-engagement view are left out, and
		// the next layout call fetches again.
		if (reEngagement == null) {
			reEngagement = ReEngagementHelper.getNextReEngagement(context.getApplicationContext());
			if (reEngagement != null) {
				View divider = new View(context);
				// The divider height is the configured dp value converted to pixels by
				// ItemCallViewAttr, for example 1 dp at density 2.0 gives 2 px.
				divider.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, itemCallViewAttr
								.getDividerHeightPx()));

				divider.setBackgroundColor(itemCallViewAttr.getDividerColor());
				listItemAbTop.addView(divider);

				reEngagementView = new ReEngagementView(context, reEngagement,
						context.getIntent());
				listItemAbTop.addView(reEngagementView);
			}
		}

		relativeLayout.addView(listItemAbTop, layoutParams);

		RelativeLayout.LayoutParams buttonColumnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The button column is pinned to the right edge at full height and, like the item column,
		// is placed below the headline when one is shown.
		buttonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (showHeadline) {
			buttonColumnParams.addRule(RelativeLayout.BELOW, headlineView.getId());
		}
		relativeLayout.addView(llButtonAndLogo, buttonColumnParams);

		addView(relativeLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}

	/**
	 * 
	 * @param item
	 *            the item which will be shown in this View.
	 */
	public void set(Item item) {
		// Requires layout first, because itemView, callButton and saveButton are created there.
		this.item = item;
		itemView.set(this.item);

		// For an outgoing call to a non-business item, the call button reads redial.
		if (!isIncoming) {
			if (!item.isBusiness()) {
				callButton.setText(LocalizedStrings.getForCurrentLocale().redial);
			}
		}

		// Make sure "Save" button is not available for numbers already in the
		// contacts
		if (!isIncoming && !item.isBusiness() && item.hasPhones()
				&& ContactApi.getApi().getContactByPhone(getContext(),
						item.getPhones().get(0).getNumber()) != null) {
			// Hidden only for outgoing, non-business items with a phone whose first number is
			// already a contact; on incoming calls the save button stays.
			saveButton.setVisibility(android.view.View.INVISIBLE);
		}

	}

	/**
	 * Called by layout once saveButton exists; it adds the same press tint as the call button, and
	 * a click runs the save steps.
	 */
	public void setOnItemSaveListener() {

		saveButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.getBackground().setColorFilter(0xaaffffff,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					view.getBackground().setColorFilter(0x00000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.getBackground().setColorFilter(0x00000000,
							PorterDuff.Mode.SRC_ATOP);
					break;
				default:
					break;
				}
				return false;
			}

		});
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Hidden at once, so this view's save cannot be tapped again.
				saveButton.setVisibility(android.view.View.INVISIBLE);

				Logger.info(TAG, "Inserting save event to DB...");

				// Like the call handler, assumes at least one phone. Contact status is read before
				// the save, so the stats and the event row record whether the number was already a
				// contact.
				String phoneSaved = item.getPhones().get(0).getNumber();
				isInContacts = ContactApi.getApi().getContactByPhone(
						getContext(), phoneSaved) != null;
				Logger.info(TAG, "PHONE_SAVED:" + phoneSaved
						+ " IS_IN_CONTACTS:" + isInContacts);

				isBusiness = item != null && item.isBusiness();
				isIncoming = calldoradoApplication.getCallInfo().isIncoming();

				CalldoradoStatsReceiver.sendStats(context, isIncoming, isBusiness,
						isInContacts, missedCall, 2);

				EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
				String currentTimeStamp = EventModel.DATE_FORMAT
						.format(Calendar.getInstance().getTime());

				// Picks the screen by the same rule as the call event, with SAVE as the action.
				SqliteStorage.getInstance(context.getApplicationContext()).insertEvent(
								new EventModel(
										isIncoming && missedCall ? EventModel.EventScreen.MISSED
												: isIncoming || !missedCall ? EventModel.EventScreen.COMPLETED
														: EventModel.EventScreen.REDIAL, isBusiness, isIncoming,
										isInContacts, EventModel.EventAction.SAVE,
										currentTimeStamp, item.getDatasourceId(),
										item.getPhones().get(0).getNumber()));

				// Track only when a tracking id is configured
				if (calldoradoApplication.getServerSettings().getAcid() != null && item.isTrackable()) {

					tracker = new WWATracker(context.getApplicationContext(), calldoradoApplication
							.getServerSettings().getAcid(), calldoradoApplication.getServerSettings()
							.getAppName(), calldoradoApplication.getAppVersion(), calldoradoApplication
							.getServerSettings().getGuid());
					tracker.trackEvent("Calldorado user save");
					tracker.buildUrl();
					tracker.startTrackingService();

				}
				// The contact is saved only after the stats, the event row and any tracking.
				ContactApi.getApi().save(context, item);
				windowManager = (WindowManager) view.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				footerMessage = new FooterMessage(view.getContext(),
						LocalizedStrings.getForCurrentLocale().contactSaved);

				// The footer takes no focus or touches, so it sits over the screen without taking
				// input; the translucent pixel format lets it be transparent.
				WindowManager.LayoutParams windowManagerLayoutParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);

				windowManagerLayoutParams.gravity = Gravity.BOTTOM;
				// The footer is its own window, not a child of this view, so it has to be removed
				// from windowManager separately.
				windowManager.addView(footerMessage, windowManagerLayoutParams);

			}
		});
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onDetachedFromWindow() {
		Logger.debug(TAG, "onDetachedFromWindow");
		// Runs only after a save has created a footer; removeView is called only while the footer
		// is still shown, and it is then set to GONE.
		if (footerMessage != null) {
			footerMessage.removeCallbacksAndMessages();

			if (footerMessage.isShown()) {
				windowManager.removeView(footerMessage);
			}

			footerMessage.setVisibility(View.GONE);
			Logger.debug(TAG, "footer message was still active and was removed");
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 
	 * @param item
	 *            the item whose first phone number is called.
	 */
	protected void call(Item item) {
		// Does nothing when the item, its primary phone or that phone's number is null. Otherwise
		// it broadcasts the MAKE_CALL action with the number in the phone extra, and a receiver
		// handles the dialing.
		if (item != null) {
			Phone phone = Item.getPrimaryPhone(item);

			if (phone != null && phone.getNumber() != null) {
				Intent intent = new Intent();
				intent.setAction("com.calldorado.android.intent.MAKE_CALL");
				intent.putExtra("phone", phone.getNumber());

				context.sendBroadcast(intent);

			}
		}
	}

	/**
	 * Interface {@link OnItemCallListener} for listeners of this View.
	 */
	public interface OnItemCallListener {

	}
}
