package com.calldorado.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.calldorado.android.CalldoradoApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callerid.CommandJson;
import app.callerid.Logger;
import callerid.ServerSettings;

/**
 * Sends one command to the caller-ID server and broadcasts the outcome as COMM_END. Off the main
 * thread it POSTs the request JSON to the bundle's host, reads the reply with
 * CommandJson.parseCommands, and broadcasts to its own package with senderGuidInit, errorString
 * (set when the exchange failed), replyList and requestBundle. The framing is in the README.
 */
public class CalldoradoCommunicationService extends Service {

    private static final String TAG = CalldoradoCommunicationService.class.getSimpleName();
    private static final String[] PARAMS = {"rating", "review", "phid", "cancelled", "spamNo", "spamComment", "reply", "trackingURL"};

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Bundle bundle = intent.getExtras();
        // made on the main thread: the application object needs its Looper
        final ServerSettings settings = CalldoradoApplication.getInstance(this).getServerSettings();
        new Thread("Communication") {
            @Override
            public void run() {
                exchange(settings, bundle);
                // Runs only after the exchange has broadcast. stopSelf(startId) stops the service
                // only if no later start has arrived, so overlapping commands each finish on their
                // own thread.
                stopSelf(startId);
            }
        }.start();
        // If the process is killed, the service is not restarted, and an in-flight command ends
        // without any COMM_END.
        return START_NOT_STICKY;
    }

    private void exchange(ServerSettings settings, Bundle bundle) {
        String senderGuidInit = settings.getGuidInit();
        String error = null;
        ArrayList<Object> replyList = null;
        try {
            String host = bundle.getString("host");
            if (host == null) {
                // With no host in the bundle, the server at the current address pointer is used.
                host = settings.getServerAddressList().get(settings.getServerAddressPointer());
            }
            // Only IO and JSON failures are caught. On success errorString stays null; on failure
            // replyList stays null.
            replyList = CommandJson.parseCommands(post(host, buildBody(bundle).toString(), (int) settings.getConnectTimeout()));
        } catch (IOException e) {
            error = e.toString();
        } catch (JSONException e) {
            error = e.toString();
        }
        Logger.debug(TAG, "command " + bundle.getString("command") + " done, error: " + error);

        Intent end = new Intent("com.calldorado.android.intent.COMM_END");
        end.setPackage(getPackageName());
        end.putExtra("senderGuidInit", senderGuidInit);
        end.putExtra("errorString", error);
        end.putExtra("replyList", replyList);
        end.putExtra("requestBundle", bundle);
        sendBroadcast(end);
    }

    private static JSONObject buildBody(Bundle b) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("command", b.getString("command"));
        body.put("rseq", b.getString("rseq"));
        body.put("cstid", b.getInt("cstid"));
        body.put("sstid", b.getInt("sstid"));
        body.put("list_names", new JSONArray(listOf(b, "list_names")));
        body.put("list_vers", new JSONArray(listOf(b, "list_vers")));
        // A missing "addt" is sent as null rather than false, so the server can tell absent from
        // false.
        body.put("request", CommandJson.buildRequestJson(b.getString("name"), b.getString("diid"), b.getString("acid"),
                b.getString("bnid"), b.getString("apid"), b.getString("suid"), b.getString("guid"), b.getString("mcc"),
                b.getString("mnc"), b.getString("adid"), b.getString("bpid"), b.getString("spid"), b.getString("said"),
                b.getString("taid"), b.getString("package"), b.containsKey("addt") ? b.getBoolean("addt") : null,
                b.getString("reid"), 0, b.getBoolean("premium"), b.getString("am"), b.getString("av"), b.getString("xlid")));
        if (b.containsKey("phone")) {
            body.put("phone", CommandJson.buildPhoneJson(b.getString("phone"), b.getBoolean("isAb")));
        }
        if ("screen_priority".equals(b.getString("command"))) {
            body.put("status", CommandJson.buildStatusJsonFromBundle(b));
        }
        JSONObject params = new JSONObject();
        for (String key : PARAMS) {
            // Only keys present in the bundle are sent, each as a string, e.g. rating 4 becomes
            // "4".
            if (b.get(key) != null) {
                params.put(key, String.valueOf(b.get(key)));
            }
        }
        body.put("params", params);
        return body;
    }

    private static ArrayList<String> listOf(Bundle b, String key) {
        ArrayList<String> list = b.getStringArrayList(key);
        // A missing list is sent as [] so list_names and list_vers are always arrays.
        return list == null ? new ArrayList<String>() : list;
    }

    private static String post(String host, String body, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/").openConnection();
        try {
            connection.setConnectTimeout(timeout);
            // The timeout applies to connecting and to each read separately, so the whole call can
            // take longer than it.
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any non-200 status, e.g. 500, becomes "HTTP 500" in errorString.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on every path, including failed writes and non-200 replies.
            connection.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
