/*
 * Stand-in for the caller-ID server, which cannot be had. A small working HTTP server on 127.0.0.1
 * that speaks the framing in the README ("Caller-ID server protocol"): it registers clients, looks
 * numbers up in its own directory (stubs/server/directory.json), keeps each client's screen flags
 * and decides which screens it shows, and records reviews, spam reports, demo-server replies and
 * tracking calls in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallerIdServer {

    /** The data file, relative to the project root (the working directory of mvn and of the README's start command). */
    public static final String DATA_FILE = "stubs/server/directory.json";

    private static final List<String> SCREENS = Arrays.asList("wic", "wic-in-contact", "redial", "redial-in-contact",
            "missed-call", "missed-call-in-contact", "completed-call", "completed-call-in-contact");
    private static final List<String> RECORDED = Arrays.asList("review", "spam-add", "replyDemoServer", "wwaTracking");

    private final HttpServer http;
    private final JSONObject data;
    /** Clients by every identity they were sent under: the guidInit they registered with and their client id. */
    private final Map<String, Client> clients = new HashMap<String, Client>();
    private final Map<String, List<JSONObject>> recorded = new HashMap<String, List<JSONObject>>();
    private int nextClid = 1001;
    private int nextSpid = 1;

    private static final class Client {
        final String clid;
        final int seq;
        /** Screen flags as the client last reported them, and the client's settings stamp they came with. */
        final Map<String, Boolean> screens = new HashMap<String, Boolean>();
        int cstid = 0;
        /** The other registered clients this client last reported on its device. */
        final List<String> peers = new ArrayList<String>();
        String lastAnswer = null;
        String spid = "0";

        Client(int seq) {
            this.seq = seq;
            this.clid = String.valueOf(seq);
        }

        boolean wants(String screen) {
            return Boolean.TRUE.equals(screens.get(screen));
        }
    }

    private CallerIdServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
        for (String command : RECORDED) {
            recorded.put(command, new ArrayList<JSONObject>());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static CallerIdServer start(int port) throws IOException {
        try {
            CallerIdServer server = new CallerIdServer(port);
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("bad data file " + DATA_FILE + ": " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The delay in days that the config replies give from now on, in place of the data file's. */
    public synchronized void setDelay(int days) throws JSONException {
        data.getJSONObject("settings").put("delay", days);
    }

    /** What the server recorded for "review", "spam-add", "replyDemoServer" or "wwaTracking": each request's params with the sender's "clid". */
    public synchronized List<JSONObject> recorded(String command) {
        return new ArrayList<JSONObject>(recorded.get(command));
    }

    public static void main(String[] args) throws IOException {
        CallerIdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Caller-ID server listening on http://127.0.0.1:" + server.getPort());
    }

    private void exchange(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        JSONObject reply;
        try {
            reply = answer(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply = refusal("malformed request: " + e.getMessage());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized JSONObject answer(String body) throws JSONException {
        JSONObject req = new JSONObject(body);
        String command = req.getString("command");
        if (!command.equals("config") && !command.equals("search") && !command.equals("screen_priority")
                && !RECORDED.contains(command)) {
            return refusal("unknown command: " + command);
        }
        JSONObject identity = req.getJSONObject("request");
        Client client = register(identity.optString("clid", "0"));

        JSONObject sections = new JSONObject();
        if (command.equals("config")) {
            // re-engagement entries, banner profiles and look settings go to a client whose copy is not the current one
            for (String[] section : new String[][]{{"reengage", "reid"}, {"banner-priority", "bpid"}, {"xml", "xlid"}}) {
                JSONObject current = data.optJSONObject(section[0]);
                if (current != null && !current.getString(section[1]).equals(identity.optString(section[1]))) {
                    sections.put(section[0], new JSONObject(current.toString()).put("ret", 0));
                }
            }
        } else if (command.equals("search")) {
            sections.put("search", search(req.optJSONObject("phone")));
        } else if (command.equals("screen_priority")) {
            sections.put("screen-priority", priority(client, req.getJSONArray("status")));
        } else {
            JSONObject entry = new JSONObject(req.optJSONObject("params") == null ? "{}" : req.getJSONObject("params").toString());
            recorded.get(command).add(entry.put("clid", client.clid));
        }
        sections.put("config", config(client));
        return new JSONObject().put("command", sections);
    }

    /** A new client id for an identity not seen before ("0" is never the same client twice), else the client it names. */
    private Client register(String identity) {
        Client client = clients.get(identity);
        if (client == null) {
            client = new Client(nextClid++);
            clients.put(client.clid, client);
            if (!identity.equals("0")) {
                clients.put(identity, client);
            }
        }
        return client;
    }

    private JSONObject config(Client client) throws JSONException {
        JSONObject config = new JSONObject(data.getJSONObject("settings").toString());
        config.put("ret", 0);
        config.put("clid", client.clid);
        config.put("cstid", client.cstid);
        config.put("registered_clid", new JSONArray(client.peers));
        return config;
    }

    private static JSONObject refusal(String error) {
        try {
            JSONObject config = new JSONObject().put("ret", 99).put("error_string", error);
            return new JSONObject().put("command", new JSONObject().put("config", config));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject search(JSONObject phone) throws JSONException {
        JSONObject result = new JSONObject();
        String number = phone == null ? "" : phone.optString("phone");
        if (normalize(number).isEmpty()) {
            return result.put("ret", 1);
        }
        JSONArray items = new JSONArray();
        JSONArray directory = data.getJSONArray("directory");
        for (int i = 0; i < directory.length(); i++) {
            JSONObject entry = directory.getJSONObject(i);
            JSONArray phones = entry.getJSONArray("phones");
            for (int j = 0; j < phones.length(); j++) {
                if (sameNumber(number, phones.getJSONObject(j).getString("number"))) {
                    items.put(new JSONObject(entry.toString()).put("source", "directory"));
                    break;
                }
            }
        }
        return result.put("ret", 0).put("items", items);
    }

    /** Digits only, without the international prefix ("+" or "00"). */
    private static String normalize(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }

    /** Equal normalized numbers; a number dialled nationally (no "+" or "00") also matches the end of the international one. */
    private static boolean sameNumber(String query, String known) {
        String q = normalize(query);
        String k = normalize(known);
        if (q.equals(k)) {
            return true;
        }
        String national = q.replaceFirst("^0+", "");
        boolean international = query.trim().startsWith("+") || query.replaceAll("[^0-9]", "").startsWith("00");
        return !international && national.length() >= 7 && k.endsWith(national);
    }

    /**
     * Keeps the client's reported screen flags and gives each screen to the earliest registered of
     * the apps on the device that want it: this client, and the others it reports active.
     */
    private JSONObject priority(Client client, JSONArray status) throws JSONException {
        JSONObject own = status.getJSONObject(0);
        JSONArray reported = own.optJSONArray("screen");
        if (reported != null) {
            for (int i = 0; i < reported.length(); i++) {
                JSONObject screen = reported.getJSONObject(i);
                client.screens.put(screen.getString("name"), screen.getBoolean("active"));
            }
            client.cstid = own.getInt("cstid");
        }
        client.peers.clear();
        List<Client> rivals = new ArrayList<Client>();
        for (int i = 1; i < status.length(); i++) {
            JSONObject other = status.getJSONObject(i);
            Client peer = clients.get(other.getString("clid"));
            if (peer != null && peer != client) {
                client.peers.add(peer.clid);
                if (other.optBoolean("active")) {
                    rivals.add(peer);
                }
            }
        }
        JSONArray screens = new JSONArray();
        for (String name : SCREENS) {
            boolean shows = client.wants(name);
            for (Client rival : rivals) {
                shows &= !(rival.seq < client.seq && rival.wants(name));
            }
            screens.put(new JSONObject().put("name", name).put("active", shows));
        }
        // a new answer gets a new id
        if (!screens.toString().equals(client.lastAnswer)) {
            client.lastAnswer = screens.toString();
            client.spid = String.valueOf(nextSpid++);
        }
        return new JSONObject().put("spid", client.spid).put("screen", screens);
    }
}
