/*
 * Answers a PRIORITYREQUEST intent by starting CalldoradoCommunicationService with a
 * "screen_priority" request built from current client and screen state. It runs only while the
 * shared active flag is set; otherwise, as for any other action, the intent goes to the next
 * handler. The local client is first marked through setClientActive, then the heartbeat table is
 * split into parallel lists of clids and their first values. The eight feature flags plus cstid,
 * sstid and spid come from ScreenConfig's JSON, and if any of these reads fails the service is not
 * started.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.service.CalldoradoCommunicationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import d.ServerRequest;

public class PriorityRequestHandler extends IntentHandlerBase {
    private static final String TAG = PriorityRequestHandler.class.getName();

    public PriorityRequestHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {
        // Because of the active check, an inactive handler forwards a PRIORITYREQUEST to next
        // instead of dropping it.
        if (intent.getAction()
                .equals("com.calldorado.android.intent.PRIORITYREQUEST") && active) {
            Logger.debug(TAG,
                    " processing intent ...");
            this.intent = intent;
            Intent serviceIntent = new Intent(context,
                    CalldoradoCommunicationService.class);
            serviceIntent.putExtras(createBundle("screen_priority"));

            ScreenConfig screenConfig = ScreenConfig
                    .getInstance(context);

            ServerRequest serverRequest = ServerRequest.getInstance(context, null);
            // setClientActive is called before the heartbeat table is read below.
            serverRequest.setClientActive(serverRequest.getLocalId(), -1L, 0);
            HashMap<String, Integer[]> heartBeatTable = serverRequest
                    .getHeartBeatTable();
            ArrayList<Integer> activeList = new ArrayList<Integer>();
            ArrayList<String> clidList = new ArrayList<String>();
            // Both lists are filled in one pass, so index i of clid_list matches index i of
            // clid_active. Example: entries a→[1,…] and b→[0,…] give names [a, b] and active [1,
            // 0] in the map's iteration order.
            for (Map.Entry<String, Integer[]> entry : heartBeatTable.entrySet()) {
                activeList.add(entry.getValue()[0]);
                clidList.add(entry.getKey());
            }
            String[] clidListNames = clidList.toArray(new String[clidList
                    .size()]);
            // A missing key makes getBoolean, getInt or getString throw JSONException; the stack
            // trace is printed and startService is skipped.
            try {
                JSONObject json = screenConfig.toJson();

                Logger.debug(TAG, json.toString());

                serviceIntent.putExtra("clid", serverRequest.getLocalId());
                serviceIntent.putExtra("clid_list", clidListNames);
                serviceIntent.putExtra("clid_active", activeList);

                serviceIntent.putExtra("completed_call_enabled",
                        json.getBoolean("completed_call"));
                serviceIntent.putExtra("completed_call_in_contacts_enabled",
                        json.getBoolean("completed_call_in_contacts"));
                serviceIntent.putExtra("missed_call_enabled",
                        json.getBoolean("missed_call"));
                serviceIntent.putExtra("missed_call_in_contacts_enabled",
                        json.getBoolean("missed_call_in_contacts"));
                serviceIntent.putExtra("redial_enabled",
                        json.getBoolean("redial"));
                serviceIntent.putExtra("redial_in_contacts_enabled",
                        json.getBoolean("redial_in_contacts"));
                serviceIntent.putExtra("wic_enabled",
                        json.getBoolean("wic"));
                serviceIntent.putExtra("wic_in_contacts_enabled",
                        json.getBoolean("wic_in_contacts"));

                serviceIntent.putExtra("cstid", json.getInt("cstid"));
                serviceIntent.putExtra("sstid", json.getInt("sstid"));
                serviceIntent.putExtra("spid", json.getString("spid"));
                context.startService(serviceIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (next != null) {
            next.handle(intent);
        }
    }

}
