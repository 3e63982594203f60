package com.calldorado.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.actionreceiver.ActionReceiverTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callerid.CallerIdResponse;

/** C2: the service's exchange with the server, as the init starts it. */
@RunWith(RobolectricTestRunner.class)
public class CalldoradoCommunicationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends INITSDK, runs the service the init asked for, and waits for its COMM_END. */
    private Intent initExchange(String host) throws Exception {
        ActionReceiverTest.newProcess(host);
        app.sendBroadcast(new Intent("com.calldorado.android.intent.INITSDK").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(CalldoradoCommunicationService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        for (int i = 0; i < 200; i++) {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                if ("com.calldorado.android.intent.COMM_END".equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no COMM_END");
    }

    @Test
    public void postsTheRequestAndBroadcastsTheParsedReply() throws Exception {
        final ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        final AtomicReference<String> head = new AtomicReference<String>();
        final AtomicReference<String> body = new AtomicReference<String>();
        Thread server = new Thread() {
            @Override
            public void run() {
                try {
                    Socket s = listener.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    StringBuilder h = new StringBuilder();
                    int length = 0;
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        h.append(line).append('\n');
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] b = new char[length];
                    for (int n = 0; n < length; ) {
                        n += in.read(b, n, length - n);
                    }
                    head.set(h.toString());
                    body.set(new String(b));
                    byte[] reply = "{\"command\":{\"config\":{\"ret\":0,\"clid\":\"c-7\",\"delay\":1}}}".getBytes("UTF-8");
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + reply.length
                            + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                    out.write(reply);
                    out.close();
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        server.start();
        String guidInit;
        Intent end;
        try {
            end = initExchange("http://127.0.0.1:" + listener.getLocalPort());
            guidInit = CalldoradoApplication.getInstance(app).getServerSettings().getGuidInit();
        } finally {
            server.join(5000);
            listener.close();
        }

        assertTrue(head.get().startsWith("POST / HTTP/1.1\n"));
        assertTrue(head.get().contains("Content-Type: application/json; charset=utf-8"));
        JSONObject request = new JSONObject(body.get());
        assertEquals("config", request.getString("command"));
        assertEquals("1", request.getString("rseq"));
        assertEquals(0, request.getInt("cstid"));
        assertEquals(0, request.getJSONArray("list_names").length());
        assertEquals(guidInit, request.getJSONObject("request").getString("clid"));
        assertEquals("gallerylockliter", request.getJSONObject("request").getString("acid"));
        assertEquals(app.getPackageName(), request.getJSONObject("request").getString("package"));

        assertEquals(app.getPackageName(), end.getPackage());
        assertEquals(guidInit, end.getStringExtra("senderGuidInit"));
        assertNull(end.getStringExtra("errorString"));
        assertEquals("config", end.getBundleExtra("requestBundle").getString("command"));
        List<?> replies = (List<?>) end.getSerializableExtra("replyList");
        assertEquals("c-7", ((CallerIdResponse) replies.get(0)).getClientId());

        // the reply reaches the app: the client id is stored
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c-7", CalldoradoApplication.getInstance(app).getServerSettings().getGuid());
    }

    @Test
    public void aRefusedConnectionEndsWithAnErrorAndNoReply() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();

        Intent end = initExchange("http://127.0.0.1:" + port);

        assertNotNull(end.getStringExtra("errorString"));
        assertNull(end.getSerializableExtra("replyList"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", CalldoradoApplication.getInstance(app).getServerSettings().getGuid());
    }
}
