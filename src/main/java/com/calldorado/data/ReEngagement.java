package com.calldorado.data;

import android.graphics.Color;
import android.util.Base64;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A re-engagement entry sent by the server ("reengage" reply): a text or banner shown under the
 * after-call result that opens the host app with a deep link.
 */
public class ReEngagement implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The constant names are stored in the database and compared in SQL.
     */
    public enum Type {
        /**
         * Type.valueOf reads the server's "type" string, so these names must also match the
         * server's spelling exactly.
         */
        STATIC_TEXT, STATIC_BANNER, DYNAMIC_TEXT, DYNAMIC_BANNER
    }

    private String id;
    private String name;
    private Type type;
    private byte[] image;
    private String deepLink;
    private String message;
    private Date startDate;
    private Date endDate;
    private String listId;
    private int buttonBackgroundColor;
    private int buttonBorderColor;
    private int buttonTextColor;
    private boolean showAppIcon;

    public ReEngagement(String id, String name, Type type, byte[] image, String deepLink, String message,
                        Date startDate, Date endDate, String listId, int buttonBackgroundColor,
                        int buttonBorderColor, int buttonTextColor, boolean showAppIcon) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.image = image;
        this.deepLink = deepLink;
        this.message = message;
        this.startDate = startDate;
        this.endDate = endDate;
        this.listId = listId;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonBorderColor = buttonBorderColor;
        this.buttonTextColor = buttonTextColor;
        this.showAppIcon = showAppIcon;
    }

    /**
     * Reads one element of the reply's "banner" array; the entry belongs to the list reid. The
     * start and end days are both included. The name is lower-cased as a host app's override of
     * it is, so that the two join.
     */
    public static ReEngagement fromJson(JSONObject json, String reid) throws JSONException {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits readable on any device. Days are read in the device's time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Color.parseColor and Base64.decode throw IllegalArgumentException on bad input, as
        // valueOf does on an unknown type. All are rethrown below as JSONException, so callers
        // handle one exception type.
        try {
            // A missing or empty image gives a null array, and hasImage is then false.
            String image = json.optString("image", "");
            // The end becomes the end day's midnight plus 86,400,000 - 1 = 86,399,999 ms, which is
            // 23:59:59.999 of that day, so the whole end day counts. A missing id, name, type,
            // start or end throws JSONException from getString.
            return new ReEngagement(json.getString("id"), json.getString("name").toLowerCase(Locale.ENGLISH),
                    Type.valueOf(json.getString("type")),
                    image.isEmpty() ? null : Base64.decode(image, Base64.DEFAULT),
                    json.optString("deeplink", ""), json.optString("message", ""),
                    day.parse(json.getString("start")),
                    new Date(day.parse(json.getString("end")).getTime() + 24L * 60 * 60 * 1000 - 1),
                    reid,
                    Color.parseColor(json.optString("button_background_color", "#e6443c")),
                    Color.parseColor(json.optString("button_border_color", "#c21f27")),
                    Color.parseColor(json.optString("button_text_color", "#ffffff")),
                    json.optBoolean("show_app_icon", false));
        } catch (ParseException | IllegalArgumentException e) {
            // The message carries the whole entry, so a rejected entry can be identified.
            throw new JSONException("Bad re-engagement " + json + ": " + e.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /**
     * A zero-length array counts as no image, the same as null.
     */
    public boolean hasImage() {
        return image != null && image.length > 0;
    }

    public byte[] getImage() {
        return image;
    }

    /**
     * The entry shows its own image.
     */
    public boolean useCustomImage() {
        return hasImage();
    }

    /**
     * The entry shows the host app's image.
     */
    public boolean useDeveloperImage() {
        // This does not depend on useCustomImage, so both can be true.
        return showAppIcon;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getMessage() {
        return message;
    }

    public String getListId() {
        return listId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public int getButtonBorderColor() {
        return buttonBorderColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public boolean isShowAppIcon() {
        return showAppIcon;
    }

    @Override
    public String toString() {
        return "ReEngagement{id='" + id + "', name='" + name + "', type=" + type + ", listId='" + listId
                + "', start=" + startDate + ", end=" + endDate + ", message='" + message + "'}";
    }
}
