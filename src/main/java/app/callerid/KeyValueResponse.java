package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Key value response.
 */
public final class KeyValueResponse implements Serializable {

   private static final long serialVersionUID = 8740479946760875643L;
   private String returnCode = null;

   private String version = null;

   // keys and values alternate
   private List<String> entries = new ArrayList<>();

   /**
    * Gets version.
    *
    * @return the version
    */
   public String getVersion() {
      return version;
   }

   /**
    * Gets entries.
    *
    * @return the entries
    */
   public List<String> getEntries() {
      return entries;
   }

   /**
    * From json key value response.
    *
    * @param object the object
    * @return the key value response
    */
   public static KeyValueResponse fromJson(JSONObject object) {
      // Missing keys leave the field null or the list empty rather than failing, so a partial
      // response still yields an object.
      KeyValueResponse out = new KeyValueResponse();

      try {
         out.returnCode = object.getString("ret");
      } catch (JSONException e) {
      }
      try {
         out.version = object.getString("version");
      } catch (JSONException e) {
      }

      try {
         // The data string is "k1=v1;k2=v2". A pair without "=" is skipped, and anything after a
         // second "=" in a pair is dropped, so "a=b=c" stores only "a" and "b".
         String[] pairs = object.getString("data").split(";");
         for (String s : pairs) {
            String[] pair = s.split("=");
            if (pair.length < 2) {
               continue;
            }
            // Keys and values are appended together, which keeps the list at an even length.
            out.entries.add(pair[0]);
            out.entries.add(pair[1]);
         }
      } catch (JSONException e) {
      }

      return out;
   }

   /**
    * To json jSON object.
    *
    * @param obj the obj
    * @return the jSON object
    */
   public static JSONObject toJson(KeyValueResponse obj) {
      if (obj == null) return null;

      JSONObject object = new JSONObject();

      try {
         object.put("ret", obj.returnCode);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try {
         object.put("version", obj.getVersion());
      } catch (JSONException e) {
         e.printStackTrace();
      }

      List<String> list = obj.getEntries();
      String out = "";
      // This relies on the list having even length; an odd length makes get(i + 1) throw on the
      // last key.
      for (int i = 0; i <= list.size() - 1; i += 2) {
         if (i != 0) {
            out += ";";
         }
         // Entries are written back as "k=v" joined by ";", the same form fromJson parses.
         out += list.get(i) + "=" + list.get(i + 1);
      }

      try {
         object.put("data", out);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return object;
   }

}
