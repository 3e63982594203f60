/*
 * Tracks the liveness of several clients, each known by a clid, through a shared SQLite table that
 * holds each client's last heartbeat time, an active flag and a server flag. A repeating alarm
 * triggers pulses that go to onHeartBeatPulse, which resets the other rows and broadcasts this
 * client's clid and interval. Responses from clients go to onHeartBeatResponse, which marks the
 * sender active and scans the other rows with deadClientDetected. The static interval is 15
 * seconds under the fast alarm and 10 minutes under the slow one, and twice its value is the
 * dead-client tolerance. The constructor and getInstance start no alarm until a clid other than
 * "0" arrives, and pulses broadcast nothing while the clid is "0".
 */
package d;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.SystemClock;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.actionreceiver.ActionReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import callerid.ServerSettings;
import app.callerid.ScreenConfig;
import app.callerid.Logger;
import app.callerid.PackageChecker;
import java.util.LinkedHashMap;

public class ServerRequest {


    /**
     * Static and reassigned by the constructor and by forceUpdateClientTable, so every instance
     * method reads the latest CalldoradoApplication.
     */
    private static CalldoradoApplication application;
    private static ServerRequest instance = null;
    /**
     * Static, set by the constructor and overwritten by each later getInstance call, so broadcasts
     * and alarms use the context passed most recently.
     */
    private static Context context = null;
    /**
     * Only resetAlarm changes this, to 15000 or 600000. Tolerance is twice the value: 30000 ms on
     * the fast alarm and 1200000 ms on the slow one.
     */
    private static long heartbeatInterval = 15000;

    private DatabaseHelper dbHelper;

    /**
     * "0" means no id yet, and every check against it ignores case.
     */
    private String clid = "0";

    private ArrayList<String> registeredClids = new ArrayList<String>();

