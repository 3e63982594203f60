/*
 * Shows one looked-up item as a vertical stack: the name, a read-only star rating for businesses,
 * the phone number, an address block and a found-in source line. The constructor builds every
 * child once, styled from an ItemViewAttr. set(Item) later fills in the texts and hides the parts
 * the item has no data for. set relies on the views created by init, so it needs an instance that
 * was not built in edit mode, where init is skipped.
 */
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calldorado.data.Item;
import com.calldorado.data.Phone;

import app.callerid.DrawableFactory;
import app.callerid.LocalizedStrings;
import app.callerid.Logger;
import app.callerid.ResourceReader;

public class ItemView extends LinearLayout {

    private static final String TAG = ItemView.class.getSimpleName();

	/**
	 * Child views are created in init and kept as fields so that set can fill them; ratingBar
	 * stays null unless isBusiness was true.
	 */
	TextView name;
    RatingBar ratingBar;
    LinearLayout address;
    TextView street;
    TextView zipcity1;
    TextView zipcity2;
	TextView phone;
    TextView sourceText;
    TextView foundInText;
	ItemViewAttr itemViewAttr;

	/**
	 * showHeadline only switches the details row between horizontal and vertical layout;
	 * isBusiness decides whether a rating bar is created at all.
	 */
	public ItemView(Context context, boolean showHeadline, boolean isBusiness) {

		super(context);
		// In a layout editor preview, construction stops here and every child field stays null.
		if (isInEditMode()) {
			return;
		}
		init(context, showHeadline, isBusiness);
	}

	private void init(Context context, boolean showHeadline,
			boolean isBusiness) {

		// Fills the parent in both directions and stacks children vertically, in the order name,
		// rating bar (businesses only), phone, details, source.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		itemViewAttr = new ItemViewAttr(getContext());

		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		setContentDescription("ItemView");

		// Custom text
		name = new TextView(getContext());
		name.setContentDescription("nameTextView");
		name.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getNameTextSize());
		name.setTypeface(null, itemViewAttr.getNameTypefaceStyle());
		name.setMaxWidth(itemViewAttr.getNameMaxWidth());
		name.setTextColor(itemViewAttr.getNameColor());

		this.addView(name);

		if (isBusiness) {

			ratingBar = new RatingBar(context);
			ratingBar.setContentDescription("ratingBar");
			// The bar is always read-only, since it exists only for businesses; a step size of 1
			// snaps ratings to whole stars.
			ratingBar.setIsIndicator(isBusiness);
			ratingBar.setNumStars(itemViewAttr.getStarCount());
			ratingBar.setStepSize(1f);

			Bitmap[] bmp;

			// All three progress layers come from the same small_star resource. If a missing
			// resource surfaces as a NullPointerException, the platform stars are used instead:
			// two off and one on.
			try {
				bmp = new Bitmap[3];
				byte[] firstStarBytes = ResourceReader.readBytes(context, "small_star");
				bmp[0] = BitmapFactory.decodeByteArray(firstStarBytes, 0, firstStarBytes.length);
				byte[] secondStarBytes = ResourceReader.readBytes(context, "small_star");
				bmp[1] = BitmapFactory.decodeByteArray(secondStarBytes, 0, secondStarBytes.length);
				byte[] thirdStarBytes = ResourceReader.readBytes(context, "small_star");
				bmp[2] = BitmapFactory.decodeByteArray(thirdStarBytes, 0, thirdStarBytes.length);
			} catch (NullPointerException npe) {
				Logger.error(ItemView.class.getName(),
						"Review star image missing. Using Android default one");

				bmp = new Bitmap[] {
						BitmapFactory.decodeResource(getResources(),
								android.R.drawable.star_off),
						BitmapFactory.decodeResource(getResources(),
								android.R.drawable.star_off),
						BitmapFactory.decodeResource(getResources(),
								android.R.drawable.star_on), };
			}

			// The first bitmap sets the bar's size: the width is one star times the star count, so
			// a 24 px star with 5 stars gives a 120 x 24 px bar.
			final int bmpWidth = bmp[0].getWidth();
			final int bmpHeight = bmp[0].getHeight();

			ratingBar.setLayoutParams(new ViewGroup.LayoutParams(
					bmpWidth * itemViewAttr.getStarCount(), bmpHeight));
			ratingBar.setProgressDrawable(DrawableFactory
					.createProgressDrawable(bmp));
			// Three stars show until set supplies the item's rating.
			ratingBar.setRating(3.0f);
			ratingBar.setBackgroundDrawable(applyBackground());

			// The cast requires the progress drawable to be a LayerDrawable with at least three
			// layers. Layers 0 and 1 get the star colour, and layer 2 gets the highlight colour.
			LayerDrawable stars = (LayerDrawable) ratingBar
					.getProgressDrawable();

			stars.getDrawable(0).setColorFilter(itemViewAttr.getStarColor(),
					PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(1).setColorFilter(itemViewAttr.getStarColor(),
					PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(2).setColorFilter(
					itemViewAttr.getStarHighlightColor(),
					PorterDuff.Mode.SRC_ATOP);

			this.addView(ratingBar);
		}

		LinearLayout detailsLayout = new LinearLayout(getContext());
		// The id lets the BELOW rule on the source container name this details layout.
		detailsLayout.setId(223344);
		detailsLayout.setContentDescription("DetailsView");
		detailsLayout.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		detailsLayout.setBackgroundDrawable(applyBackground());

		// The details row lays out horizontally when a headline is shown and vertically otherwise.
		if (showHeadline) {
			detailsLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			detailsLayout.setOrientation(LinearLayout.VERTICAL);
		}

		address = new LinearLayout(getContext());
		address.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		address.setOrientation(LinearLayout.VERTICAL);
		address.setBackgroundDrawable(applyBackground());
		address.setContentDescription("AddressView");

		street = new TextView(getContext());
		street.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getStreetTextSize());
		street.setTextColor(itemViewAttr.getStreetColor());
		street.setMaxWidth(itemViewAttr.getStreetMaxWidth());
		street.setTypeface(null, itemViewAttr.getStreetTypefaceStyle());
		street.setContentDescription("StreetView");

		address.addView(street);

		zipcity1 = new TextView(getContext());
		zipcity1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getZipCity1TextSize());
		zipcity1.setBackgroundDrawable(applyBackground());
		zipcity1.setTextColor(itemViewAttr.getZipCity1Color());
		zipcity1.setTypeface(null, itemViewAttr.getZipCity1TypefaceStyle());
		zipcity1.setMaxWidth(itemViewAttr.getZipCity1MaxWidth());
		zipcity1.setContentDescription("ZipCity1View");

