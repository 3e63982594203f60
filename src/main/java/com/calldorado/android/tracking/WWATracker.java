/*
 * Builds a tracking URL for one event and hands it to a background service. The constructor
 * restores or starts per-user state from stored preferences, trackEvent records the event,
 * buildUrl turns account, app, user, device, session and event data into a query string in
 * trackingValue, and startTrackingService sends it in an Intent. Calls must follow that order:
 * without trackEvent, buildUrl stores an empty string.
 */
package com.calldorado.android.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.service.CalldoradoCommunicationService;

import app.callerid.Logger;
import app.callerid.TrackingPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WWATracker extends TrackingPreferences {

    /**
     * Appended straight after acid to form the host name.
     */
    String trackingPath = ".wwa.wipe.de/track/?";

    String acid = "tb-android";
    String protocolVersion = "0.3";
    /**
     * Serves as the enc query value and as the charset for every URLEncoder call and trackEvent's
     * byte round trip.
     */
    String encoding = "ISO-8859-1";
    String appName = "sampleapp";
    String appVersion = "1.0.0";
    /**
     * Set once at construction, so all events tracked by one instance share a session id.
     */
    String sessionId = null;

    TrackingUser trackingUser;

    TrackingEvent event = null;


    /**
     * Constructor for WWATracker. Restores the stored user state when the stored
     * user id matches the given user, otherwise starts a new one.
     */
    public WWATracker(Context context, String accountID, String appName, String appVersion, String user) {
        super(context);
        this.acid = accountID;
        this.appName = appName;
        this.appVersion = appVersion;
        trackingUser = new TrackingUser();
        trackingUser.userId = this.readPreference("_u.id");
        // Stored state is kept only when the stored id equals the given user; otherwise the count
        // resets to "1" and timestamps stay null.
        if (trackingUser.userId != null && trackingUser.userId.compareTo(user)==0) {
            trackingUser.userCount = this.readPreference("_u.c");
            trackingUser.userTimestamps[0] = this.readPreference("_u.ti[0]");
            trackingUser.userTimestamps[1] = this.readPreference("_u.ti[1]");
            trackingUser.userTimestamps[2] = this.readPreference("_u.ti[2]");
        } else {
            trackingUser.userCount = "1";
            trackingUser.userId = user;
        }

        sessionId = Long.toString(System.currentTimeMillis());

    }

    final class TrackingUser {
        String userId = null;
        String userCount = null;
        String[] userTimestamps = new String[3];

    }

    final class TrackingEvent {
        String timestamp = null;
        String priority = "-1";
        String type = null;
        String name = null;

    }

    public void buildUrl() {
        StringBuilder sb = new StringBuilder(512);
        try {
            if (this.appName != null && this.event != null) {
                // acid appears twice: once as the start of the host name in front of trackingPath,
                // and once as a query value. The app name and user id are URL-encoded.
                sb.append("http://" + this.acid + this.trackingPath + "acid=" + this.acid + "&v=" + this.protocolVersion + "&enc=" + this.encoding + "&an=" + URLEncoder.encode(this.appName, this.encoding) + "&av=" + this.appVersion + "&_u.id=" + URLEncoder.encode(trackingUser.userId, this.encoding) + "&_u.c=" + trackingUser.userCount);
                // Runs from index 2 down to 0, so timestamps appear in reverse stored order as
                // repeated _u.ti parameters; null slots are skipped.
                for (int i = 2; i >= 0; i--) {
                    if (trackingUser.userTimestamps[i] != null) {
                        sb.append("&_u.ti=" + trackingUser.userTimestamps[i]);
                    }
                }
                Logger.debug("WWA Tracer", "Manufacturer " + Build.MANUFACTURER + ", Model " + Build.MODEL + ", Product " + Build.PRODUCT);
                Logger.debug("WWA Tracer", "OS version" + Build.VERSION.RELEASE);
                // The OS version sent is the SDK level number, not the release string logged
                // above.
                sb.append("&ci.mk=" + URLEncoder.encode(Build.MANUFACTURER, this.encoding) + "&ci.md=" + URLEncoder.encode(Build.PRODUCT, this.encoding) + "&ci.ma=" + URLEncoder.encode(Build.MODEL, this.encoding) + "&ci.os=Android&ci.ov=" + URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT), this.encoding));
                sb.append("&_s=" + this.sessionId);
                sb.append("&ev.ti=" + event.timestamp + "&ev.p=" + event.priority + "&ev.t=" + event.type + "&ev.n=" + URLEncoder.encode(event.name, this.encoding));
            }
            // Runs even when the guard fails, storing an empty string; if encoding throws,
            // trackingValue keeps its previous value.
            this.trackingValue = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public void trackEvent(String name) {
        this.event = new TrackingEvent();
        this.event.type = "action";
        // Taken when the event is recorded, not when the URL is built.
        this.event.timestamp = Long.toString(System.currentTimeMillis());
        try {
            // Kept to what the tracking encoding can carry; buildUrl encodes it with the same one.
            this.event.name = new String(name.getBytes(encoding), encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void startTrackingService() {
        // The GUID from the application's server settings travels with the URL under the
        // "wwaTracking" command.
        CalldoradoApplication app = CalldoradoApplication.getInstance(context.getApplicationContext());
        Intent i = new Intent(this.context, CalldoradoCommunicationService.class);
        i.putExtra("command", "wwaTracking");
        i.putExtra("guid", app.getServerSettings().getGuid());
        i.putExtra("trackingURL", this.trackingValue);
        this.context.startService(i);

    }

}
