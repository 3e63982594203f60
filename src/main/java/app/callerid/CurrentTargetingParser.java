package app.callerid;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The targeting-current reply, kept as the server sent it.
 */
public final class CurrentTargetingParser implements Serializable {

   private static final long serialVersionUID = 1L;
   private final String json;

   private CurrentTargetingParser(String json) {
      this.json = json;
   }

   /**
    * Keeps only the reply's JSON text, so the object serializes as one string and toString hands
    * that text back.
    */
   public static CurrentTargetingParser fromJson(JSONObject object) {
      return new CurrentTargetingParser(object.toString());
   }

   @Override
   public String toString() {
      return json;
   }
}
