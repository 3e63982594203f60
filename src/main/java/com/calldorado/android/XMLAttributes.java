package com.calldorado.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.util.Xml;

import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.data.CalldoradoXML;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import app.callerid.Logger;

/**
 * The look and the feature switches of the caller-ID screens, as the server's "xml" reply sets
 * them. The reply's data is an XML document whose root holds one element per attribute, named as
 * below, e.g. {@code <look><headerText>Caller ID</headerText><wic>false</wic></look>}.
 * Colours are "#RRGGBB" or "#AARRGGBB", images base64. Every attribute the document leaves out,
 * and every attribute before any xml arrived, has the default given here.
 */
public class XMLAttributes {

    private static final String TAG = XMLAttributes.class.getSimpleName();

    /**
     * One shared instance, made by getInstance and filled from the stored xml at once.
     */
    private static XMLAttributes instance;

    private final Context context;
    /**
     * Maps an element name to its trimmed text. Guarded by its own lock, which parse expects its
     * caller to hold.
     */
    private final Map<String, String> values = new HashMap<>();

    /**
     * Placement codes of the window during a call, as stored in the settings' window location.
     */
    public enum WicPosition {
        /**
         * These codes are what the settings store, so renumbering them changes the meaning of
         * values already saved.
         */
        TOP(0), CENTER(1), BOTTOM(2);

        private final int code;

        WicPosition(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private XMLAttributes(Context context) {
        this.context = context;
    }

    public static synchronized XMLAttributes getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the instance outlives any activity that
            // first asks for it.
            instance = new XMLAttributes(context.getApplicationContext());
            instance.load();
        }
        return instance;
    }

    /**
     * Applies the given xml (when not empty), then the one stored from the server.
     */
    public void initialize(Context context, String xml) {
        // Clearing drops every earlier value, so keys in neither document fall back to their
        // defaults.
        synchronized (values) {
            values.clear();
            parse(xml);
        }
        // The stored document is applied after the given one, so the stored value wins for a key
        // in both. The lock is released between the two steps, so a reader in that gap sees only
        // the given xml.
        load();
    }

    /**
     * Reads the xml that CommEndHandler stored last.
     */
    public void load() {
        // Nothing is cleared here. Keys in the stored document overwrite, and all others keep what
        // they held, so loading the same document again changes nothing.
        CalldoradoXML stored = SqliteStorage.getInstance(context).getFirstCalldoradoXML();
        if (stored != null) {
            synchronized (values) {
                parse(stored.getData());
            }
        }
    }

