package app.callerid;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Ends the ongoing call through the telecom service.
 */
public class CallEnder {

    private static CallEnder instance;
    private final Context context;

    private CallEnder(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton never holds on to an activity.
     */
    public static synchronized CallEnder getInstance(Context context) {
        if (instance == null) {
            instance = new CallEnder(context.getApplicationContext());
        }
        return instance;
    }

    /** True when a call was ended. */
    public boolean endCall() {
        // TelecomManager.endCall exists from API 28 and needs the ANSWER_PHONE_CALLS permission.
        // Without it a SecurityException reaches the caller.
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager.endCall();
    }
}
