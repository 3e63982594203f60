package app.callerid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClidListJson {
    /**
     * Parse JSON and build a clid list
     *
     * @param json Json
     * @return parsed clid list
     */
    public static ArrayList<String> parseClidList(final JSONObject json) {
        final ArrayList<String> clidList = new ArrayList<>();

        try {
            final JSONArray jClidList = json.getJSONArray("clidList");

            for (int i = 0; i < jClidList.length(); i++) {
                // A failing element ends the loop, and the elements read before it are still
                // returned.
                clidList.add(jClidList.getString(i));
            }
        }
        catch (final JSONException e) {
            // Nothing to handle here
        }

        return clidList;
    }

    /**
     * Returns a JSON for a given ClidList.
     *
     * @param clidList CallerIdList
     * @return ClidList as JSON {"clidList":[...]}, or null for a null list
     */
    public static JSONObject clidListToJson(final ArrayList<String> clidList) {
        if (clidList == null) {
            return null;
        }

        final JSONObject jsonClidList = new JSONObject();
        final JSONArray jClidList = new JSONArray();

        for (final String extId : clidList) {
            jClidList.put(extId);
        }

        try {
            jsonClidList.put("clidList", jClidList);
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }

        return jsonClidList;
    }
}
