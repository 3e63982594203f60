package com.calldorado.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.callerid.PhoneStateTracker;
import app.callerid.WicPresenter;
import callerid.ServerSettings;

/**
 * The per-process object of the caller-ID part: the settings store, the call state, the WIC
 * presenter, banners and targeting, and the identity values sent with each server request.
 * Made once, on first use, from the application context.
 */
public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    private final Context context;
    private final ServerSettings serverSettings;
    private final PhoneStateTracker callInfo;
    private final WicPresenter wicPresenter;
    private final Banners banners;
    private final Targeting targeting = new Targeting();
    /**
     * Held only in memory, so it is false again in each new process.
     */
    private boolean demoServerEnabled = false;

    private CalldoradoApplication(Context context) {
        this.context = context;
        // Banners reads its stored groups here, so the first getInstance does preference I/O on
        // the calling thread.
        this.serverSettings = new ServerSettings(context, context.getPackageName());
        this.banners = new Banners(context);
        // Both take the Looper of the thread that makes them, so the first use is on the main thread.
        this.callInfo = new PhoneStateTracker(context);
        this.wicPresenter = new WicPresenter();
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            // Application context, so the singleton never holds on to an activity.
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    /** Registers the application context: makes the instance if there is none yet. */
    public static void set(Context context) {
        // When an instance already exists, this does nothing, whatever context is passed.
        getInstance(context);
    }

    public static boolean isDebugBuild(Context context) {
        // True for builds marked debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public ServerSettings getServerSettings() {
        return serverSettings;
    }

    public PhoneStateTracker getCallInfo() {
        return callInfo;
    }

    public WicPresenter getWicPresenter() {
        return wicPresenter;
    }

    public Banners getBanners() {
        return banners;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    /** The server's kill switch turns the caller-ID part off. */
    public boolean isAppEnabled() {
        return !serverSettings.isKillSwitch();
    }

    public boolean isDemoServerEnabled() {
        return demoServerEnabled;
    }

    public void setDemoServerEnabled(boolean demoServerEnabled) {
        this.demoServerEnabled = demoServerEnabled;
    }

    /** The store the app was installed from, or null when it was not installed by a store. */
    public String getAppMarket() {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public String getAppVersion() {
        try {
            // versionName can itself be null when the package declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getBundleId() {
        return context.getPackageName();
    }

    public String getAdid(Context context) {
        // Returns Settings.Secure.ANDROID_ID. From API 26 this value differs by signing key and
        // user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMcc(Context context) {
        String operator = networkOperator(context);
        // The operator string is MCC then MNC. "24201" gives MCC "242" and MNC "01", and a string
        // shorter than three characters gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public String getMnc(Context context) {
        String operator = networkOperator(context);
        // Needs more than three characters, so "242" alone gives an empty MNC.
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    private static String networkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // tm is null where there is no telephony service. Both that and a null operator become "",
        // so callers never see null.
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
