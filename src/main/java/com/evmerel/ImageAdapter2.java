package com.evmerel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Tiles of Frontscreen's second grid, mThumbIds2.
 */
public class ImageAdapter2 extends BaseAdapter {
	private Frontscreen mContext;

	public ImageAdapter2(Frontscreen c) {
		mContext = c;
	}

	public int getCount() {
		// The count is read on each call, so mThumbIds2 must not shrink while the grid shows.
		return mContext.mThumbIds2.length;
	}

	/**
	 * No item or id is provided, so click handling must go by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(mContext)
				: (ImageView) convertView;
		// The image is set on every call, so a recycled view shows its new position's tile.
		imageView.setImageResource(mContext.mThumbIds2[position]);
		return imageView;
	}
}