    private ServerRequest(Context context, String clid) {
        Logger.debug("HEARTBEAT", "HeartBeat() clid =" + clid);

        this.context = context;
        application = CalldoradoApplication.getInstance(context.getApplicationContext());

        // A null clid or a "0" clid leaves the default and schedules no alarm, and getInstance can
        // supply a real clid later.
        if (clid != null && !clid.equalsIgnoreCase("0")) {
            this.clid = clid;
            resetAlarm(this.context, true);
        }


        // resetAlarm above does not touch the database, so creating the helper after it is
        // harmless.
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Double-checked locking makes sure only the first caller's context and clid build the
     * instance.
     */
    public static ServerRequest getInstance(Context context, String clid) {
        if (instance == null) {
            synchronized (ServerRequest.class) {
                if (instance == null) {
                    instance = new ServerRequest(context, clid);
                }
            }
        } else {
            // Later callers replace the shared context. An instance made before the client had an
            // id takes the first real clid passed after it, and starts its alarm then.
            ServerRequest.context = context;
            if (clid != null && !clid.equalsIgnoreCase("0") && instance.clid.equalsIgnoreCase("0")) {
                instance.clid = clid;
                instance.resetAlarm(context, true);
            }
        }
        return instance;
    }

    public void onHeartBeatPulse(Bundle bundle) {
        Logger.debug("HEARTBEAT", "onHeartBeatPulse() this.clid =" + clid);
        broadcastHeartbeatIntent(bundle);
    }

    /**
     * Runs only for a known clid. resetOtherClients first rewrites the table so that this client's
     * row is the only one with active 1 and registered rows are pending, and only then is this
     * clid announced.
     */
    public void broadcastHeartbeatIntent(Bundle bundle) {

        Logger.debug("HEARTBEAT", "broadcastHeartbeatIntent");
        if (!clid.equalsIgnoreCase("0")) {
            // A bundle without this key counts as a fast-alarm pulse. The bundle must not be null.
            boolean fastAlarm = bundle.getBoolean("fastAlarm", true);
            resetOtherClients(fastAlarm);
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.calldorado.android.intent.HEARTBEAT");
            Bundle sendbundle = new Bundle();

            sendbundle.putString("clid", this.clid);
            sendbundle.putLong("interval", heartbeatInterval);
            // Passed through unchanged, with false when absent, so that onHeartBeatResponse on the
            // receiving side can skip the priority request.
            sendbundle.putBoolean("contactedServerAlready", bundle.getBoolean("contactedServerAlready"));
            // The sender package name is added only when PackageChecker accepts it. Otherwise the
            // extra is left out.
            if (PackageChecker.isValid(application.getServerSettings().getSenderPackageName())) {
                sendbundle.putString("senderpackagename", application.getServerSettings().getSenderPackageName());
            }
            sendIntent.putExtras(sendbundle);
            context.sendBroadcast(sendIntent);
        }

    }

    /**
     * Handles any heartbeat broadcast, including this client's own, which arrives with senderClid
     * equal to this.clid.
     */
    public void onHeartBeatResponse(Context context, Bundle bundle) {
        Logger.debug("HEARTBEAT", "onHeartBeatResponse() this.clid =" + this.clid);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String senderClid = bundle.getString("clid");
        // The sender's row gets active 1, the current time and server 1, and is inserted if it is
        // missing.
        if (senderClid != null && !senderClid.equalsIgnoreCase("0")) {
            setClientActive(senderClid, System.currentTimeMillis(), 1);
        } else {
            Logger.debug("HEARTBEAT", "The CLID is null or 0 - ignoring the heartbeat.");
            return;
        }

        // The sender's row was just set to active 1, and deadClientDetected skips rows with active
        // 1, so only the other quiet rows here can be judged.
        Cursor cursor = db.rawQuery("select * from HeartBeat where clid != ?", new String[]{this.clid});
        long senderInterval = bundle.getLong("interval");
        // A missing interval reads as 0. For example, another client reporting 15000 while this
        // one sits at 600000 switches this one back to the fast alarm.
        if (!senderClid.equalsIgnoreCase(this.clid) && senderInterval != 0 && senderInterval != 600000) {
            if (this.heartbeatInterval == 600000) {
                Logger.debug("HEARTBEAT", "New client detected - speed up the heartbeat for now");
                resetAlarm(context, true);
            }
        }
        // updateTable is true, so the scan counts only rows already suspected (server 2, active 0)
        // that are past tolerance, and resets them to active 0, server 0.
        boolean deadclient = deadClientDetected(cursor, true);
        boolean contactedServerAlready = bundle.getBoolean("contactedServerAlready");
        Logger.debug("HEARTBEAT", "contactedServerAlready = " + contactedServerAlready);
        // The priority request goes out only when handling this client's own broadcast, and only
        // if that pulse had not already contacted the server.
        if (deadclient && this.clid.equalsIgnoreCase(senderClid)) {
            if (!contactedServerAlready) {
                Logger.debug("HEARTBEAT", "DeadClient = " + deadclient);
                ScreenConfig screenConfig = ScreenConfig.getInstance(context);
                screenConfig.sendPriorityRequest();
            }
        }
        cursor.close();
    }

    /**
     * This Method returns a map where the key is "clid" and the value is an integer array of size 2 where:
     * integer array value 0:
     * ==> 1 represents active client
     * ==> 0 represents inactive client
     * integer array value 1:
     * ==> 1 represents registered client to the server
     * ==> 0 represents not registered client to the server
     * ==> 2 represents suspected unregistered client to the server because heartbeat not received within wait time. One more update should set it to 0
     */
    public LinkedHashMap<String, Integer[]> getHeartBeatTable() {
        // The existing Javadoc gives the meaning of the values. Each row is judged by its own
        // one-row query with updateTable false. That call can still rewrite a row within tolerance
        // to active 1, server 2.
        Logger.debug("HEARTBEAT", "getHeartBeatTable() this.clid =" + clid);

        // LinkedHashMap keeps the order in which the rows were queried.
        LinkedHashMap<String, Integer[]> heartbeatTable = new LinkedHashMap<String, Integer[]>();
        Integer[] values;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selectquery = "select * from HeartBeat";
        Cursor cursor = db.rawQuery(selectquery, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String clid = cursor.getString(cursor.getColumnIndex("clid"));
            values = new Integer[2];
            String selectquerysingleclid = "select * from HeartBeat where clid = ?";
            Cursor cursorone = db.rawQuery(selectquerysingleclid, new String[]{String.valueOf(clid)});
            // With updateTable false, any row whose active is 0 or 2 and whose heartbeat is older
            // than twice the interval counts as dead. Its value 0 is then 0.
            boolean deadclient = deadClientDetected(cursorone, false);
            if (deadclient) {
                values[0] = 0;
            } else {
                values[0] = 1;
            }
            cursorone.close();
            values[1] = cursor.getInt(cursor.getColumnIndex("server"));
            heartbeatTable.put(clid, values);
            cursor.moveToNext();
        }
        cursor.close();
        return heartbeatTable;
    }

    public boolean hasServerResponse(String clid) {
        Logger.debug("HEARTBEAT", "hasServerResponse() this.clid =" + this.clid + " param clid = " + clid);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean bExistInServer = true;
        // For its own clid, when the client and server ScreenConfig ids (Cstid and Sstid) match
        // and Sstid is positive, the call promotes all eligible rows to server 1 and returns true.
        // It does not read the table.
        if (this.clid.equalsIgnoreCase(clid) && ScreenConfig.getInstance(context).getCstid() == ScreenConfig.getInstance(context).getSstid() && ScreenConfig.getInstance(context).getSstid() > 0) {
            setServerReplyTrueOnActive();
        } else {
            String selectquery = "select * from HeartBeat where clid = ?";
            Cursor heartbeatCursor = db.rawQuery(selectquery, new String[]{String.valueOf(clid)});
            heartbeatCursor.moveToFirst();
            // Because clid is the primary key, a row is found at most once. The answer is true
            // only when that row exists and its server is 1.
            if (heartbeatCursor.getCount() > 1) {
                Logger.debug("HEARTBEAT", "Count is " + heartbeatCursor.getCount());
                bExistInServer = false;
            } else if (!heartbeatCursor.isAfterLast()) {
                //matches the same clid
                if (heartbeatCursor.getInt(heartbeatCursor.getColumnIndex("server")) != 1) {
                    bExistInServer = false;
                }
            } else { //no entry exists for the given client
                bExistInServer = false;
            }
            heartbeatCursor.close();
        }
        return bExistInServer;
    }

    /**
     * Walks the whole cursor from its first row and looks only at rows with active 0 or 2. For
     * example, on the fast alarm, a heartbeat 40000 ms old is past the 30000 ms tolerance, while
     * one 20000 ms old is within it. The caller keeps ownership of the cursor and must close it.
     */
    public boolean deadClientDetected(Cursor cursor, boolean updateTable) {
        Logger.debug("HEARTBEAT", "deadClientDetected() this.clid =" + clid + ", heartbeat_interval = " + heartbeatInterval);
        boolean deadclientdetected = false;


        if (cursor != null) {
            long msecstolerance = 2 * heartbeatInterval;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int active = cursor.getInt(cursor.getColumnIndex("active"));
                int server = cursor.getInt(cursor.getColumnIndex("server"));
                long heartbeat = 0;
                if (active == 0 || active == 2) {
                    heartbeat = cursor.getLong(cursor.getColumnIndex("heartbeat"));
                    if ((System.currentTimeMillis() - heartbeat) > msecstolerance) {
                        if (updateTable) { //active can either be 0 or 2 here
                            // When updating, an expired row counts as dead only on its second
                            // strike: it must already have been marked server 2 by an earlier
                            // within-tolerance pass and then deactivated by resetOtherClients.
                            if (server == 2 && active == 0) {
                                deadclientdetected = true;
                                Logger.debug("HEARTBEAT", "deadClientDetected - set ACTIVE and SERVER to 0, ACTIVE = " + active + " SERVER = " + cursor.getInt(cursor.getColumnIndex("server")));
                                // Passing -1 keeps the stored heartbeat, so the row stays expired
                                // on later scans.
                                updateClientTable(cursor.getString(cursor.getColumnIndex("clid")), -1, 0, 0); //Detected Dead Client twice. One by not contacting server and one not contacting other clients in the heartbeat.
                            }
                        } else {
                            deadclientdetected = true;
                        }
                    } else { //has not exceeded the tolerance so determine this as un-trusted status
                        // A row already resolved to active 0, server 0 stays as it is. Any other
                        // quiet row within tolerance becomes active 1, server 2, which
                        // resetOtherClients treats as fast detection in progress.
                        if (server == 0 && active == 0) {
                            Logger.debug("HEARTBEAT", "deadClientDetected - already dead detected clid = " + cursor.getString(cursor.getColumnIndex("clid")));
                        } else {
                            Logger.debug("HEARTBEAT", "deadClientDetected - suspected dead client, set SERVER to 2");
                            setClientActive(cursor.getString(cursor.getColumnIndex("clid")), -1, 2); //SERVER = 2 means we are counting but if server not reporting back within wait time we will mark as dead client.
                        }
                    }
                }
                cursor.moveToNext();
            }
        }
        Logger.debug("HEARTBEAT", " returned " + deadclientdetected + " useServerVal = " + updateTable);
        return deadclientdetected;
    }


