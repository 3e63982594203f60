package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server-address reply: the id of the list and the base URLs of the servers to use, in order.
 */
public final class AppConfigUpdate implements Serializable {

   private static final long serialVersionUID = 1L;
   private String id;
   private String ret;
   private ArrayList<String> addresses;

   public AppConfigUpdate(String id, String ret, ArrayList<String> addresses) {
      this.id = id;
      this.ret = ret;
      this.addresses = addresses;
   }

   public String getId() {
      return id;
   }

   /**
    * Returns the internal list itself, not a copy, so a caller's change alters this object.
    */
   public List<String> getAddresses() {
      return addresses;
   }

   /**
    * "id" and "addresses" are required; a missing key or a non-string entry throws JSONException.
    * A missing "ret" becomes "0". Address order is kept.
    */
   public static AppConfigUpdate fromJson(JSONObject object) throws JSONException {
      ArrayList<String> addresses = new ArrayList<>();
      JSONArray array = object.getJSONArray("addresses");
      for (int i = 0; i < array.length(); i++) {
         addresses.add(array.getString(i));
      }
      return new AppConfigUpdate(object.getString("id"), object.optString("ret", "0"), addresses);
   }

   /**
    * Writes the keys fromJson reads, so the result reads back. A JSONException is only printed,
    * and the object is returned as far as it was filled.
    */
   public static JSONObject toJson(AppConfigUpdate update) {
      JSONObject object = new JSONObject();
      try {
         object.put("id", update.id);
         object.put("ret", update.ret);
         object.put("addresses", new JSONArray(update.addresses));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return object;
   }
}
