package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calldorado.android.GoogleSyncService;
import com.calldorado.android.XMLAttributes;
import d.ServerRequest;

/**
 * Handler class for Init Intent.
 * Prepares the app to work with the SDK
 */
public class InitIntentHandler extends IntentHandlerBase {

    private static final String LOG_TAG = InitIntentHandler.class.getName();
    private SharedPreferences prefs = context.getSharedPreferences(
            "calldorado", 0);

    public InitIntentHandler(Context context) {
        super(context);
        //Store the package name for future use by the SDK
        app.getServerSettings().setPackageName(context.getPackageName());
    }

    /**
     * @param intent the intent to handle
     */
    @Override
    public void handle(Intent intent) {
        // Init runs for the two explicit init intents and for power connection. A power-connected
        // event keeps the current demo-server flag.
        if (intent.getAction().equals(
                "com.calldorado.android.intent.INITSDK")
                || intent.getAction().equals(
                "com.calldorado.android.intent.INIT")
                || intent.getAction().equals(
                "android.intent.action.ACTION_POWER_CONNECTED")) {

            Logger.debug(LOG_TAG, " processing intent ...");

            this.intent = intent;

            if (this.intent.getAction().equals("com.calldorado.android.intent.INITSDK")
                    || this.intent.getAction().equals("com.calldorado.android.intent.INIT")) {

                //In case init was triggered by one of the two explicit intents
                //take over the DemoServer flag
                app.setDemoServerEnabled(
                        this.intent.getBooleanExtra("DemoServerEnabled", false));

                Logger.debug(LOG_TAG, "DemoServerEnabled: " + app.isDemoServerEnabled());
            }

            try {

                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;

                //Applications need to provide their account id in the manifest meta-data
                String accountId = metaData.getString("com.calldorado.AccountId");
                String appId = metaData.getString("com.calldorado.AppId");

                // A missing or empty account id aborts init with an exception. The app id is
                // optional and only fills the apid when none is stored yet, so a stored apid is
                // never overwritten.
                if (accountId == null || accountId.isEmpty()) {
                    throw new IllegalStateException("Missing account id --- Calldorado init failed! Please refer to the integration guide at portal.example.");
                } else {
                    app.getServerSettings().setAccountId(accountId);
                    if (appId != null) {
                        if (app.getServerSettings().getApid() == null) {
                            app.getServerSettings().setApid(appId);
                        }
                    }
                }

                XMLAttributes.getInstance(context).initialize(context, "");

                // Background sync starts only when a billing id other than "0" is stored.
                if (!app.getServerSettings().getBillingId().equals("0")) {
                    Intent googleSyncIntent = new Intent(context, GoogleSyncService.class);
                    context.startService(googleSyncIntent);
                }

                /*
                 * Force the update of the client table so we can send a heart beat
                 */
                if (active && !prefs.getBoolean("isHeartBeatActivated", false)) {
                    // The flag limits the forced client-table update to once. It stays set until
                    // DemoServerIntentHandler clears it on a server switch.
                    Logger.debug(LOG_TAG, "HEARTBEAT activated");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isHeartBeatActivated", true);
                    editor.commit();
                    ServerRequest.getInstance(context, app.getServerSettings().getGuid()).forceUpdateClientTable(true);
                    //we don't want the ClientTable to be sent at next update because we
                    //have just forced it
                    app.getServerSettings().clearRegisteredClidListChanged();
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A missing package entry is logged and rethrown as the same init failure as a
                // missing account id.
                Logger.error(LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
                throw new IllegalStateException("Missing account id --- Calldorado init failed! Meta data can´t be found in the manifest, please refer to the integration guide at portal.example.");
            }

            /*
             * Decide whether to contact the server
             */
            ScreenConfig screenConfig = ScreenConfig.getInstance(context);

            // The server is contacted on every run except the first. On the first run it is
            // contacted only when a ScreenConfig exists and its getCstid and getSstid values
            // differ.
            if (!app.getServerSettings().isFirstRun()
                    //contact the server when the client and server stamps differ
                    || (screenConfig != null && screenConfig.getCstid() != screenConfig.getSstid())
                ) {
                startCommunicationService();
            }

            // Enables the activation of the 3rd party loggers; without the extra the user's choice stays
            if (this.intent.hasExtra("EnableThirdPartyLogging")) {
                Logger.setFileLogging(this.intent.getBooleanExtra("EnableThirdPartyLogging", false));
            }
        } else {
            if (next != null) {
                next.handle(intent);
            }
        }
    }


}
