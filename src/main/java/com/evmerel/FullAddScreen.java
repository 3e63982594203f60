/*
 * Shows a full-screen image ad whose image URL comes from FullScreenAdvertisment.AdsUrl, rendered
 * inside a WebView. The skip button stays hidden until the WebView reports that the page has
 * finished loading. A touch on the ad hands ClickUrl, plus the "caller" extra this activity
 * received, to WebViewActivity and then closes this screen. The back key is ignored, so the skip
 * button and the ad itself are the only ways out.
 */
package com.evmerel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensiblesecurity.gallerylockliter.R;

public class FullAddScreen extends Activity {

	
	/**
	 * Static, so the last created instance's WebView stays reachable from other code.
	 */
	public static WebView fullscrn;
	private String caller = "";
	private ImageView skip;
	private TextView textView;
	public static final String HTML_FORMAT_TRANS = "<html><body style=\"text-align: center; vertical-align: left;\"><img src = \"%s\" /></body></html>";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenadd);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The launching intent must carry extras: getExtras() returning null would throw here; the
		// caller value is only forwarded to WebViewActivity.
		caller = getIntent().getExtras().getString("caller");
		
		skip=(ImageView)findViewById(R.id.imageskip);
		textView=(TextView)findViewById(R.id.textView1);
		// Hidden until onPageFinished makes it visible and hides the loading text.
		skip.setVisibility(ImageView.GONE);
		
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		fullscrn = (WebView) findViewById(R.id.fulladd);
		// Both branches set the same transparent background, so the result is the same on any SDK
		// level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			fullscrn.setBackgroundColor(Color.TRANSPARENT);
		}else
		{
			fullscrn.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if(FullScreenAdvertisment.AdsUrl!=null) 
		{
			
			Display display =getWindowManager().getDefaultDisplay();
			display.getWidth();
			// Wraps the ad image in minimal HTML and stretches it to 100% of the WebView's width
			// and height.
			String htmlData = "<html><body><img src=\"" + 
					FullScreenAdvertisment.AdsUrl + 
				"\" width=\"100%\" height=\"100%\"\"/></body></html>";
			
			fullscrn.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
		}
		
		  
		// Only ACTION_DOWN acts; returning true consumes every event, so the WebView itself
		// neither scrolls nor follows links.
		fullscrn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_DOWN:
					StartWebView(FullScreenAdvertisment.ClickUrl);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				return true;
			}
		});
		fullscrn.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				skip.setVisibility(ImageView.VISIBLE);
				skip.invalidate();
				textView.setVisibility(TextView.GONE);
			}
		});
	}

	/**
	 * Left empty so the back key cannot dismiss the ad.
	 */
	@Override
	public void onBackPressed() {
		
	}
	public void StartWebView(String url) {
		
		
		// URLs of three characters or fewer are ignored. For example, the default ClickUrl "" has
		// length 0 and opens nothing, and a null URL would throw.
		if (url.length() > 3) {
			Intent intent = new Intent(FullAddScreen.this, WebViewActivity.class);
			intent.putExtra("urlToOpen", url);
			intent.putExtra("caller", caller);
			startActivity(intent);
			finish();
		}
	}

	}
