/*
 * Handles the boot-completed broadcast as one link in a chain of intent handlers. When the handler
 * is active, it gets the server request instance for the stored guid and schedules the stats
 * receiver. Any other action, or an inactive handler, is passed to the next handler if there is
 * one.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

import com.calldorado.analytics.CalldoradoStatsReceiver;
import d.ServerRequest;

/**
 * Handler class for Boot Intent.
 */
public class BootIntentHandler extends IntentHandlerBase {

    private static final String LOG_TAG = BootIntentHandler.class.getName();

    public BootIntentHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {
        if (intent.getAction().equals(
                "android.intent.action.BOOT_COMPLETED")
                && active) {

            Logger.debug(LOG_TAG, " processing intent ...");

            this.intent = intent;

            ServerRequest.getInstance(context, app.getServerSettings().getGuid());

            CalldoradoStatsReceiver.schedule(context);

        } else {
            if (next != null) {
                next.handle(intent);
            }
        }


    }

}
