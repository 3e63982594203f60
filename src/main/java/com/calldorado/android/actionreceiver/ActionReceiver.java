package com.calldorado.android.actionreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.callerid.BootIntentHandler;
import app.callerid.CallStateReceiver;
import app.callerid.CommEndHandler;
import app.callerid.ConfigIntentHandler;
import app.callerid.DemoServerIntentHandler;
import app.callerid.HeartbeatIntentHandler;
import app.callerid.HeartbeatReceiver;
import app.callerid.InitIntentHandler;
import app.callerid.IntentHandlerBase;
import app.callerid.PackageChangeHandler;
import app.callerid.PremiumIntentHandler;
import app.callerid.PriorityIntentHandler;
import app.callerid.PriorityRequestHandler;
import app.callerid.RatingIntentHandler;
import app.callerid.SearchIntentHandler;
import app.callerid.SpamAddHandler;

/**
 * The one receiver of the caller-ID part. Each broadcast gets a new chain of the intent handlers
 * (each takes its state when it is made) and goes to its head; a handler that does not take the
 * action passes it on, and the end of the chain drops it. MAKE_CALL, sent by a result row's Call
 * button, goes to the dialer.
 */
public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        // MAKE_CALL is answered before the chain is built, so no handler ever sees it.
        if (intent.getAction().equals("com.calldorado.android.intent.MAKE_CALL")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // NEW_TASK is needed to start an activity from a non-activity context.
            appContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + intent.getStringExtra("phone")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // Handlers are offered the intent in this order, from the head, so an earlier handler sees
        // an action before any later one.
        IntentHandlerBase[] chain = {
                new CallStateReceiver(appContext),
                new CommEndHandler(appContext),
                new InitIntentHandler(appContext),
                new ConfigIntentHandler(appContext),
                new SearchIntentHandler(appContext),
                new PriorityRequestHandler(appContext),
                new PriorityIntentHandler(appContext),
                new HeartbeatReceiver(appContext),
                new HeartbeatIntentHandler(appContext),
                new PackageChangeHandler(appContext),
                new BootIntentHandler(appContext),
                new PremiumIntentHandler(appContext),
                new RatingIntentHandler(appContext),
                new SpamAddHandler(appContext),
                new DemoServerIntentHandler(appContext)
        };
        // The last handler gets no next, which is where the chain ends.
        for (int i = 0; i + 1 < chain.length; i++) {
            chain[i].setNext(chain[i + 1]);
        }
        chain[0].handle(intent);
    }
}
