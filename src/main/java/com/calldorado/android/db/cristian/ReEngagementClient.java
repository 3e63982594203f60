/*
 * Holds one re-engagement campaign entry: a lowercased name, path prefix, message, image bytes,
 * three button colors and a date interval. The constructor normalises the name and orders the
 * interval so start is never after end. equals, hashCode and toString read the same fields, so two
 * entries built with swapped dates or differently cased names still compare equal.
 */
package com.calldorado.android.db.cristian;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ReEngagementClient {

	private static final String LOG_TAG = ReEngagementClient.class.getName();

	/**
	 * Parsed once at class load; the constructor overwrites both defaults.
	 */
	public static final int COLOR_RED_LIGHT = Color.parseColor("#e6443c");
	public static final int COLOR_RED_DARK = Color.parseColor("#c21f27");

	private String name;
	private String prefixPath;
	private String message;
	private byte[] bitmapAsByteArray;
	private int btnBorderColor = COLOR_RED_DARK;
	private int btnBackgroundColor = COLOR_RED_LIGHT;
	private int btnTextColor = Color.WHITE;
	/**
	 * Index 0 is the start and index 1 the end; the reference is final but the slots are filled in
	 * the constructor.
	 */
	private final Date[] dateInterval = new Date[2];

	public ReEngagementClient(String name, String prefixPath, String message,
							  byte[] bitmapAsByteArray, int btnBackgroundColor,
							  int btnBorderColor, int btnTextColor, Date dateStart,
							  Date dateEnd) {
		super();
		// A fixed English locale keeps the result independent of the device locale; a null name
		// throws NullPointerException here.
		this.name = name.toLowerCase(Locale.ENGLISH);
		this.prefixPath = prefixPath;
		this.message = message;
		this.bitmapAsByteArray = bitmapAsByteArray;
		this.btnBackgroundColor = btnBackgroundColor;
		this.btnBorderColor = btnBorderColor;
		this.btnTextColor = btnTextColor;
		// dates are stored in ascending order; without both dates the interval is unbounded
		if (dateStart != null && dateEnd != null) {
			// Equal times keep the given order; start=2000 ms and end=1000 ms are stored as [1000,
			// 2000].
			if (dateStart.getTime() <= dateEnd.getTime()) {
				dateInterval[0] = dateStart;
				dateInterval[1] = dateEnd;
			} else {
				dateInterval[0] = dateEnd;
				dateInterval[1] = dateStart;
			}
		} else {
			// If either date is null, the interval spans every Date from Long.MIN_VALUE to
			// Long.MAX_VALUE milliseconds.
			dateInterval[0] = new Date(Long.MIN_VALUE);
			dateInterval[1] = new Date(Long.MAX_VALUE);
		}
	}


	public String getName() {
		return name;
	}


	public String getPrefixPath() {
		return prefixPath;
	}


	public String getMessage() {
		return message;
	}


	/**
	 * Returns the stored array itself, so a caller's changes show in this object's equals and
	 * hashCode.
	 */
	public byte[] getBitmapAsByteArray() {
		return bitmapAsByteArray;
	}

	public int getBtnBorderColor() {
		return btnBorderColor;
	}

	public int getBtnBackgroundColor() {
		return btnBackgroundColor;
	}

	public int getBtnTextColor() {
		return btnTextColor;
	}

	public Date getDateStart() {
		return dateInterval[0];
	}

	public Date getDateEnd() {
		return dateInterval[1];
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ReEngagementClient that = (ReEngagementClient) o;

		if (btnBackgroundColor != that.btnBackgroundColor) return false;
		if (btnBorderColor != that.btnBorderColor) return false;
		if (btnTextColor != that.btnTextColor) return false;
		if (!Arrays.equals(bitmapAsByteArray, that.bitmapAsByteArray)) return false;
		if (!Arrays.equals(dateInterval, that.dateInterval)) return false;
		if (message != null ? !message.equals(that.message) : that.message != null) return false;
		if (!name.equals(that.name)) return false;
		return prefixPath != null ? prefixPath.equals(that.prefixPath) : that.prefixPath == null;

	}

	@Override
	public int hashCode() {
		// Uses the 31 multiplier over the fields equals compares, so equal objects give equal
		// hashes.
		int result = name.hashCode();
		result = 31 * result + (prefixPath != null ? prefixPath.hashCode() : 0);
		result = 31 * result + (message != null ? message.hashCode() : 0);
		result = 31 * result + (bitmapAsByteArray != null ? Arrays.hashCode(bitmapAsByteArray) : 0);
		result = 31 * result + btnBorderColor;
		result = 31 * result + btnBackgroundColor;
		result = 31 * result + btnTextColor;
		result = 31 * result + (dateInterval != null ? Arrays.hashCode(dateInterval) : 0);
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ReEngagementClient{");
		sb.append("name='").append(name).append('\'');
		sb.append(", prefixPath='").append(prefixPath).append('\'');
		sb.append(", message='").append(message).append('\'');
		// Prints "PNG" for any non-empty array without inspecting it, and "null" for both null and
		// empty arrays.
		sb.append(", bitmapAsByteArray=").append(bitmapAsByteArray != null && bitmapAsByteArray.length > 0 ? "PNG" : "null");
		sb.append(", btnBackgroundColor='").append(btnBackgroundColor).append('\'');
		sb.append(", btnBorderColor='").append(btnBorderColor).append('\'');
		sb.append(", btnTextColor='").append(btnTextColor).append('\'');
		sb.append(", dateInterval=").append(Arrays.toString(dateInterval));
		sb.append('}');
		return sb.toString();
	}
}
