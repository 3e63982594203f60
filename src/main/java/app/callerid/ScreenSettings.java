/*
 * Holds on/off flags for eight call screens plus an spid, read from a server reply and written
 * back out as flat JSON. parse starts from the defaults (spid "0", every flag false). It
 * overwrites only what it reads before the first JSONException, which it swallows. toJson writes
 * all nine values under its own key names. The class is Serializable, so instances can be stored
 * and restored.
 */
package app.callerid;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper for the per-screen display settings
 */
public final class ScreenSettings implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -783147129602183110L;

    private String spid = "0";

    private boolean wic = false;
    private boolean wicInContact = false;
    private boolean redial = false;
    private boolean redialInContact = false;
    private boolean missedCall = false;
    private boolean missedCallInContact = false;
    private boolean completedCall = false;
    private boolean completedCallInContact = false;

    /**
     * Parse JSON and build a ScreenSettings object
     *
     * @param json JSON Object
     * @return parsed ScreenSettings
     */
    public static ScreenSettings parse(final JSONObject json) {
        final ScreenSettings ret = new ScreenSettings();

        try {
            // Read before the screen array, so a reply without spid leaves spid at "0" and every
            // flag false.
            ret.spid = json.getString("spid");

            // A "screen" that is not an array throws JSONException, handled below.
            final JSONArray screenArray = json.getJSONArray("screen");

            for (int i = 0; i < screenArray.length(); i++) {
                final JSONObject screenJsonObj = screenArray.getJSONObject(i);

                // Names match case-insensitively. An unknown name is skipped, and when a name
                // repeats, the later entry wins. An entry with no name, or whose active value
                // cannot be read as a boolean, throws and stops the loop, keeping the flags set by
                // earlier entries. With a valid wic entry first and a bad second entry, only wic
                // is set.
                if (screenJsonObj.getString("name").equalsIgnoreCase("wic")) {
                    ret.wic = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("wic-in-contact")) {
                    ret.wicInContact = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("redial")) {
                    ret.redial = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("redial-in-contact")) {
                    ret.redialInContact = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("missed-call")) {
                    ret.missedCall = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("missed-call-in-contact")) {
                    ret.missedCallInContact = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("completed-call")) {
                    ret.completedCall = screenJsonObj.getBoolean("active");
                }
                else if (screenJsonObj.getString("name").equalsIgnoreCase("completed-call-in-contact")) {
                    ret.completedCallInContact = screenJsonObj.getBoolean("active");
                }
            }
        }
        catch (final JSONException ignored) {
        }

        return ret;
    }

    /**
     * Return a JSON for a given ScreenSettings.
     *
     * @return JSON Object
     */
    public JSONObject toJson() {
        final JSONObject jObj = new JSONObject();

        try {
            // Keys here use underscores and a plural "contacts", as in wic_in_contacts, unlike the
            // hyphenated names parse reads, so this output is not in the format parse expects.
            jObj.put("spid", this.spid);
            jObj.put("wic", this.wic);
            jObj.put("wic_in_contacts", this.wicInContact);
            jObj.put("redial", this.redial);
            jObj.put("redial_in_contacts", this.redialInContact);
            jObj.put("missed_call", this.missedCall);
            jObj.put("missed_call_in_contacts", this.missedCallInContact);
            jObj.put("completed_call", this.completedCall);
            jObj.put("completed_call_in_contacts", this.completedCallInContact);
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }
}
