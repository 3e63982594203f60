/*
 * Handles the HEARTBEAT action while the handler is active by passing the intent's extras to the
 * ServerRequest heartbeat response for the current guid. Any other action, and also a heartbeat
 * received while inactive, goes to the next handler instead.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import d.ServerRequest;

/**
 * 
 * Responsible for the following events: HEARTBEAT
 * 
 */
public class HeartbeatIntentHandler extends IntentHandlerBase
{
    private static final String TAG = HeartbeatIntentHandler.class.getSimpleName();

    /**
     * Constructor
     */
    public HeartbeatIntentHandler(Context context)
    {
        super(context);
    }

    @Override
    public void handle(Intent anIntent)
    {
        final String action = anIntent.getAction();
        if(action.equals("com.calldorado.android.intent.HEARTBEAT") && active)
        {
            Logger.debug(TAG, " processing intent ...");

            this.intent = anIntent;

            Logger.debug(TAG, "processHeartBeatResponse this.clid = " + app.getServerSettings().getGuid() + " from clid = " + intent.getStringExtra("clid"));

            // A guid of "0" is the value createBundle treats as unset and replaces with the
            // initial guid; here it means the heartbeat is accepted but not passed to
            // ServerRequest.
            if(!app.getServerSettings().getGuid().equalsIgnoreCase("0")){
                Logger.debug(TAG, "mUseDemoServer = " + app.isDemoServerEnabled());
                ServerRequest.getInstance(context,app.getServerSettings().getGuid()).onHeartBeatResponse(context, intent.getExtras());
            }
        }
        else if(next != null)
        {
            next.handle(anIntent);
        }
    }
}