    private void parse(String xml) {
        // Null or blank input leaves the current values untouched.
        if (xml == null || xml.trim().isEmpty()) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String name = null;
            // A flat walk: only text that follows a start tag before any other tag is kept,
            // attributes are ignored, and a repeated name keeps its last text. Text after a
            // child's end tag is dropped because the name is reset there.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null) {
                    // Whitespace-only text is stored as empty, which text() reads as missing.
                    values.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            // Values put before the error stay, so a document broken halfway still sets its
            // earlier attributes.
            Logger.error(TAG, "xml not read: " + e.getMessage());
        }
    }

    private String text(String key, String def) {
        synchronized (values) {
            String value = values.get(key);
            return value == null || value.isEmpty() ? def : value;
        }
    }

    private boolean bool(String key, boolean def) {
        // Any text other than "true", in any case, reads as false, so a misspelt value turns a
        // default-true switch off.
        return Boolean.parseBoolean(text(key, String.valueOf(def)));
    }

    private int color(String key, String def) {
        // A value Color.parseColor cannot read throws IllegalArgumentException from the getter,
        // and the default is not used then.
        return Color.parseColor(text(key, def));
    }

    private float number(String key, float def) {
        // Text that is not a number throws NumberFormatException from the getter. The int getters
        // truncate, e.g. "12.7" gives 12.
        return Float.parseFloat(text(key, String.valueOf(def)));
    }

    private byte[] image(String key) {
        // Text that is not valid base64 throws IllegalArgumentException from the getter.
        return Base64.decode(text(key, ""), Base64.DEFAULT);
    }

    private String label() {
        // The app's label from its manifest. It is the default for appName and headerText.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // The eight screen switches

    public boolean isWicEnabled() { return bool("wic", true); }
    public boolean isWicInContactsEnabled() { return bool("wicInContacts", true); }
    public boolean isRedialEnabled() { return bool("redial", true); }
    public boolean isRedialInContactsEnabled() { return bool("redialInContacts", true); }
    public boolean isMissedCallEnabled() { return bool("missedCall", true); }
    public boolean isMissedCallInContactsEnabled() { return bool("missedCallInContacts", true); }
    public boolean isCompletedCallEnabled() { return bool("completedCall", true); }
    public boolean isCompletedCallInContactsEnabled() { return bool("completedCallInContacts", true); }

    // The window during a call

    /** Shows the window with the "searching" status while the server search runs. */
    public boolean isWicSearchTextEnabled() { return bool("wicSearchText", true); }
    /** Seconds the window stays after the caller is shown. */
    public int getWicDisplayTime() { return (int) number("wicDisplayTime", 30); }

    public String getAppName() { return text("appName", label()); }

    // Header

    public int getHeaderBackgroundColor() { return color("headerBackgroundColor", "#1565C0"); }
    public boolean showLogo() { return bool("showLogo", false); }
    public boolean useCustomLogo() { return bool("useCustomLogo", false); }
    public String getCustomLogoName() { return text("customLogoName", ""); }
    public byte[] getAppIconBytes() { return image("appIcon"); }
    public String getHeaderText() { return text("headerText", label()); }
    public int getHeaderTextColor() { return color("headerTextColor", "#FFFFFF"); }
    public int getHeaderShadowColor() { return color("headerShadowColor", "#0D47A1"); }
    public boolean showCloseButton() { return bool("showCloseButton", true); }
    public boolean useLightIcons() { return bool("useLightIcons", false); }

    // Headline and rows

    public int getHeadlineBackgroundColor() { return color("headlineBackgroundColor", "#E3F2FD"); }
    public float getHeadlineTextSize() { return number("headlineTextSize", 14); }
    public int getHeadlineTextColor() { return color("headlineTextColor", "#0D47A1"); }
    public boolean isHeadlineBold() { return bool("headlineBold", true); }
    public int getDividerColor() { return color("dividerColor", "#BDBDBD"); }
    public int getDividerHeight() { return (int) number("dividerHeight", 1); }
    public float getRatio() { return number("ratio", 1); }
    public int getBackgroundColor() { return color("backgroundColor", "#FFFFFF"); }
    /**
     * These two read the keys "strokeWidth" and "color", not names that follow the getters.
     */
    public int getListDividerWidth() { return (int) number("strokeWidth", 1); }
    public int getListDividerColor() { return color("color", "#BDBDBD"); }

    // Buttons

    public int getCallButtonColor() { return color("callButtonColor", "#FFFFFF"); }
    public int getSaveButtonColor() { return color("saveButtonColor", "#1565C0"); }
    public int getTextColor() { return color("textColor", "#212121"); }
    public int getSaveColor() { return color("saveColor", "#1565C0"); }
    public int getPrimaryButtonStartColor() { return color("primaryButtonStartColor", "#43A047"); }
    public int getPrimaryButtonEndColor() { return color("primaryButtonEndColor", "#2E7D32"); }
    public int getPrimaryButtonPressedStartColor() { return color("primaryButtonPressedStartColor", "#1B5E20"); }
    public int getPrimaryButtonPressedEndColor() { return color("primaryButtonPressedEndColor", "#1B5E20"); }
    public int getPrimaryButtonStrokeColor() { return color("primaryButtonStrokeColor", "#1B5E20"); }
    public float getPrimaryButtonCornerRadius() { return number("primaryButtonCornerRadius", 4); }
    public int getSecondaryButtonStartColor() { return color("secondaryButtonStartColor", "#FFFFFF"); }
    public int getSecondaryButtonEndColor() { return color("secondaryButtonEndColor", "#EEEEEE"); }
    public int getSecondaryButtonPressedStartColor() { return color("secondaryButtonPressedStartColor", "#BBDEFB"); }
    public int getSecondaryButtonPressedEndColor() { return color("secondaryButtonPressedEndColor", "#BBDEFB"); }
    public int getSecondaryButtonStrokeColor() { return color("secondaryButtonStrokeColor", "#1565C0"); }
    public float getSecondaryButtonCornerRadius() { return number("secondaryButtonCornerRadius", 4); }
    public int getDualLayerBackColor() { return color("dualLayerBackColor", "#1B5E20"); }
    public int getDualLayerFrontColor() { return color("dualLayerFrontColor", "#C8E6C9"); }
    public float getDualLayerCornerRadius() { return number("dualLayerCornerRadius", 6); }
    public int getTripleLayerBackColor() { return color("tripleLayerBackColor", "#0D47A1"); }
    public int getTripleLayerMiddleColor() { return color("tripleLayerMiddleColor", "#FFFFFF"); }
    public int getTripleLayerFrontColor() { return color("tripleLayerFrontColor", "#E3F2FD"); }
    public float getTripleLayerCornerRadius() { return number("tripleLayerCornerRadius", 6); }

    // Re-engagement strip

    public byte[] getDeveloperImage() { return image("developerImage"); }
    public boolean useDrawableImage() { return bool("useDrawableImage", false); }
    public String getDrawableImageName() { return text("drawableImageName", ""); }
    public float getButtonTextSize() { return number("buttonTextSize", 11); }
    public float getButtonCornerRadius() { return number("buttonCornerRadius", 4); }
}
