package app.callerid;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The ad configuration that comes with the banner-priority reply, kept as the server sent it.
 */
public final class AdConfigReply implements Serializable {

   private static final long serialVersionUID = 1L;
   private final String json;

   /**
    * Keeps only the reply's JSON text, so the object serializes as one string and toString hands
    * that text back.
    */
   private AdConfigReply(String json) {
      this.json = json;
   }

   public static AdConfigReply fromJson(JSONObject object) {
      return new AdConfigReply(object.toString());
   }

   @Override
   public String toString() {
      return json;
   }
}