    public void setServerReplyTrueOnActive() {
        Logger.debug("HEARTBEAT", "setServerReplyTrueOnActive() this.clid =" + this.clid);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("server", 1);
        // Rows not yet confirmed (server 0) that are active (1) or registered and pending (2)
        // become server 1. SQLite's INTEGER affinity lets the quoted literals match the integer
        // values.
        int updates = db.updateWithOnConflict("HeartBeat", values, "server = '0' AND (active = '1' OR active = '2')", null, db.CONFLICT_REPLACE);
        Logger.debug("HEARTBEAT", "number of active clients updated = " + updates);
        return;
    }

    public void forceUpdateClientTable(boolean fastAlarm) {
        // The application is fetched again so that the server settings reflect the current
        // context.
        application = CalldoradoApplication.getInstance(context.getApplicationContext());
        ServerSettings serverSettings = application.getServerSettings();
        ArrayList<String> registeredClids = serverSettings.getRegisteredClids();
        boolean regClidListChanged = serverSettings.isRegisteredClidListChanged();

        Logger.debug("HEARTBEAT", "forceUpdateClientTable = " + fastAlarm);
        Logger.debug("HEARTBEAT", "regClidListChanged = " + regClidListChanged);
        Logger.debug("HEARTBEAT", "registeredClids.isEmpty() = " + registeredClids.isEmpty());
        Logger.debug("HEARTBEAT", "registeredClids.size() = " + registeredClids.size());

        // && binds tighter than ||. An empty list therefore still clears the changed flag and
        // restarts the fast alarm even when fastAlarm is false, and nothing is written to the
        // table.
        if (registeredClids != null && (regClidListChanged || fastAlarm) || registeredClids.isEmpty()) {
            for (String listClid : registeredClids) {
                Logger.debug("HEARTBEAT", "setting registered clients ACTIVE = 2");
                // Each registered clid becomes active 2, server 0, with a fresh timestamp.
                // resetOtherClients leaves active 2 rows alone and counts them as pending, which
                // keeps the fast alarm running.
                updateClientTable(listClid, System.currentTimeMillis(), 2, 0);
            }
            serverSettings.clearRegisteredClidListChanged();
            resetAlarm(context, true);
        }
    }

