/*
 * Handles the priority broadcast in a chain of intent handlers: when the action matches and the
 * handler is active it updates the screen configuration, otherwise it passes the intent to the
 * next handler if one is set. The update happens only when the server settings GUID is not "0",
 * compared without regard to case.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PriorityIntentHandler extends IntentHandlerBase {

    private static final String TAG = PriorityIntentHandler.class.getName();



    public PriorityIntentHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {

        if (intent.getAction().equals("com.calldorado.android.intent.PRIORITY") && active) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            Bundle bundle = intent.getExtras();
            Logger.debug("ScreenConfig", " bundle = " + bundle.toString());
            Logger.debug(TAG, "processPriorityLocal CLID = " + app.getServerSettings().getGuid());
            if (!app.getServerSettings().getGuid().equalsIgnoreCase("0")) {
                ScreenConfig screenConfig = ScreenConfig.getInstance(context);
                // Without a "clid" extra, eight boolean screen flags from the bundle are written
                // over the current configuration's JSON; a flag missing from the bundle reads as
                // false.
                if (bundle.getString("clid") == null) {
                    JSONObject jsonObject = screenConfig.toJson();
                    try {
                        jsonObject.put("wic", bundle.getBoolean("wic"));
                        jsonObject.put("wic_in_contacts", bundle.getBoolean("wic_in_contacts"));
                        jsonObject.put("redial", bundle.getBoolean("redial"));
                        jsonObject.put("redial_in_contacts", bundle.getBoolean("redial_in_contacts"));
                        jsonObject.put("missed_call", bundle.getBoolean("missed_call"));
                        jsonObject.put("missed_call_in_contacts", bundle.getBoolean("missed_call_in_contacts"));
                        jsonObject.put("completed_call", bundle.getBoolean("completed_call"));
                        jsonObject.put("completed_call_in_contacts", bundle.getBoolean("completed_call_in_contacts"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Applied even when a put failed part way, in which case the flags put before
                    // the failure are already in the object.
                    screenConfig.updateFromServer(jsonObject, 2, -1);
                } else {
                    Logger.debug("ScreenConfig", "client id != null, poke clients");
                    // With a "clid" extra the whole bundle goes to the poke path instead.
                    screenConfig.onPokeClient(bundle);
                }
            }
        } else if (next != null) {
            next.handle(intent);
        }
    }
}
