/*
 * Supplies the six ImageViews for Frontscreen's main grid. The first icon shows on or off from the
 * "Status" preference, read once at construction. The cell size is chosen from
 * RigsterFirst.phone_type and LoginScreen.Device_Size_loginscreen.
 */
package com.evmerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.gallerylockapplication.LoginScreen;
import com.sensiblesecurity.gallerylockliter.R;

@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private int onOffImageId;
	private Context mContext;

	public String device_size= RigsterFirst.Device_Size;
	 public String device_size_loginScreen=LoginScreen.Device_Size_loginscreen;
	 
	public ImageAdapter(Context c) {

		mContext = c;
		if (getStatus()) {
			Log.d("", "Alex on in adapter");
			onOffImageId = R.drawable.on;
		} else {
			onOffImageId = R.drawable.off;
			Log.d("", "Alex off in adapter");
		}
		// Field initializers run before this constructor body, when onOffImageId is still 0, so
		// slot 0 must be replaced here.
		mThumbIds[0] = onOffImageId;

	}

	/**
	 * Six items, matching the positions Frontscreen's click handler switches on.
	 */
	public int getCount() {
		return mThumbIds.length;
	}

	/**
	 * No item objects or IDs are provided; Frontscreen's click handler relies only on position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public Integer[] mThumbIds = { onOffImageId, R.drawable.settings,
			R.drawable.help, R.drawable.disclaimer, R.drawable.aboutimg,
			R.drawable.more_apps };

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		
		if (convertView == null) {
			imageView = new ImageView(mContext);
			
			
				 
				 System.out.println("RigsterFirst image adapter 2"+RigsterFirst.phone_type+" "+LoginScreen.Device_Size_loginscreen);
				 
				 // Replaces null with a blank string so the equals checks below cannot throw;
				 // Device_Size_loginscreen gets no such guard.
				 if(RigsterFirst.phone_type==null){RigsterFirst.phone_type=" ";}
						// Either source being "LOW_LEVEL" wins over "MEDIUM_LEVEL". For example,
						// phone_type "MEDIUM_LEVEL" with a login-screen size of "LOW_LEVEL" gives
						// 65x65 cells.
						if (RigsterFirst.phone_type.equals("LOW_LEVEL") || LoginScreen.Device_Size_loginscreen.equals("LOW_LEVEL")
								||(RigsterFirst.phone_type.equals("LOW_LEVEL") && LoginScreen.Device_Size_loginscreen.equals("LOW_LEVEL"))) {
					         System.out.println("hi for low level device like small ");
							 imageView.setLayoutParams(new AbsListView.LayoutParams(65,65));
							 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							 imageView.setPadding(5, 1, 5, 1);
							 }
							 else if (RigsterFirst.phone_type.equals("MEDIUM_LEVEL") || LoginScreen.Device_Size_loginscreen.equals("MEDIUM_LEVEL")
									||(RigsterFirst.phone_type.equals("MEDIUM_LEVEL") && LoginScreen.Device_Size_loginscreen.equals("MEDIUM_LEVEL"))){
								      System.out.println("hi for medium level device like Tablet ");
							          imageView.setLayoutParams(new AbsListView.LayoutParams(230,230));
						 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						 imageView.setPadding(5, 5, 5, 5);
							 }
							 else {
								     System.out.println("hi for high level device like smartphone ");
							          imageView.setLayoutParams(new AbsListView.LayoutParams(180,172));
							 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							 imageView.setPadding(5, 5, 5, 5);
							 }

			
			
		} else {
			// A recycled view keeps the size it was given on creation; only its image is replaced.
			imageView = (ImageView) convertView;
			
		}

		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
	
	
	/**
	 * Same rule as Frontscreen.getStatus: only the exact string "on" counts as on, and a missing
	 * key reads as off.
	 */
	private boolean getStatus() {

		boolean statusbool = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String status = prefs.getString("Status", "of");
		System.out.println("Status " + status);
		if (status.equals("on")) {
			statusbool = true;
		}
		return statusbool;

	}
	
}