    /**
     * Always writes active 1. A heartbeat of -1 keeps the stored time.
     */
    public void setClientActive(String clid, long heartbeat, int server) {
        updateClientTable(clid, heartbeat, 1, server);
    }

    //A heartbeat of -1 leaves the stored heartbeat unchanged
    public synchronized boolean updateClientTable(String clid, long heartbeat, int active, int server) {
        Logger.debug("HEARTBEAT", "updateClientTable() this.clid =" + this.clid + " clid = " + clid + " active = " + active + " server = " + server);
        // synchronized on the instance, so the check-then-write below cannot interleave with
        // another update in this process.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clid", clid);
        // On insert, leaving out the heartbeat makes the new row's heartbeat NULL.
        if (heartbeat != -1) {
            values.put("heartbeat", heartbeat);
        }
        values.put("active", active);
        values.put("server", server);

        String query = "SELECT * FROM HeartBeat WHERE clid = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(clid)});

        if (!cursor.moveToFirst()) {//insert
            long inserts = db.insertWithOnConflict("HeartBeat", null, values, db.CONFLICT_REPLACE);
            Logger.debug("HEARTBEAT", " insertWithOnConflict returned " + inserts);
        } else {
            int updates = db.updateWithOnConflict("HeartBeat", values, "clid = ?", new String[]{String.valueOf(clid)}, db.CONFLICT_REPLACE);
            Logger.debug("HEARTBEAT", " updateWithOnConflict returned " + updates);
        }
        cursor.close();
        // The result carries no information, and callers ignore it.
        return false;
    }

