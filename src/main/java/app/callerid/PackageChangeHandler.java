/*
 * Handles package added or removed broadcasts in a chain of intent handlers. When active, it asks
 * ServerRequest to force a client table update for this app's GUID. Any other intent goes to the
 * next handler, if one is set.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import d.ServerRequest;

public class PackageChangeHandler extends IntentHandlerBase {

    private static final String logTag = PackageChangeHandler.class.getName();

    public PackageChangeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {
        if ((intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")
                || intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) && active == true) {
            Logger.debug(logTag, " processing intent ...");
            this.intent = intent;

            // Force a client table update
            ServerRequest serverRequest = ServerRequest.getInstance(this.context,
                    app.getServerSettings().getGuid());
            // The update is only requested here; the handler does not wait for it.
            serverRequest.forceUpdateClientTable(true);
        } else {
            // Push to next in line
            if (next != null) {
                next.handle(intent);
            }
        }
    }
}
