/*
 * Fetches full-screen ads through SMAdsController and shows them over the login screen. A single
 * lazily created instance receives the ad callbacks. getFullScreenAdd posts the ad request to
 * LoginScreen.loginscreen's UI thread. AdsRecived stores the image and click URLs in static
 * fields, which FullAddScreen also reads. When the login screen is in the foreground, AdsRecived
 * records the time and opens a dialog showing the ad in a WebView. Tapping the ad or pressing Ok
 * passes ClickUrl to WebViewActivity.
 */
package com.evmerel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.example.gallerylockapplication.LoginScreen;
import com.sensiblesecurity.gallerylockliter.R;
import com.sm.smadslib.SMAdsController;
import com.sm.smadslib.SMAdsControllerInterface;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class FullScreenAdvertisment implements SMAdsControllerInterface {

	private SMAdsController smAdsController;
	/**
	 * AdsUrl stays null until an ad arrives; ClickUrl is kept non-null because StartWebView calls
	 * length() on it.
	 */
	public static String AdsUrl=null,ClickUrl="";
	private String NetworkId="";
	
	private boolean isFullScreenImgAvl=false;
	
	private static FullScreenAdvertisment fullAddController;
	
	/**
	 * The first call creates the instance; later calls ignore their Activity argument, so the
	 * controller stays bound to the first one.
	 */
	public static FullScreenAdvertisment getFullAddController(Activity screen)
	{
		if(fullAddController==null) fullAddController=new FullScreenAdvertisment(screen);
		return fullAddController;
	}

	
	private  FullScreenAdvertisment(Activity activity)
	{
		// The field is always null inside the constructor, so each new instance builds exactly one
		// SMAdsController with itself as the callback.
		if(smAdsController==null) smAdsController = new SMAdsController(
				Config.SMID, 0,
				Config.SM_support_ID, null, this,
				activity);
	}
	
	public void getFullScreenAdd()
	{
		// Needs LoginScreen.loginscreen to be set; any exception is swallowed, so a failed request
		// is silently dropped.
		try{
		LoginScreen.loginscreen.runOnUiThread(new Runnable() {
			public void run() {
				smAdsController.getAds(true);
			}
		});
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void AdsError(int errorCode) {
		
	}


	@Override
	public void AdsRecived(HashMap<String, String> hashMap) {
		// Reads the "AdsUrl", "ClickUrl" and "NetworkId" entries; a missing click URL becomes "".
		if (hashMap != null) {
			try {
				AdsUrl = hashMap.get("AdsUrl");
				ClickUrl = hashMap.get("ClickUrl");
				if(ClickUrl==null) ClickUrl="";
				NetworkId = hashMap.get("NetworkId");
				// The dialog is shown only when the login screen is in the foreground and an image
				// URL arrived; otherwise the URLs are just kept for later use.
				if(LoginScreen.loginInForeGround && AdsUrl!=null){
					LoginScreen.saveLastFullAdsTime(LoginScreen.loginscreen.getApplicationContext(), System.currentTimeMillis());
					showFullScreenAd(LoginScreen.loginscreen.getApplicationContext());
				}

			} catch (Exception e) {

			}
		}
	}

	
	/**
	 * Returns the class name of the top activity of the most recent running task, or "" when the
	 * list is empty or the lookup throws.
	 */
	public static String onTopActivity(Context context){
		try
			{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
			if(!taskInfo.isEmpty())
			{
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				return componentInfo.getClassName();
			}
		} catch (Exception e) {
		}
	     return "";
	}
	
	
	private Bitmap getBitmap(String img)
	{
		Bitmap Bmp=null;
		try {
            InputStream in = (InputStream) new URL(img).getContent();
            Bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            return null;
        }
		return Bmp;
	}
	
	/**
	 * The view is inflated from the given context, but the dialog itself is built on
	 * LoginScreen.loginscreen.
	 */
	private void showFullScreenAd(Context context)
	{
		View adView=null;
		LayoutInflater li = 
				LayoutInflater.from(context);
		adView = li.inflate(R.layout.fullscreenadd, null);
		
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginScreen.loginscreen);
		
		
			alertDialogBuilder.setView(adView);
			
	                final WebView fullscrn = (WebView) adView.findViewById(R.id.fulladd);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				fullscrn.setBackgroundColor(Color.TRANSPARENT);
			}else
			{
				fullscrn.setBackgroundColor(Color.TRANSPARENT);
			}
			String htmlData = "<html><body><img src=\"" + 
					AdsUrl + 
				"\" width=\"100%\" height=\"100%\"\"/></body></html>";
			
			fullscrn.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
			
			// As in FullAddScreen, only a touch-down opens the click URL, and all touch events are
			// consumed.
			fullscrn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent m) {
					switch (m.getAction()) {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_DOWN:
						StartWebView(ClickUrl);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					}
					return true;
				}
			});
		
			
			    alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Ok",
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int id) {
				    	StartWebView(ClickUrl);
				    }
				  })
				.setNegativeButton("Skip",
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				    }
				  });
		
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// An exception from show() is printed and dropped, so a failed display leaves no
				// dialog and no error for the caller.
				try{
				// show it
				alertDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				

	}

	public void StartWebView(String url) {
		// Same three-character threshold as FullAddScreen; the caller extra is fixed to
		// "FullScreenAdvertisment".
		if (url.length() > 3) {
			Intent intent = new Intent(LoginScreen.loginscreen, WebViewActivity.class);
			intent.putExtra("urlToOpen", url);
			intent.putExtra("caller", "FullScreenAdvertisment");
			LoginScreen.loginscreen.startActivity(intent);
		}
	}
	
}
