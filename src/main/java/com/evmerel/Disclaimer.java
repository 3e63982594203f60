package com.evmerel;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sensiblesecurity.gallerylockliter.R;

/**
 * The Help screen with the disclaimer text; Back returns to the grid as in Help.
 */
public class Disclaimer extends Help {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, which sets the layout that holds textView1.
		TextView textView = (TextView) findViewById(R.id.textView1);
		// fromHtml turns the resource's markup into styled text.
		textView.setText(Html.fromHtml(this.getString(R.string.disclaimer)));
	}
}
