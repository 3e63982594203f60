package app.callerid;

/**
 * Debug output of the request and reply codec, through the Logger.
 */
public class DebugLog {

    /**
     * Forwards tag and message unchanged to Logger.debug.
     */
    public static void log(String tag, String message) {
        Logger.debug(tag, message);
    }
}
