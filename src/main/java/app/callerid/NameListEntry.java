package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Name list entry.
 */
public final class NameListEntry implements Serializable {

   private String name = null;

   private String version = null;

   private String type = null;

   private String targetingKey = null;
   private String targetingValue = null;
   private List<String> data = new ArrayList<>();

   /**
    * Gets targeting key.
    *
    * @return the targeting key
    */
   public String getTargetingKey() {
      return targetingKey;
   }

   /**
    * Gets targeting value.
    *
    * @return the targeting value
    */
   public String getTargetingValue() {
      return targetingValue;
   }

   /**
    * Gets data.
    *
    * @return the data
    */
   public List<String> getData() {
      return data;
   }

   /**
    * Gets name.
    *
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * Gets version.
    *
    * @return the version
    */
   public String getVersion() {
      return version;
   }

   /**
    * Gets type.
    *
    * @return the type
    */
   public String getType() {
      return type;
   }

   /**
    * From json name list entry.
    *
    * @param object the object
    * @return the name list entry
    */
   protected static NameListEntry fromJson(JSONObject object) {
      NameListEntry out = new NameListEntry();

      try {
         // Each field is read on its own, so one missing key leaves only that field null.
         out.name = object.getString("name");
      } catch (JSONException e) {
      }
      try {
         out.targetingKey = object.getString("targeting_key");
      } catch (JSONException e) {
      }
      try {
         out.targetingValue = object.getString("targeting_value");
      } catch (JSONException e) {
      }
      try {
         JSONArray dataArray = object.getJSONArray("data");
         int i = 0;
         // Reading stops at the first null element or past the end, since isNull is true for an
         // index out of range. Elements after an embedded null are dropped.
         while (!(dataArray.isNull(i))) {
            out.data.add(dataArray.getString(i));
            i++;
         }
      } catch (JSONException e) {
      }
      try {
         out.version = object.getString("version");
      } catch (JSONException e) {
      }
      try {
         out.type = object.getString("type");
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
   public static JSONObject toJson(NameListEntry obj) {
      if (obj == null) return null;

      JSONObject object = new JSONObject();

      try {
         object.put("name", obj.getName());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try {
         object.put("targeting_key", obj.getTargetingKey());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try {
         object.put("targeting_value", obj.getTargetingValue());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // The list is always written, even when empty, so fromJson gets back an empty list.
      JSONArray tmpArray = new JSONArray();
      for (String s : obj.getData()) {
         tmpArray.put(s);
      }
      try {
         object.put("data", tmpArray);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try {
         object.put("version", obj.getVersion());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      try {
         object.put("type", obj.getType());
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return object;
   }
}
