package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The caller-ID server stand-in over HTTP, with requests framed as the README's protocol section says. */
public class CallerIdServerTest {

    private CallerIdServer server;

    @Before
    public void start() throws Exception {
        server = CallerIdServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registrationGivesANewClientIdThenTheSameOne() throws Exception {
        JSONObject config = send(request("config", "bx-first")).getJSONObject("config");
        String clid = config.getString("clid");
        assertEquals(0, config.getInt("ret"));
        assertNotEquals("0", clid);
        assertTrue(config.has("delay"));
        assertEquals(clid, configOf(send(request("config", "bx-first"))).getString("clid"));
        assertEquals(clid, configOf(send(request("config", clid))).getString("clid"));
        assertNotEquals(clid, configOf(send(request("config", "bx-second"))).getString("clid"));
    }

    @Test
    public void configSendsTheReEngagementListOnlyToAClientWithoutIt() throws Exception {
        JSONObject reengage = send(request("config", "bx-r")).getJSONObject("reengage");
        assertEquals(0, reengage.getInt("ret"));
        assertEquals(1, reengage.getJSONArray("banner").length());
        JSONObject current = request("config", "bx-r");
        current.getJSONObject("request").put("reid", reengage.getString("reid"));
        assertFalse(send(current).has("reengage"));
    }

    @Test
    public void searchFindsADirectoryNumberInAnyFormAndNotAnother() throws Exception {
        for (String number : new String[] {"+442079460018", "0044 20 7946 0018", "020 7946 0018"}) {
            JSONArray items = search(number).getJSONArray("items");
            assertEquals(number, 1, items.length());
            assertEquals("Harbour Pizza", items.getJSONObject(0).getString("name"));
            assertTrue(items.getJSONObject(0).getBoolean("business"));
        }
        JSONObject unknown = search("+44 20 7946 0999");
        assertEquals(0, unknown.getInt("ret"));
        assertEquals(0, unknown.getJSONArray("items").length());
        assertNotEquals(0, send(request("search", "bx-s")).getJSONObject("search").getInt("ret"));
    }

    @Test
    public void screensGoToTheEarliestRegisteredActiveAppPerClient() throws Exception {
        String first = configOf(send(request("config", "bx-a"))).getString("clid");
        String second = configOf(send(request("config", "bx-b"))).getString("clid");
        send(priority(first, 1, true, new String[0], false));

        JSONObject reply = send(priority(second, 1, true, new String[] {first}, true));
        assertEquals("[false,false,false,false,false,false,false,false]", actives(reply));
        assertEquals(1, configOf(reply).getInt("cstid"));
        assertEquals(first, configOf(reply).getJSONArray("registered_clid").getString(0));

        // flags kept from before (no "screen" sent); the first app no longer active
        JSONObject alone = send(priority(second, 0, false, new String[] {first}, false));
        assertEquals("[true,true,true,true,true,true,true,true]", actives(alone));
        String spid = alone.getJSONObject("screen-priority").getString("spid");
        assertNotEquals(reply.getJSONObject("screen-priority").getString("spid"), spid);
        assertEquals(spid, send(priority(second, 0, false, new String[] {first}, false))
                .getJSONObject("screen-priority").getString("spid"));
    }

    @Test
    public void reviewsSpamReportsAndTrackingAreRecorded() throws Exception {
        String clid = configOf(send(request("config", "bx-c"))).getString("clid");
        JSONObject review = request("review", clid);
        review.put("params", new JSONObject().put("rating", "4").put("review", "good").put("phid", "d1"));
        JSONObject spam = request("spam-add", clid);
        spam.put("params", new JSONObject().put("spamNo", "a1b2").put("spamComment", "robot"));
        assertEquals(0, configOf(send(review)).getInt("ret"));
        send(spam);
        send(request("wwaTracking", clid));

        List<JSONObject> reviews = server.recorded("review");
        assertEquals(1, reviews.size());
        assertEquals("4", reviews.get(0).getString("rating"));
        assertEquals(clid, reviews.get(0).getString("clid"));
        assertEquals("robot", server.recorded("spam-add").get(0).getString("spamComment"));
        assertEquals(1, server.recorded("wwaTracking").size());
    }

    @Test
    public void unknownCommandsAndMalformedBodiesAreRefused() throws Exception {
        for (String body : new String[] {request("fly", "bx-d").toString(), "not json", "{\"command\":\"config\"}"}) {
            JSONObject config = configOf(new JSONObject(post(body)).getJSONObject("command"));
            assertEquals(body, 99, config.getInt("ret"));
            assertTrue(config.getString("error_string").length() > 0);
        }
    }

    private static JSONObject request(String command, String clid) throws Exception {
        return new JSONObject().put("command", command).put("rseq", "1").put("cstid", 0).put("sstid", 0)
                .put("list_names", new JSONArray()).put("list_vers", new JSONArray())
                .put("request", new JSONObject().put("clid", clid).put("reid", "0"));
    }

    private JSONObject search(String number) throws Exception {
        JSONObject req = request("search", "bx-s").put("phone", new JSONObject().put("phone", number));
        return send(req).getJSONObject("search");
    }

    /** A screen_priority request as CommandJson.buildStatusJsonFromBundle builds it. */
    private static JSONObject priority(String clid, int cstid, boolean on, String[] others, boolean othersActive)
            throws Exception {
        JSONObject own = new JSONObject().put("clid", clid).put("cstid", cstid).put("active", true);
        if (cstid > 0) {
            JSONArray screen = new JSONArray();
            for (String name : new String[] {"wic", "wic-in-contact", "completed-call", "completed-call-in-contact",
                    "missed-call", "missed-call-in-contact", "redial", "redial-in-contact"}) {
                screen.put(new JSONObject().put("name", name).put("active", on));
            }
            own.put("screen", screen);
        }
        JSONArray status = new JSONArray().put(own);
        for (String other : others) {
            status.put(new JSONObject().put("clid", other).put("active", othersActive));
        }
        return request("screen_priority", clid).put("status", status);
    }

    private static String actives(JSONObject reply) throws Exception {
        JSONArray screen = reply.getJSONObject("screen-priority").getJSONArray("screen");
        JSONArray actives = new JSONArray();
        for (int i = 0; i < screen.length(); i++) {
            actives.put(screen.getJSONObject(i).getBoolean("active"));
        }
        return actives.toString();
    }

    private static JSONObject configOf(JSONObject sections) throws Exception {
        return sections.getJSONObject("config");
    }

    /** The reply's sections (the object under "command"). */
    private JSONObject send(JSONObject request) throws Exception {
        return new JSONObject(post(request.toString())).getJSONObject("command");
    }

    private String post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
