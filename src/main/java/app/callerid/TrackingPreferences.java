/*
 * Abstract base that reads tracking strings from a private SharedPreferences file, returning null
 * for any key not stored.
 */
package app.callerid;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class TrackingPreferences {
    public Context context;
    public String trackingValue;

    public TrackingPreferences(Context context) {
        this.context = context;
    }

    public String readPreference(String key) {
        // The file name joins the package name and suffix with no separator.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "ciamedia_tracking", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }
}
