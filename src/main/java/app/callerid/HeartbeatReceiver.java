/*
 * Handles the heartbeat-pulse intent as one link in a chain of intent handlers, passing any other
 * action, or any intent while this handler is inactive, on to next if there is one. For a pulse,
 * when the stored guid is not "0", it checks whether ServerRequest already holds a server response
 * for its local id. If not, it asks ScreenConfig to refresh itself from the server and marks the
 * extras, then hands the extras to ServerRequest.onHeartBeatPulse.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import d.ServerRequest;

public class HeartbeatReceiver extends IntentHandlerBase {

    private static final String TAG = HeartbeatReceiver.class.getSimpleName();

    public HeartbeatReceiver(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {
        if (!intent.getAction().equals("com.calldorado.android.intent.HEARTBEAT_PULSE") || !active) {
            if (next != null) {
                next.handle(intent);
            }
            return;
        }

        Logger.debug(TAG, " processing intent ...");

        // Stored in the inherited intent field before any further work.
        this.intent = intent;

        intent.getExtras();
        Bundle extras = intent.getExtras();
        if (!app.getServerSettings().getGuid().equalsIgnoreCase("0"))
        {
            ServerRequest request = ServerRequest.getInstance(context, app.getServerSettings().getGuid());

            if (!request.hasServerResponse(request.getLocalId())) {
                Logger.debug(TAG, "Missing ScreenConfig server response for CLID = " + request.getLocalId());
                ScreenConfig screenConfig = ScreenConfig.getInstance(context);
                screenConfig.updateFromServer(screenConfig.toJson(), 2, app.getServerSettings().getCstid());

                // The flag is written into the same extras bundle handed to onHeartBeatPulse, so
                // the request side can tell that the server was just contacted.
                extras.putBoolean("contactedServerAlready", true);
            }

            request.onHeartBeatPulse(extras);
        }
    }

}
