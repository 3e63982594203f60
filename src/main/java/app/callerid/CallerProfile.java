/*
 * Holds a caller's name and a list of profile strings, and converts them to and from org.json
 * objects, tolerating absent keys when reading.
 */
package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallerProfile implements Serializable {

    String name = null;
    ArrayList<String> profiles = new ArrayList<String>();

    protected static CallerProfile fromJson(JSONObject json) {
        CallerProfile profile = new CallerProfile();

        // The name and the profiles are read in separate try blocks, so a missing or non-string
        // name still lets the profiles be read; the name then stays null.
        try {
            profile.name = json.getString("name");
        } catch (JSONException e) {
            // No name
        }

        try {
            JSONArray profilesArray = json.getJSONArray("profiles");
            // If reading entry i throws, entries 0 to i-1 stay in the list and the remaining
            // entries are skipped.
            for (int i = 0; i < profilesArray.length(); i++) {
                profile.profiles.add(profilesArray.getString(i));
            }
        } catch (JSONException e) {
            // No profiles
        }

        return profile;
    }

    public static JSONObject toJson(CallerProfile callerProfile) {
        // A null profile gives null, not an empty object.
        if (callerProfile == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("name", callerProfile.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        for (String p : callerProfile.getProfiles()) {
            jsonArray.put(p);
        }

        try {
            json.put("profiles", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the field itself, so items a caller adds change this profile and what toJson writes.
     */
    public ArrayList<String> getProfiles() {
        return profiles;
    }
}
