package com.calldorado.android.actionreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.calldorado.android.CalldoradoApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callerid.CommandJson;
import app.callerid.Host;
import app.callerid.ScreenConfig;
import callerid.ServerSettings;
import server.CallerIdServer;

/** Broadcasts reach the manifest's ActionReceiver and its handler chain. */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    /**
     * Action prefix; each broadcast appends its name, e.g. ACTION + "COMM_END".
     */
    private static final String ACTION = "com.calldorado.android.intent.";
    /**
     * The boolean extras of the PRIORITY broadcast, one per screen; screens(on) sets them all to
     * the same value.
     */
    private static final String[] SCREENS = {"wic", "wic_in_contacts", "redial", "redial_in_contacts",
            "missed_call", "missed_call_in_contacts", "completed_call", "completed_call_in_contacts"};

    private Application app;

    private static ServerSettings settings() {
        return CalldoradoApplication.getInstance(RuntimeEnvironment.getApplication()).getServerSettings();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts as a fresh process pointed at this address; tests that need a live
        // server call newProcess again with that server's port.
        Host.newProcess("http://127.0.0.1:9");
    }

    private void send(Intent intent) {
        // Restricting the broadcast to this package keeps it to the app's own receivers; idling
        // the main looper runs them before the assertions.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registered with a client id, its delay over. */
    private void register(String clid) {
        settings().setGuid(clid);
        // One second in the past, so the delay counts as over.
        settings().setDelayDate(new Date(System.currentTimeMillis() - 1000));
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void commEndConfigReplyStoresClientIdAndDelay() throws Exception {
        Intent end = new Intent(ACTION + "COMM_END")
                .putExtra("senderGuidInit", settings().getGuidInit())
                .putExtra("requestBundle", new Bundle())
                .putExtra("replyList", CommandJson.parseCommands(
                        "{\"command\":{\"config\":{\"ret\":0,\"clid\":\"c-42\",\"delay\":2,\"cstid\":3}}}"));
        // another sender's reply is not ours
        send(new Intent(end).putExtra("senderGuidInit", "bx-other"));
        // The guid is still "0", the value these tests use for no client id, so the reply with
        // another senderGuidInit changed nothing.
        assertEquals("0", settings().getGuid());

        long before = System.currentTimeMillis();
        send(end);

        assertEquals("c-42", settings().getGuid());
        assertEquals(3, settings().getCstid());
        // The reply's "delay":2 is read as days: 2 * 24 * 3600 * 1000 = 172,800,000 ms. The bounds
        // run from the send time, less one second, up to now, both plus two days.
        long twoDays = 2 * 24 * 3600 * 1000L;
        long delay = settings().getDelayDate().getTime();
        assertTrue(delay >= before + twoDays - 1000 && delay <= System.currentTimeMillis() + twoDays);
    }

    private Intent screens(boolean on) {
        // Returns the intent so callers can override single keys, as putExtra("wic", true) after
        // screens(false) does.
        Intent priority = new Intent(ACTION + "PRIORITY");
        for (String key : SCREENS) {
            priority.putExtra(key, on);
        }
        return priority;
    }

    private SharedPreferences screenSettings() {
        // File name is the package name followed by "settings"; mode 0 is private.
        return app.getSharedPreferences(app.getPackageName() + "settings", 0);
    }

    @Test
    public void userScreenSettingsAreStoredAndOfferedToTheServer() {
        register("c-42");
        send(screens(false).putExtra("wic", true));

        SharedPreferences stored = screenSettings();
        assertTrue(stored.getBoolean("wic", false));
        assertFalse(stored.getBoolean("missed_call", true));
        assertFalse(stored.getBoolean("completed_call_in_contacts", true));
        // the changed settings go to the server as a screen-priority request
        Bundle request = nextService().getExtras();
        assertEquals("screen_priority", request.getString("command"));
        assertTrue(request.getInt("cstid") > request.getInt("sstid"));
        assertTrue(request.getBoolean("wic_enabled"));
        assertFalse(request.getBoolean("redial_enabled"));
        assertEquals("c-42", request.getString("clid"));
    }

    @Test
    public void handlersWaitForTheDelayAndTheClientId() {
        // before any config reply the delay has not passed
        settings().setGuid("c-42");
        send(screens(false));
        assertFalse(screenSettings().contains("wic"));

        // delay over, but no client id
        settings().setGuid("0");
        settings().setDelayDate(new Date(System.currentTimeMillis() - 1000));
        send(screens(false));
        send(new Intent(ACTION + "HEARTBEAT_PULSE").putExtra("fastAlarm", true));
        assertFalse(screenSettings().contains("wic"));
        // No service was started either: without a client id the heartbeat sends nothing.
        assertNull(nextService());
    }

    @Test
    public void heartbeatPulseMarksThisClientActiveInTheClientTable() {
        register("c-42");
        // a settings change first opens the client table, without a client id
        send(screens(true));
        // Addressed to ActionReceiver by class, not only by package as send does.
        send(new Intent(app, ActionReceiver.class).setAction(ACTION + "HEARTBEAT_PULSE").putExtra("fastAlarm", true));

        // Flags 0 open the file read-write; the test reads the table the receiver wrote.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("heartbeat.db").getPath(), null, 0);
        Cursor c = db.rawQuery("select active, heartbeat from HeartBeat where clid = ?", new String[]{"c-42"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        // The heartbeat column holds epoch milliseconds, written within the last minute.
        assertTrue(System.currentTimeMillis() - c.getLong(1) < 60000);
        c.close();
        db.close();
    }

    /** The other app's request, as its own service sends it to the server. */
    private static JSONObject post(CallerIdServer server, JSONObject request) throws Exception {
        // setDoOutput makes this a POST with the JSON as body; only the reply's "command" object
        // is returned.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(request.toString().getBytes("UTF-8"));
        // The "\\A" delimiter makes Scanner return the whole stream as one token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("command");
    }

    @Test
    public void afterTheServersDelayTheAppGetsItsScreensAndAnEarlierActiveAppTakesTheOneItWants() throws Exception {
        // Started on port 0; the test reads the real port back with getPort rather than assuming
        // one.
        CallerIdServer server = CallerIdServer.start(0);
        try {
            // another app on the device registered first and wants the missed-call screen
            JSONObject other = new JSONObject().put("command", "config").put("request", new JSONObject().put("clid", "bx-other"));
            String otherClid = post(server, other).getJSONObject("config").getString("clid");
            // other.put changes the same object, so the second request keeps the "request" clid
            // and only the command changes.
            post(server, other.put("command", "screen_priority").put("status", new JSONArray().put(new JSONObject()
                    .put("clid", otherClid).put("cstid", 1).put("screen", new JSONArray()
                            .put(new JSONObject().put("name", "missed-call").put("active", true))))));

            // this app starts while the server's delay runs: no screens
            server.setDelay(1);
            Host.newProcess("http://127.0.0.1:" + server.getPort());
            send(new Intent(ACTION + "INITSDK"));
            // Runs the services INITSDK started, so the config exchange is over before the screen
            // check.
            Host.runServices();
            assertFalse(ScreenConfig.getInstance(app).isKeyEnabled("completed_call"));

            // the delay is over at the next start, which gets the screens from the server
            settings().setDelayDate(new Date(System.currentTimeMillis() - 1000));
            // A new process, so this INITSDK runs as at launch, with the delay date now in the
            // past.
            Host.newProcess("http://127.0.0.1:" + server.getPort());
            send(new Intent(ACTION + "INITSDK"));
            Host.runServices();
            assertTrue(ScreenConfig.getInstance(app).isKeyEnabled("missed_call"));

            // the other app reports itself active, as its ScreenConfig does: the server gives it its screen
            send(new Intent(ACTION + "PRIORITY").putExtra("clid", otherClid).putExtra("spid", "s-other"));
            Host.runServices();
            // The other app was active earlier, so missed_call passes to it and this app keeps
            // completed_call.
            assertFalse(ScreenConfig.getInstance(app).isKeyEnabled("missed_call"));
            assertTrue(ScreenConfig.getInstance(app).isKeyEnabled("completed_call"));
        } finally {
            // In finally, so a failed assertion still stops the server.
            server.stop();
        }
    }
}
