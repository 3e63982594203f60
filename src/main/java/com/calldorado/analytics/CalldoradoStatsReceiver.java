package com.calldorado.analytics;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callerid.AnalyticsEventNames;
import app.callerid.StatEventDatabase;

/**
 * Records the stat events of the caller-ID part in the stat event queue (StatEventDatabase). The
 * names follow AnalyticsEventNames: trigger, direction, phonebook, business or unknown, ad result.
 * Once scheduled, a daily alarm brings this receiver an intent that records an active user.
 */
public class CalldoradoStatsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        record(context, AnalyticsEventNames.activeUsers);
    }

    public static void schedule(Context context) {
        // Always request code 0 and the same intent, so FLAG_UPDATE_CURRENT reuses one
        // PendingIntent. A second schedule replaces the alarm rather than adding one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                new Intent(context, CalldoradoStatsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device and the repeat is inexact, so the daily event can come
        // late. The first one is due right away.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    public static void sendStat(Context context, String key, String value) {
        record(context, key + "=" + value);
    }

    public static void sendFlags(Context context, boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        // The values come in parameter order, for example "Flags=true,false,true,false".
        record(context, "Flags=" + isIncoming + "," + isBusiness + "," + isInContacts + "," + missedCall);
    }

    /** The ad of the after-call screen was filled or not. */
    public static void sendFillStat(Context context, boolean isIncoming, boolean isBusiness,
                                    boolean isInContacts, boolean missedCall, boolean filled) {
        record(context, callName(isIncoming, isBusiness, isInContacts, missedCall) + (filled ? "Fill" : "NoFill"));
    }

    /** The after-call screen closed before its ad showed. */
    public static void sendLoadStat(Context context, boolean isIncoming, boolean isBusiness,
                                    boolean isInContacts, boolean missedCall) {
        record(context, callName(isIncoming, isBusiness, isInContacts, missedCall) + "NoShow");
    }

    /** A tap on a result row: action 1 is Call, 2 is Save. */
    public static void sendStats(Context context, boolean isIncoming, boolean isBusiness,
                                 boolean isInContacts, boolean missedCall, int action) {
        // Any action other than 1 is recorded as Click2Save.
        record(context, (action == 1 ? "Click2Call" : "Click2Save")
                + callName(isIncoming, isBusiness, isInContacts, missedCall));
    }

    public static void trackActivity(Activity activity) {
        // Only the simple class name is used, so activities of the same name in different packages
        // share one event.
        record(activity, activity.getClass().getSimpleName());
    }

    /** Whether the ad loaded before the after-call screen was there to show it. */
    public static void trackLoaderAd(Activity activity, boolean isIncoming, boolean isBusiness,
                                     boolean isInContacts, boolean missedCall, boolean loaded) {
        // Records the same event as sendFillStat, with loaded in the place of filled.
        sendFillStat(activity, isIncoming, isBusiness, isInContacts, missedCall, loaded);
    }

    private static String callName(boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        // missedCall outranks isIncoming. A missed call from a contact that is not a business
        // gives "MissedCallPhonebookUnknown".
        return (missedCall ? "MissedCall" : isIncoming ? "CompletedCallIncoming" : "CompletedCallOutgoing")
                + (isInContacts ? "Phonebook" : "") + (isBusiness ? "Business" : "Unknown");
    }

    private static void record(Context context, String event) {
        // A new StatEventDatabase object for each event. The application context keeps a passed-in
        // activity from being held.
        new StatEventDatabase(context.getApplicationContext()).insertEvent(event);
    }
}
