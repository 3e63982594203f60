package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sku reply: the id of the list and the product ids that the billing check looks for.
 */
public final class BillingInfo implements Serializable {

   private static final long serialVersionUID = 1L;
   private String id;
   private ArrayList<String> list = new ArrayList<>();

   public String getId() {
      return id;
   }

   /**
    * The live list, not a copy.
    */
   public List<String> getList() {
      return list;
   }

   /**
    * "id" and "list" are required; a missing key or a non-string entry throws JSONException. An
    * empty array gives an empty list.
    */
   public static BillingInfo fromJson(JSONObject object) throws JSONException {
      BillingInfo out = new BillingInfo();
      out.id = object.getString("id");
      JSONArray array = object.getJSONArray("list");
      for (int i = 0; i < array.length(); i++) {
         out.list.add(array.getString(i));
      }
      return out;
   }

   /**
    * Writes the keys fromJson reads. A JSONException is only printed, and the object is returned
    * as far as it was filled.
    */
   public static JSONObject toJson(BillingInfo info) {
      JSONObject object = new JSONObject();
      try {
         object.put("id", info.id);
         object.put("list", new JSONArray(info.list));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return object;
   }
}