    /**
     * Clears the server state of registered clients, falls back to the slow alarm when no other
     * clients need checking, deactivates all other clients and marks the local client active.
     *
     * @param fastAlarm whether the pulse came from the fast alarm
     * @return true if the local client row was activated
     */
    private synchronized boolean resetOtherClients(boolean fastAlarm) {
        boolean thisclientactive = true;
        Logger.debug("HEARTBEAT", "resetOtherClients() this.clid =" + clid + " fastAlarm = " + fastAlarm);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Every registered row that is pending (active 2) loses its server confirmation. The count
        // of these rows is the number of registered clients still to be resolved.
        ContentValues valuestwo = new ContentValues();
        valuestwo.put("server", 0);
        int clientsupdated = db.update("HeartBeat", valuestwo, "active= 2", null);
        Logger.debug("HEARTBEAT", "registered_clids = " + clientsupdated);

        // active 1 with server 2 is the mark that deadClientDetected leaves on a suspected client
        // still within tolerance.
        String query = "select * from HeartBeat where active= 1 AND server= 2";
        Cursor fastdetectioncursor = db.rawQuery(query, null);
        boolean fastdetectionongoing = false;
        if (fastdetectioncursor.getCount() > 0) { //fast heartbeat detection is still ongoing as we have active clients on server == 2
            Logger.debug("HEARTBEAT", "fast detection still ongoing on number of clients = " + fastdetectioncursor.getCount());
            fastdetectionongoing = true;
        }
        fastdetectioncursor.close();
        boolean regClidListChanged = application.getServerSettings().isRegisteredClidListChanged();
        ArrayList<String> registeredClids = application.getServerSettings().getRegisteredClids();


        // Drops to the slow alarm only on a fast pulse when no registered rows are pending and no
        // suspect remains. For example, one pending row keeps the 15 s rate.
        if (clientsupdated == 0 && !fastdetectionongoing && fastAlarm) { //No registered clients to check and no fast detection ongoing: switch to the slow alarm
            resetAlarm(context, false);
            if (regClidListChanged) {
                if (registeredClids.size() > 0) {
                    application.getServerSettings().clearRegisteredClidListChanged();
                    // This adds server 0 to the deactivation below, so rows that are not pending
                    // also lose their server confirmation.
                    values.put("server", 0);
                }
            }
        }

        values.put("active", 0);
        // Rows with active 2 keep their state. Every other row, this client's included, becomes
        // active 0, so a client that does not answer before the next scan shows up as quiet.
        int deactivatelist = db.update("HeartBeat", values, "active!= 2", null);
        Logger.debug("HEARTBEAT", "still " + clientsupdated + " registeredClients we need to determine is active");
        Logger.debug("HEARTBEAT", " deactivated " + deactivatelist + " clients (including local client)");
        ContentValues valuesthree = new ContentValues();
        valuesthree.put("active", 1);
        // If this client has no row yet, nothing is reactivated and the method returns false. The
        // broadcast goes out anyway.
        int reactivateclient = db.update("HeartBeat", valuesthree, "clid = ?", new String[]{clid});
        Logger.debug("HEARTBEAT", " activated " + reactivateclient + " local client");
        thisclientactive = reactivateclient > 0;
        return thisclientactive;
    }

    /**
     * Static interval state is changed here, and dead-client tolerance follows it immediately,
     * even before the new alarm first fires.
     */
    public synchronized void resetAlarm(Context context, boolean fastAlarm) {
        Logger.debug("HEARTBEAT", "Reset Alarm, Set Fast Alarm: " + fastAlarm);
        //Kill all heartbeat alarms first..
        Intent intent = new Intent(context, ActionReceiver.class);
        intent.setAction("com.calldorado.android.intent.HEARTBEAT_PULSE");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling both the alarm and the PendingIntent removes any pulse still scheduled for
        // this action, whether fast or slow.
        am.cancel(sender);
        sender.cancel();

        AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentTwo;
        intentTwo = new Intent(context, ActionReceiver.class);
        intentTwo.setAction("com.calldorado.android.intent.HEARTBEAT_PULSE");
        // broadcastHeartbeatIntent reads this extra back from its bundle under the same key.
        intentTwo.putExtra("fastAlarm", fastAlarm);
        PendingIntent pintent;
        // FLAG_CANCEL_CURRENT replaces any surviving PendingIntent, so the new fastAlarm extra is
        // delivered.
        pintent = PendingIntent.getBroadcast(context, 0, intentTwo, PendingIntent.FLAG_CANCEL_CURRENT);
        if (fastAlarm)//Every 15 seconds
            heartbeatInterval = (15000);
        else //Every 10 minutes
            heartbeatInterval = (10 * 60 * 1000);
        Logger.info("HEARTBEAT", "HEARTBEAT HeartBeat.heartbeat_interval: " + heartbeatInterval);
        // The first pulse comes about 15 s after this call, then inexactly every interval.
        // ELAPSED_REALTIME does not wake a sleeping device.
        alarmmanager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 15000, heartbeatInterval, pintent);
    }

    public String getLocalId() {
        // Returns the GUID from the server settings, which is a different value from this client's
        // clid.
        return application.getServerSettings().getGuid();
    }


    /**
     * clid is the primary key, so each client has at most one row, and updateClientTable relies on
     * this for its insert-or-update choice.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "heartbeat.db", null, 2);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL("create table HeartBeat("
                    + "clid TEXT PRIMARY KEY, "
                    + "active INTEGER, "
                    + "server INTEGER, "
                    + "heartbeat INTEGER"
                    + ");");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Any version change drops the table, and every stored heartbeat and flag is lost.
            db.execSQL("drop table " + "if exists" + " HeartBeat");
            onCreate(db);
        }
    }

}
