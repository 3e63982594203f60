/*
 * Handles the demo-server broadcast in the handler chain and passes other actions to the next
 * handler. It relays the intent's reply extra to the communication service. When the requested
 * reply was the enable command, it stores the demo flag, resets guid and server id to "0", turns
 * the heartbeat flag off and broadcasts an init intent to this package, so initialization runs
 * again with the new flag.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calldorado.android.service.CalldoradoCommunicationService;

/**
 * Handler class for DemoServer Intent.
 */
public class DemoServerIntentHandler extends IntentHandlerBase {

    private static final String LOG_TAG = DemoServerIntentHandler.class.getName();

    public DemoServerIntentHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {
        if (intent.getAction().equals(
                "com.calldorado.android.intent.DEMO_SERVER")) {

            Logger.debug(LOG_TAG, " processing intent ...");

            this.intent = intent;

            // The reqReply extra must be present, because a missing one makes equals throw on
            // null, both here and at the enable check below.
            if (this.intent.getStringExtra("reqReply").equals("com.calldorado.android.intent.SEARCH")) {
                // clear previous search result
                app.getServerSettings().setServerSearch(null);
            }

            Intent communicationIntent = new Intent(context, CalldoradoCommunicationService.class);
            communicationIntent.putExtras(createBundle("replyDemoServer"));
            communicationIntent.putExtra("reply", this.intent.getStringExtra("reply"));

            context.startService(communicationIntent);

            if (this.intent.getStringExtra("reqReply").equals("sendEnableDemoServer")) {

                app.setDemoServerEnabled(this.intent.getBooleanExtra("mUseDemoServer", false));
                app.getServerSettings().setGuid("0");
                app.getServerSettings().setServerId("0");
                SharedPreferences prefs = context.getSharedPreferences("calldorado", 0);
                SharedPreferences.Editor editor = prefs.edit();
                // Clearing this flag lets the next init send a heartbeat again for the reset ids,
                // since the init handler only forces one while the flag is false.
                editor.putBoolean("isHeartBeatActivated", false);
                editor.commit();

                Intent initIntent = new Intent();
                initIntent.putExtra("DemoServerEnabled", app.isDemoServerEnabled());
                initIntent.setAction("com.calldorado.android.intent.INIT");
                initIntent.setPackage(context.getPackageName());
                context.sendBroadcast(initIntent);
            }


        } else {
            if (next != null) {
                next.handle(intent);
            }
        }

    }

}
