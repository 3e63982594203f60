package app.callerid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.calldorado.android.CalldoradoApplication;

/**
 * Process-wide location cache. The state is static and shared by every caller.
 */
public final class LocationHelper {
    private static Location lastLocation = null;

    private static long lastRefreshTime = 0;
    /** A location is refreshed at most once in this many milliseconds. */
    private static final long REFRESH_INTERVAL = 15 * 60 * 1000;

    /**
     * Return the last fetched location
     *
     * @return Location or null
     */
    public static Location getLastLocation() {
        return LocationHelper.lastLocation;
    }

    /**
     * Tries to refresh the last location. Latest location
     * can always be fetched with getLastLocation()
     *
     * @param context Context
     */
    public static void refreshLocation(final Context context) {
        Logger.debug("calldoradoApp", "Trying to refresh location");

        if (context == null) {
            Logger.debug("calldoradoApp", "Context not set - quit location refresh");
            return;
        }

        // Check refresh interval - this ensures a max. load regarding location services
        if (LocationHelper.lastRefreshTime + REFRESH_INTERVAL > System.currentTimeMillis()) {
            return;
        }

        // One lock for every caller, whatever context it passes.
        synchronized (LocationHelper.class) {
            // Check refresh interval again, another thread may have refreshed meanwhile
            if (LocationHelper.lastRefreshTime + REFRESH_INTERVAL > System.currentTimeMillis()) {
                Logger.debug("calldoradoApp", "Another thread updated the loation already");
                return;
            }

            // Check permissions
            final boolean coarseLocationPermission =
                    context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            final boolean fineLocationPermission =
                    context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;

            if (!coarseLocationPermission && !fineLocationPermission) {
                // Accessing the location for this application is not allowed by the user
                Logger.debug("calldoradoApp", "No permissions for requesting the location");
                return;
            }

            // Get location manager
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager == null) {
                Logger.debug("calldoradoApp", "Unable to fetch a location manger");
                return;
            }

            // Get best location provider based on allowed access
            String provider = null;
            final Criteria criteria = new Criteria();
            // Excludes providers that may incur cost for the user.
            criteria.setCostAllowed(false);

            // 1 allows coarse only, 2 tries coarse then fine, and 3 allows fine only. Any other
            // value finds no provider and returns below.
            final int allowedLocationProvider =
                    CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().getAdLocationProvider();

            if ((allowedLocationProvider == 1) || (allowedLocationProvider == 2)) {
                // Coarse location is allowed
                if (coarseLocationPermission) {
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    // getBestProvider with enabledOnly true returns null when no enabled provider
                    // matches, which lets the fine branch run for mode 2.
                    provider = locationManager.getBestProvider(criteria, true);
                }
            }

            if (((allowedLocationProvider == 2) || (allowedLocationProvider == 3)) &&
                    (provider == null)) {
                // No coarse provider found (or not allowed) - try a fine one
                if (fineLocationPermission) {
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    provider = locationManager.getBestProvider(criteria, true);
                }
            }

            if (provider == null) {
                // No provider found, if not allowed or any other reason
                Logger.debug("calldoradoApp", "Unable to fetch a location provider");
                return;
            }

            // Set before the request, so the 15-minute throttle applies even if no fix ever
            // arrives.
            LocationHelper.lastRefreshTime = System.currentTimeMillis();
            // Zero minimum time and distance, with callbacks on the main looper. The listener
            // unregisters itself after the first fix, or is removed when the throttle window ends
            // without one.
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    LocationHelper.lastLocation = location;
                    // Restarts the throttle window from the time of the actual fix.
                    LocationHelper.lastRefreshTime = System.currentTimeMillis();

                    // Ensure LocationManager stops querying the location
                    locationManager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                    // Nothing to proceed here, the fix is still awaited
                }

                @Override
                public void onProviderEnabled(final String provider) {
                    // Nothing to proceed here
                }

                @Override
                public void onProviderDisabled(final String provider) {
                    locationManager.removeUpdates(this);
                }
            };
            locationManager.requestLocationUpdates(provider, 0, 0, listener, context.getMainLooper());
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(listener);
                }
            }, REFRESH_INTERVAL);
        }
    }
}
