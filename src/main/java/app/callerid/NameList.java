package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Name list.
 */
public final class NameList implements Serializable {

   private static final long serialVersionUID = 2374141780621076330L;
   private ArrayList<NameListEntry> entries = new ArrayList<>();

   /**
    * Gets entries.
    *
    * @return the entries
    */
   public ArrayList<NameListEntry> getEntries() {
      return entries;
   }

   /**
    * From json name list.
    *
    * @param object the object
    * @return the name list
    */
   public static NameList fromJson(JSONObject object) {

      NameList out = new NameList();

      try {
         // One malformed element stops the loop, so entries parsed before it are kept and the rest
         // are lost.
         JSONArray entryArray = object.getJSONArray("namelist");
         for (int i = 0; i < entryArray.length(); i++) {
            // Each element must be a JSON object; the entry parser tolerates missing keys inside
            // it.
            out.entries.add(NameListEntry.fromJson(entryArray.getJSONObject(i)));
         }
      } catch (JSONException ignore) {
      }

      return out;
   }

   /**
    * To json jSON object.
    *
    * @param obj the obj
    * @return the jSON object
    */
   public static JSONObject toJson(NameList obj) {
      if (obj == null) return null;

      JSONObject object = new JSONObject();

      JSONArray tmpArray = new JSONArray();
      for (NameListEntry s : obj.getEntries()) {
         // A null entry in the list is written as a null array element.
         tmpArray.put(NameListEntry.toJson(s));
      }

      try {
         object.put("namelist", tmpArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return object;
   }

}