		address.addView(zipcity1);

		zipcity2 = new TextView(getContext());
		zipcity2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getZipCity2TextSize());
		zipcity2.setBackgroundDrawable(applyBackground());
		zipcity2.setTextColor(itemViewAttr.getZipCity2Color());
		zipcity2.setMaxWidth(itemViewAttr.getZipCity2MaxWidth());
		zipcity2.setTypeface(null, itemViewAttr.getZipCity2TypefaceStyle());
		zipcity2.setContentDescription("ZipCity2View");

		address.addView(zipcity2);

		detailsLayout.addView(address);

		phone = new TextView(getContext());
		phone.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getPhoneTextSize());
		phone.setTypeface(null, itemViewAttr.getPhoneTypefaceStyle());
		phone.setTextColor(itemViewAttr.getPhoneColor());
		phone.setContentDescription("PhoneView");


		// Source line: a relative container with 10 px (not dp) of top and bottom padding holds a
		// horizontal row of the found-in label and the source name, both aligned to the bottom.
		RelativeLayout sourcePosLayout = new RelativeLayout(getContext());
		sourcePosLayout.setContentDescription("sourcePosLayout");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.BELOW, detailsLayout.getId());
		sourcePosLayout.setLayoutParams(layoutParams);
		sourcePosLayout.setPadding(0, 10, 0, 10);
		sourcePosLayout.setBackgroundDrawable(applyBackground());

		LinearLayout sourceLayout = new LinearLayout(getContext());
		sourceLayout.setContentDescription("sourceLayout");
		sourceLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		sourceLayout.setGravity(Gravity.BOTTOM);
		sourceLayout.setBackgroundDrawable(applyBackground());
		sourceLayout.setOrientation(LinearLayout.HORIZONTAL);

		foundInText = new TextView(getContext());
		foundInText.setContentDescription("foundInText");
		TableRow.LayoutParams foundInParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		foundInText.setLayoutParams(foundInParams);
		// The label ends with a space, which separates it from the source name placed right after
		// it.
		foundInText.setText(LocalizedStrings.getForCurrentLocale().foundIn
				+ " ");
		foundInText.setGravity(Gravity.BOTTOM);
		foundInText.setBackgroundDrawable(applyBackground());
		foundInText.setTextColor(itemViewAttr.getFoundInColor());
		foundInText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getFoundInTextSize());
		foundInText.setTypeface(null, itemViewAttr.getSourceTypefaceStyle());

		sourceLayout.addView(foundInText);

		sourceText = new TextView(getContext());
		sourceText.setContentDescription("sourceText");
		TableRow.LayoutParams sourceParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sourceText.setLayoutParams(sourceParams);
		// Placeholder text that set replaces or hides, depending on the item's source.
		sourceText.setText("ExampleSource");
		sourceText.setGravity(Gravity.BOTTOM);
		sourceText.setBackgroundDrawable(applyBackground());
		sourceText.setTextColor(itemViewAttr.getSourceColor());
		sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				itemViewAttr.getSourceTextSize());
		sourceText.setTypeface(null, itemViewAttr.getSourceTypefaceStyle());

		sourceLayout.addView(sourceText);

		sourcePosLayout.addView(sourceLayout);

		// Phone is added before the details row, so the number appears above the address even
		// though it was created after it.
		this.addView(phone);
		this.addView(detailsLayout);

		this.addView(sourcePosLayout);
	}

	/**
	 * Fills the children from the item and hides the parts that have no data: INVISIBLE keeps a
	 * view's space, while GONE removes it.
	 */
	public void set(Item item) {

		name.setText(item.getName());

		// Ratings from 0 to 100 inclusive are shown, and any other value hides the bar; for
		// example, 150 or -1 gives GONE. Views without a bar skip both branches.
		if (ratingBar != null && item.getRating() <= 100
				&& item.getRating() >= 0) {
			ratingBar.setRating(item.getRating());
		} else if (ratingBar != null) {
			ratingBar.setVisibility(GONE);
		}

		// Only the first address is used. The street line is the street, then the house number
		// when present, then a comma: street Main St with house number 5 gives "Main St 5,", and
		// without a number it gives "Main St,".
		if (item.hasAddress()) {

			if (item.getAddresses().get(0).getStreet() != null
					&& !item.getAddresses().get(0).getStreet().equals("")) {

				String streetText = Item.getStreet(item);
				if (Item.getHouseNumber(item) != null
						&& !Item.getHouseNumber(item).equals("")) {

					streetText += " " + Item.getHouseNumber(item);

				}

				streetText += ",";

				street.setText(streetText);
			}

			// The city line joins zip and city with a comma and a space: zip 1000 and city Town
			// give "1000, Town", and a city alone gives "Town".
			String cityText = "";

			if (item.getAddresses().get(0).getZip() != null
					&& !item.getAddresses().get(0).getZip()
							.equals("")) {

				cityText = Item.getZip(item);
				if (!cityText.equals("")) {
					cityText += ", ";
				}
			}

			if (item.getAddresses().get(0).getCity() != null
					&& !item.getAddresses().get(0).getCity()
							.equals("")) {

				cityText += item.getAddresses().get(0).getCity();

			}

			zipcity1.setText(cityText);
		}

		// Empty lines become INVISIBLE rather than GONE, which keeps the address block's height;
		// this also covers items with no address at all.
		if (TextUtils.isEmpty(street.getText().toString())) {
			street.setVisibility(INVISIBLE);
		}

		if (TextUtils.isEmpty(zipcity1.getText().toString())) {
			zipcity1.setVisibility(INVISIBLE);
		}

		// The second zip/city line is never filled and is always removed.
		zipcity2.setVisibility(GONE);

		final Phone primaryPhone = Item.getPrimaryPhone(item);

		if (primaryPhone != null) {
			phone.setText(primaryPhone.getNumber());
		}

		// Source handling: an empty source hides both the label and the name but keeps their
		// space. "contact" swaps the label for the localized found-in-contacts text and removes
		// the name. Any other value is shown as the source name, with the source styling applied
		// again.
		if (!item.getSource().equals("")) {

			if (!item.getSource().equals("contact")) {

				sourceText.setText(item.getSource());
				sourceText.setTextColor(itemViewAttr.getSourceColor());
				sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						itemViewAttr.getSourceTextSize());
				sourceText.setTypeface(null,
						itemViewAttr.getSourceTypefaceStyle());
			} else {

				foundInText
						.setText(LocalizedStrings.getForCurrentLocale().foundInContacts);
				sourceText.setVisibility(GONE);
			}

		} else {
			foundInText.setVisibility(INVISIBLE);
			sourceText.setVisibility(INVISIBLE);
		}

	}

	private ShapeDrawable applyBackground() {
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.getPaint().setStyle(Paint.Style.FILL);
		drawable.getPaint().setColor(Color.TRANSPARENT);
		drawable.getPaint().setStyle(Paint.Style.STROKE);
		drawable.getPaint().setStrokeWidth(1);
		drawable.getPaint().setColor(Color.RED);

		return null;
	}
}
