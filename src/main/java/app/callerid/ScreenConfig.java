/*
 * Keeps the on/off state of eight call screen features (wic, redial, missed call and completed
 * call, each also "in contacts") as three flag sets. The server flags are seeded from
 * XMLAttributes, the settings flags are stored in the package's "settings" preferences, and the
 * screen flags are stored in "screen_config" preferences. One lazily created instance loads them,
 * and updateFromServer routes incoming JSON to one set according to its config-from code, stores
 * it and maintains the sstid/cstid counters. isKeyEnabled combines screen AND settings flags,
 * while toJson reports server AND settings flags. Priority handshakes between clients go through
 * broadcasts, and onPokeClient reads the same spid and clid extras that the PRIORITY broadcast
 * carries.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;

import org.json.JSONException;
import org.json.JSONObject;
import d.ServerRequest;

public class ScreenConfig {

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile ScreenConfig instance = null;
    /**
     * Holds the context from the first getInstance call. It serves every preference read and
     * broadcast for the life of the singleton.
     */
    private Context context = null;

    /**
     * The last config-from code stored by updateFromServer. The value 0 means none has been stored
     * yet, and the constructor then uses defaults.
     */
    private int configFrom = 0;
    private String spid = "0";

    /**
     * sstid is the id last taken from the server. cstid is this client's id, which becomes sstid +
     * 1 when a change has to be announced.
     */
    private int sstid = 0;
    private int cstid = 0;

    /**
     * onPokeClient sets this once it has sent a request for a new spid, so repeated pokes send
     * only one request. Only resetPriorityRequested clears it.
     */
    private boolean priorityRequested = false;

    /**
     * Three views of the same eight switches: server defaults, user settings and screen settings
     * pushed with an spid.
     */
    private ConfigFlags serverFlags = new ConfigFlags();
    private ConfigFlags settingsFlags = new ConfigFlags();
    private ConfigFlags screenFlags = new ConfigFlags();

    SharedPreferences settingsPrefs;

    final class ConfigFlags {
        protected boolean wic = false;
        protected boolean wicInContacts = false;
        protected boolean redial = false;
        protected boolean redialInContacts = false;
        protected boolean missedCall = false;
        protected boolean missedCallInContacts = false;
        protected boolean completedCall = false;
        protected boolean completedCallInContacts = false;

        /**
         * The constructor uses this for the settings flags when no config is stored.
         */
        protected void enableAll() {
            Logger.debug("ScreenConfig", "");
            this.wic = true;
            this.wicInContacts = true;
            this.redial = true;
            this.redialInContacts = true;
            this.missedCall = true;
            this.missedCallInContacts = true;
            this.completedCall = true;
            this.completedCallInContacts = true;
        }

        protected void disableAll() {
            Logger.debug("ScreenConfig", "");
            this.wic = false;
            this.wicInContacts = false;
            this.redial = false;
            this.redialInContacts = false;
            this.missedCall = false;
            this.missedCallInContacts = false;
            this.completedCall = false;
            this.completedCallInContacts = false;
        }
    }

    /**
     * Private, so it is reached only through getInstance. Server flags always come from
     * XMLAttributes; the settings and screen flags come from preferences only once a config-from
     * code has been stored.
     */
    private ScreenConfig(Context context) {
        Logger.debug("ScreenConfig", "");
        this.context = context;
        // "screen_config" holds config_from, spid, sstid, cstid and the screen flags. Settings
        // flags live in a separate file named after the package plus "settings". Mode 0 is
        // MODE_PRIVATE.
        SharedPreferences screenPrefs = context.getSharedPreferences("screen_config", 0);
        settingsPrefs = context.getSharedPreferences(context.getPackageName() + "settings", 0);

        configFrom = screenPrefs.getInt("config_from", 0);

        XMLAttributes xmlattributes = XMLAttributes.getInstance(context);
        serverFlags.wic = xmlattributes.isWicEnabled();
        serverFlags.wicInContacts = xmlattributes.isWicInContactsEnabled();
        serverFlags.redial = xmlattributes.isRedialEnabled();
        serverFlags.redialInContacts = xmlattributes.isRedialInContactsEnabled();
        serverFlags.missedCall = xmlattributes.isMissedCallEnabled();
        serverFlags.missedCallInContacts = xmlattributes.isMissedCallInContactsEnabled();
        serverFlags.completedCall = xmlattributes.isCompletedCallEnabled();
        serverFlags.completedCallInContacts = xmlattributes.isCompletedCallInContactsEnabled();

        // When no config is stored, preferences are not read. All settings are turned on and all
        // screen flags off, so isKeyEnabled returns false for every key until screen flags arrive.
        if (configFrom == 0) {
            this.spid = "0";
            sstid = 0;
            cstid = 0;
            settingsFlags.enableAll();
            screenFlags.disableAll();
        } else {
            // A missing setting defaults to true, while a missing screen flag below defaults to
            // false.
            settingsFlags.wic = settingsPrefs.getBoolean("wic", true);
            settingsFlags.wicInContacts = settingsPrefs.getBoolean("wic_in_contacts", true);
            settingsFlags.redial = settingsPrefs.getBoolean("redial", true);
            settingsFlags.redialInContacts = settingsPrefs.getBoolean("redial_in_contacts", true);
            settingsFlags.missedCall = settingsPrefs.getBoolean("missed_call", true);
            settingsFlags.missedCallInContacts = settingsPrefs.getBoolean("missed_call_in_contacts", true);
            settingsFlags.completedCall = settingsPrefs.getBoolean("completed_call", true);
            settingsFlags.completedCallInContacts = settingsPrefs.getBoolean("completed_call_in_contacts", true);

            cstid = screenPrefs.getInt("cstid", 0);
            sstid = screenPrefs.getInt("sstid", 0);
            this.spid = screenPrefs.getString("spid", "0");
            screenFlags.wic = screenPrefs.getBoolean("wic", false);
            screenFlags.wicInContacts = screenPrefs.getBoolean("wic_in_contacts", false);
            screenFlags.redial = screenPrefs.getBoolean("redial", false);
            screenFlags.redialInContacts = screenPrefs.getBoolean("redial_in_contacts", false);
            screenFlags.missedCall = screenPrefs.getBoolean("missed_call", false);
            screenFlags.missedCallInContacts = screenPrefs.getBoolean("missed_call_in_contacts", false);
            screenFlags.completedCall = screenPrefs.getBoolean("completed_call", false);
            screenFlags.completedCallInContacts = screenPrefs.getBoolean("completed_call_in_contacts", false);
        }
    }

    /**
     * Uses double-checked locking. The context argument matters only on the first call; later
     * calls return the existing instance whatever context they pass.
     */
    public static ScreenConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenConfig.class) {
                if (instance == null) {
                    instance = new ScreenConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Applies server JSON according to cfFrom. Code 3 sets the screen flags and spid and announces
     * them; code 1 replaces the server flags in memory; codes 2 and 4 replace the stored settings;
     * every code other than 3 then runs the cstid check. A missing key throws JSONException, which
     * is only printed. The editor is then never committed, so config_from is not stored, but
     * fields assigned before the missing key keep their new values.
     */
    public synchronized void updateFromServer(JSONObject json, int cfFrom, int serverCstid) {
        boolean changed = false;
        Logger.debug("ScreenConfig", "configFrom = " + cfFrom + " serverCstid = " + serverCstid);
        try {
            SharedPreferences screenPrefs = context.getSharedPreferences("screen_config", 0);
            SharedPreferences.Editor editor = screenPrefs.edit();
            // Staged first, but stored only when one of the commits below runs.
            editor.putInt("config_from", cfFrom);

            if (cfFrom == 3) {
                spid = json.getString("spid");
                screenFlags.wic = json.getBoolean("wic");
                screenFlags.wicInContacts = json.getBoolean("wic_in_contacts");
                screenFlags.redial = json.getBoolean("redial");
                screenFlags.redialInContacts = json.getBoolean("redial_in_contacts");
                screenFlags.missedCall = json.getBoolean("missed_call");
                screenFlags.missedCallInContacts = json.getBoolean("missed_call_in_contacts");
                screenFlags.completedCall = json.getBoolean("completed_call");
                screenFlags.completedCallInContacts = json.getBoolean("completed_call_in_contacts");
                // In this branch sstid takes serverCstid exactly as given, and -1 is not skipped
                // as it is in the other branch.
                sstid = serverCstid;

                editor.putBoolean("wic", screenFlags.wic);
                editor.putBoolean("wic_in_contacts", screenFlags.wicInContacts);
                editor.putBoolean("redial", screenFlags.redial);
                editor.putBoolean("redial_in_contacts", screenFlags.redialInContacts);
                editor.putBoolean("missed_call", screenFlags.missedCall);
                editor.putBoolean("missed_call_in_contacts", screenFlags.missedCallInContacts);
                editor.putBoolean("completed_call", screenFlags.completedCall);
                editor.putBoolean("completed_call_in_contacts", screenFlags.completedCallInContacts);
                editor.putString("spid", spid);
                editor.putInt("sstid", sstid);
                // cstid is written back unchanged.
                editor.putInt("cstid", cstid);
                editor.commit();

                // Marks this client active with a final argument of 1 before announcing the new
                // spid.
                ServerRequest hb = ServerRequest.getInstance(context, null);
                String localId = hb.getLocalId();
                hb.setClientActive(localId, -1, 1);
                Logger.debug("ScreenConfig", "pokeClient __ " + context.getPackageName());
                // Read after the commit, so the broadcast carries the spid that was just stored.
                SharedPreferences latestPrefs = context.getSharedPreferences("screen_config", 0);
                ServerRequest heartBeat = ServerRequest.getInstance(context, null);
                // PRIORITY has no setPackage, so receivers in other packages can get it. It
                // carries the spid and this client's local id as clid, the same keys onPokeClient
                // reads.
                Intent intent = new Intent();
                intent.setAction("com.calldorado.android.intent.PRIORITY");
                Bundle bundle = new Bundle();
                bundle.putString("spid", latestPrefs.getString("spid", spid));
                bundle.putString("clid", heartBeat.getLocalId());
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            } else {
                // Server flags are changed only in memory; a new instance reloads them from
                // XMLAttributes.
                if (cfFrom == 1) {
                    serverFlags.wic = json.getBoolean("wic");
                    serverFlags.wicInContacts = json.getBoolean("wic_in_contacts");
                    serverFlags.redial = json.getBoolean("redial");
                    serverFlags.redialInContacts = json.getBoolean("redial_in_contacts");
                    serverFlags.missedCall = json.getBoolean("missed_call");
                    serverFlags.missedCallInContacts = json.getBoolean("missed_call_in_contacts");
                    serverFlags.completedCall = json.getBoolean("completed_call");
                    serverFlags.completedCallInContacts = json.getBoolean("completed_call_in_contacts");
                } else if (cfFrom == 2 || cfFrom == 4) {
                    // Code 4 counts as a change even when every incoming value matches the current
                    // one.
                    if (cfFrom == 4) {
                        changed = true;
                    }
                    SharedPreferences.Editor settingsEditor = context.getSharedPreferences(context.getPackageName() + "settings", 0).edit();
                    // Each key is compared before it is overwritten, so changed records whether
                    // any setting differs.
                    if (settingsFlags.wic != json.getBoolean("wic")) changed = true;
                    settingsFlags.wic = json.getBoolean("wic");
                    settingsEditor.putBoolean("wic", settingsFlags.wic);
                    if (settingsFlags.wicInContacts != json.getBoolean("wic_in_contacts")) changed = true;
                    settingsFlags.wicInContacts = json.getBoolean("wic_in_contacts");
                    settingsEditor.putBoolean("wic_in_contacts", settingsFlags.wicInContacts);
                    if (settingsFlags.redial != json.getBoolean("redial")) changed = true;
                    settingsFlags.redial = json.getBoolean("redial");
                    settingsEditor.putBoolean("redial", settingsFlags.redial);
                    if (settingsFlags.redialInContacts != json.getBoolean("redial_in_contacts"))
                        changed = true;
                    settingsFlags.redialInContacts = json.getBoolean("redial_in_contacts");
                    settingsEditor.putBoolean("redial_in_contacts", settingsFlags.redialInContacts);
                    if (settingsFlags.missedCall != json.getBoolean("missed_call")) changed = true;
                    settingsFlags.missedCall = json.getBoolean("missed_call");
                    settingsEditor.putBoolean("missed_call", settingsFlags.missedCall);
                    if (settingsFlags.missedCallInContacts != json.getBoolean("missed_call_in_contacts"))
                        changed = true;
                    settingsFlags.missedCallInContacts = json.getBoolean("missed_call_in_contacts");
                    settingsEditor.putBoolean("missed_call_in_contacts", settingsFlags.missedCallInContacts);
                    if (settingsFlags.completedCall != json.getBoolean("completed_call"))
                        changed = true;
                    settingsFlags.completedCall = json.getBoolean("completed_call");
                    settingsEditor.putBoolean("completed_call", settingsFlags.completedCall);
                    if (settingsFlags.completedCallInContacts != json.getBoolean("completed_call_in_contacts"))
                        changed = true;
                    settingsFlags.completedCallInContacts = json.getBoolean("completed_call_in_contacts");
                    settingsEditor.putBoolean("completed_call_in_contacts", settingsFlags.completedCallInContacts);
                    settingsEditor.commit();
                }

                // The stored cstid wins; the value in the field is used only when none is stored.
                cstid = screenPrefs.getInt("cstid", cstid);

                // -1 means the server sent no id, so sstid is left as it is.
                if (serverCstid != -1) sstid = serverCstid;

                // a changed setting or a missing cstid moves the client id past the server's
                if (cstid == 0 || changed) {
                    // For example, sstid 7 with a changed setting gives cstid 8. sstid itself is
                    // not stored in this branch, and sendPriorityRequest reloads it from
                    // preferences, so a previously stored sstid replaces the value just taken from
                    // serverCstid.
                    cstid = sstid + 1;
                    editor.putInt("cstid", cstid);
                    editor.commit();
                    Logger.debug("ScreenConfig", "Config changed or cstid == 0 - current cstid " + cstid);
                    final ServerRequest hb = ServerRequest.getInstance(context, null);
                    final String localId = hb.getLocalId();
                    // Here the final argument is 0, not the 1 used in the cfFrom 3 branch. A
                    // priority request to this package follows.
                    hb.setClientActive(localId, -1, 0);
                    sendPriorityRequest();
                } else {
                    // Nothing changed, but the commit still stores config_from.
                    editor.commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each reported flag is server AND settings, so a feature the user turned off reads false here
     * even when the server enables it. Screen flags are not included.
     */
    public synchronized JSONObject toJson() {
        Logger.debug("ScreenConfig", "");
        JSONObject ret = new JSONObject();
        try {
            ret.put("cstid", cstid);
            ret.put("sstid", sstid);
            ret.put("spid", spid);
            ret.put("wic", serverFlags.wic & settingsFlags.wic);
            ret.put("wic_in_contacts", serverFlags.wicInContacts & settingsFlags.wicInContacts);
            ret.put("redial", serverFlags.redial & settingsFlags.redial);
            ret.put("redial_in_contacts", serverFlags.redialInContacts & settingsFlags.redialInContacts);
            ret.put("missed_call", serverFlags.missedCall & settingsFlags.missedCall);
            ret.put("missed_call_in_contacts", serverFlags.missedCallInContacts & settingsFlags.missedCallInContacts);
            ret.put("completed_call", serverFlags.completedCall & settingsFlags.completedCall);
            ret.put("completed_call_in_contacts", serverFlags.completedCallInContacts & settingsFlags.completedCallInContacts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Handles a poke carrying spid and clid extras; a missing spid becomes "localusersetup".
     */
    public synchronized void onPokeClient(Bundle extras) {
        Logger.debug("ScreenConfig", "onPokeClient __ " + context.getPackageName());
        String spid = extras.getString("spid");
        if (spid == null) spid = "localusersetup";

        SharedPreferences screenPrefs = context.getSharedPreferences("screen_config", 0);

        CalldoradoApplication app = CalldoradoApplication.getInstance(context.getApplicationContext());
        ServerRequest heartBeat = ServerRequest.getInstance(context, app.getServerSettings().getGuid());

        String clientId = extras.getString("clid");
        // a poke sent by this client itself is ignored
        if (clientId != null && heartBeat.getLocalId().equalsIgnoreCase(clientId)) return;

        // Records the poking client with the current time. clientId can be null here when the
        // extras had none.
        heartBeat.updateClientTable(clientId, System.currentTimeMillis(), 1, 1);
        // The stored spid replaces the field. When none is stored, the incoming spid is used
        // instead, so the two compare equal and no request is sent.
        this.spid = screenPrefs.getString("spid", spid);
        Logger.debug("ScreenConfig", "onPokeClient - existing spid = " + this.spid);
        // The comparison ignores case. A differing spid triggers at most one priority request
        // until resetPriorityRequested is called.
        if (!spid.equalsIgnoreCase(this.spid)) {
            Logger.debug("ScreenConfig", "onPokeClient - new spid = " + spid + " : priorityRequested = " + priorityRequested);
            if (!priorityRequested) {
                priorityRequested = true;
                Logger.debug("ScreenConfig", "Not requested");

                sendPriorityRequest();
            } else {
                Logger.debug("ScreenConfig", "Requested already");
            }
        }
    }

    /**
     * Reloads cstid, sstid and spid from screen_config, keeping the current values when a key is
     * missing, then broadcasts PRIORITYREQUEST limited to this app by setPackage. The intent
     * carries no extras; the reload only updates this object's fields and the log line.
     */
    public synchronized void sendPriorityRequest() {
        SharedPreferences screenPrefs = context.getSharedPreferences("screen_config", 0);
        cstid = screenPrefs.getInt("cstid", cstid);
        sstid = screenPrefs.getInt("sstid", sstid);
        spid = screenPrefs.getString("spid", spid);

        Logger.debug("ScreenConfig", "cstid = " + cstid + "sstid = " + sstid + "spid = " + spid);

        Intent intent = new Intent();
        intent.setAction("com.calldorado.android.intent.PRIORITYREQUEST");
        Logger.debug("ScreenConfig", "sendPriorityRequest __ " + context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Matches the key against the eight names, ignoring case. A feature counts as enabled only
     * when both its screen flag and its settings flag are on. An unknown key gives false, and a
     * null key throws NullPointerException.
     */
    public synchronized boolean isKeyEnabled(String key) {
        Logger.debug("ScreenConfig", "key = " + key);
        return key.equalsIgnoreCase("wic") ?
                screenFlags.wic & settingsFlags.wic
                : key.equalsIgnoreCase("wic_in_contacts") ?
                screenFlags.wicInContacts & settingsFlags.wicInContacts
                : key.equalsIgnoreCase("redial") ?
                screenFlags.redial & settingsFlags.redial
                : key.equalsIgnoreCase("redial_in_contacts") ?
                screenFlags.redialInContacts & settingsFlags.redialInContacts
                : key.equalsIgnoreCase("missed_call") ?
                screenFlags.missedCall & settingsFlags.missedCall
                : key.equalsIgnoreCase("missed_call_in_contacts") ?
                screenFlags.missedCallInContacts & settingsFlags.missedCallInContacts
                : key.equalsIgnoreCase("completed_call") ?
                screenFlags.completedCall & settingsFlags.completedCall
                : key.equalsIgnoreCase("completed_call_in_contacts") ?
                screenFlags.completedCallInContacts & settingsFlags.completedCallInContacts
                : false;
    }

    /**
     * Checks the screen flags only and ignores settings. This can therefore return false while
     * isKeyEnabled still returns false for every key.
     */
    public synchronized boolean allFlagsOff() {
        return (!screenFlags.wic
                && !screenFlags.wicInContacts
                && !screenFlags.redial
                && !screenFlags.redialInContacts
                && !screenFlags.missedCall
                && !screenFlags.missedCallInContacts
                && !screenFlags.completedCall
                && !screenFlags.completedCallInContacts);
    }

    /**
     * Returns the spid held in memory, which onPokeClient and sendPriorityRequest refresh from
     * preferences.
     */
    public String getSpid() {
        Logger.debug("ScreenConfig", "");
        return this.spid;
    }

    /**
     * Returns sstid as last set by the constructor, updateFromServer or sendPriorityRequest.
     */
    public int getSstid() {
        Logger.debug("ScreenConfig", "");
        return this.sstid;
    }

    /**
     * Returns cstid, which updateFromServer and sendPriorityRequest refresh from preferences.
     */
    public int getCstid() {
        Logger.debug("ScreenConfig", "");
        return this.cstid;
    }

    /**
     * Re-arms onPokeClient so a later spid mismatch sends another priority request.
     */
    public void resetPriorityRequested() {
        priorityRequested = false;
    }
}
