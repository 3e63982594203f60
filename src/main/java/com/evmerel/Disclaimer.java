package com.evmerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sensiblesecurity.gallerylockliter.R;

public class Disclaimer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpx);
		TextView textView = (TextView) findViewById(R.id.textView1);
		textView.setText(Html.fromHtml(this.getString(R.string.disclaimer)));
	}

	/**
	 * Back opens Frontscreen in a new task and closes Disclaimer, as in Help.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent startMain = new Intent(Disclaimer.this, Frontscreen.class);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
