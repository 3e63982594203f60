package com.calldorado.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.wic.AbstractWIC;

import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.callerid.CallerIdResponse;
import app.callerid.Host;
import app.callerid.LocalizedStrings;
import server.CallerIdServer;

/** A new user starts the app, which talks to the caller-ID server through the service. */
@RunWith(RobolectricTestRunner.class)
public class CalldoradoCommunicationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CallerIdServer server;

    /** The server runs; the app's server-address setting points at it; the launcher starts the app. */
    @Before
    public void launch() throws Exception {
        // Port 0; the real port is read back for the app's server address.
        server = CallerIdServer.start(0);
        Host.newProcess("http://127.0.0.1:" + server.getPort());
        // The launcher activity is taken from the manifest, so the test starts whatever the app
        // declares for launch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume; runServices then runs the
        // config exchange this started.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
        Host.runServices();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The last COMM_END the service broadcast for this command. */
    private Intent commEnd(String command) {
        // Keeps the last match, so a repeated command is judged by its latest result.
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.calldorado.android.intent.COMM_END".equals(intent.getAction())
                    && command.equals(intent.getBundleExtra("requestBundle").getString("command"))) {
                last = intent;
            }
        }
        // The command name is the failure message.
        assertNotNull(command, last);
        return last;
    }

    private void phone(String state) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+44 20 7946 0018"));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices();
    }

    @Test
    public void startingTheAppRegistersItWithTheServer() {
        Intent end = commEnd("config");
        assertNull(end.getStringExtra("errorString"));
        // replyList holds CallerIdResponse objects; the first carries the client id the server
        // gave.
        String given = ((CallerIdResponse) ((List<?>) end.getSerializableExtra("replyList")).get(0)).getClientId();

        // "0" is the id before registration.
        assertNotEquals("0", given);
        assertEquals(given, CalldoradoApplication.getInstance(app).getServerSettings().getGuid());
        // the account id from the manifest's meta-data
        assertEquals("gallerylockliter", CalldoradoApplication.getInstance(app).getServerSettings().getAccountId());
    }

    @Test
    public void withTheServerStoppedACallEndsInTheCommunicationFailurePath() throws Exception {
        // Stopped before the call, so the search request cannot reach the server.
        server.stop();
        // Cleared so the final null check sees only what the call's end starts.
        shadowOf(app).clearNextStartedActivities();
        phone(TelephonyManager.EXTRA_STATE_RINGING);

        assertNotNull(commEnd("search").getStringExtra("errorString"));
        // A failed exchange carries errorString and no replyList.
        assertNull(commEnd("search").getSerializableExtra("replyList"));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        AbstractWIC wic = null;
        for (View view : windows.getViews()) {
            if (view instanceof AbstractWIC && view.isShown()) {
                wic = (AbstractWIC) view;
            }
        }
        // The window shows the localized no-results text after the failed search.
        assertEquals(LocalizedStrings.getForCurrentLocale().noResultsMessage, wic.getCallerDescription());
        // A non-zero pendingCommFailed records the failure.
        assertTrue(app.getSharedPreferences("calldorado", 0).getLong("pendingCommFailed", 0) > 0);

        // the missed call's screen waits for a search that failed: it is released, and no screen opens
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A rating, a spam report and a demo-server reply reach the server; the premium check answers unpaid. */
    @Test
    public void ratingSpamReportAndDemoReplyReachTheServerAndPremiumStaysUnpaid() throws Exception {
        String action = "com.calldorado.android.intent.";
        // The id from registration in launch(), expected back in the review request.
        String clid = CalldoradoApplication.getInstance(app).getServerSettings().getGuid();
        app.sendBroadcast(new Intent(action + "SEND_RATING_REQ").setPackage(app.getPackageName())
                .putExtra("rating", "4").putExtra("review", "Quick delivery").putExtra("phid", "p-7"));
        app.sendBroadcast(new Intent(action + "SEND_SPAM_ADD_REQ").setPackage(app.getPackageName())
                .putExtra("spamNo", "+4520000000").putExtra("spamComment", "calls at night"));
        app.sendBroadcast(new Intent(action + "DEMO_SERVER").setPackage(app.getPackageName())
                .putExtra("reqReply", "none").putExtra("reply", "seen"));
        // Ads are switched off locally; the premium check's unpaid answer turns them back on.
        CalldoradoApplication.getInstance(app).getServerSettings().setShowAds(false);
        app.sendBroadcast(new Intent(action + "PREMIUMUPDATE").setPackage(app.getPackageName()));
        // One run sends all four requests.
        Host.runServices();

        JSONObject review = server.recorded("review").get(0);
        // Compared as one string, so a mismatch shows all four fields together.
        assertEquals("4 Quick delivery p-7 " + clid, review.getString("rating") + " " + review.getString("review")
                + " " + review.getString("phid") + " " + review.getString("clid"));
        assertEquals("calls at night", server.recorded("spam-add").get(0).getString("spamComment"));
        assertEquals("seen", server.recorded("replyDemoServer").get(0).getString("reply"));
        assertTrue(CalldoradoApplication.getInstance(app).getServerSettings().isShowAds());
    }
}
