/*
 * Applies the outcome of a finished server exchange carried by a COMM_END intent; intents with any
 * other action are passed down the handler chain through next. A reply is only taken when its
 * senderGuidInit extra equals the guidInit held in the server settings. On an error string the
 * failure count goes up and any threads waiting on lock for a search are released without a
 * result. Otherwise each object in replyList is routed by its runtime type into server settings,
 * banners, targeting, screen config or the SQLite store. The shared lock, searchRequestActive and
 * threads fields tie processSearch to those waiting threads, and the stored intent lets the
 * registration branch read the request's command.
 */
package app.callerid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.calldorado.android.Banners;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.GoogleSyncService;
import com.calldorado.android.Targeting;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.actionreceiver.ActionReceiver;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.data.CalldoradoXML;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import callerid.ServerSettings;
import d.ServerRequest;

public class CommEndHandler extends IntentHandlerBase {
    private static final String TAG = CommEndHandler.class.getSimpleName();

    public CommEndHandler(Context ctx) {
        super(ctx);
    }

    @Override
    public void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.COMM_END")) {
            Logger.debug(TAG, " processing intent ...");
            // Kept in the field because handleRegistrationReply reads the request bundle's command
            // from this stored intent rather than from a parameter.
            this.intent = intent;

            String senderGuidInit = null;
            // A failed read is treated like a missing extra: senderGuidInit stays null and the
            // check below drops the intent.
            try {
                senderGuidInit = intent
                        .getStringExtra("senderGuidInit");
            } catch (Exception e) {
                Logger.debug(TAG, "No senderPid - old client");
            }

            // Replies sent for another guidInit, or with no sender id at all, are dropped before
            // any counter or setting changes.
            if (senderGuidInit == null
                    || !senderGuidInit.equals(app.getServerSettings().getGuidInit())) {
                Logger.debug(TAG, "SenderGuidInit (" + senderGuidInit + ") != Application bndi ("
                        + app.getServerSettings().getGuidInit() + "). Ignore");
                return;
            }
            // A non-null errorString alone selects the failure path; replyList is then never read.
            String error = intent.getStringExtra("errorString");
            List<?> replyList = (List<?>) intent
                    .getSerializableExtra("replyList");
            Bundle requestBundle = intent.getBundleExtra("requestBundle");
            requestBundle.getString("command");

            // isAb is passed to processSearch, where it is only logged.
            boolean isAb = requestBundle.getBoolean("isAb", false);
            if (requestBundle.getBoolean("isEventBufferSend", false)) {
                // the request carried the event buffer, so it is no longer pending
                app.getServerSettings().clearEventSendPending();
            }

            // Failure path: no reply is applied. The failure counter goes up, and searchRequestActive is
            // cleared and the threads waiting for a search reply are woken, so they go on without
            // one and a later Search reply only logs a warning.
            if (error != null) {

                app.getServerSettings().incrementCommFailed();
                synchronized (lock) {
                    searchRequestActive = false;
                    lock.notifyAll();
                }
                Logger.debug(TAG, "ERROR!!!!! COMM_END COMMUNICATION ERROR:" + error);
                // Either key is enough to show the incoming view with the no-results text; a null
                // presenter or context skips it silently.
                if (ScreenConfig.getInstance(context).isKeyEnabled("wic_in_contacts")
                        || ScreenConfig.getInstance(context).isKeyEnabled("wic")) {
                    WicPresenter wicPresenter = app.getWicPresenter();
                    if (wicPresenter != null) {
                        if (context != null) {
                            wicPresenter.showIncoming(context);

                            wicPresenter.setStatus(LocalizedStrings.getForCurrentLocale().noResultsMessage);
                        }
                    }
                }

            } else {
                Logger.debug(TAG, "comm ok ");
                app.getServerSettings().resetCommFailed();
                // Replies are applied in list order, and a type not matched below is skipped
                // without a log line.
                for (Object reply : replyList) {
                    // switch on class
                    if (reply instanceof CallerIdResponse) {
                        handleRegistrationReply((CallerIdResponse) reply);
                    } else if (reply instanceof Search) {
                        processSearch((Search) reply, isAb);

                    } else if (reply instanceof BannerProfileGroup) {
                        BannerProfileGroup bpg = (BannerProfileGroup) reply;
                        Banners banners = app.getBanners();
                        // The bpid is added before its profile group is.
                        banners.addBpid(bpg.getBpid());
                        banners.addProfileGroup(bpg);
                    } else if (reply instanceof AdConfigReply) {
                        AdConfigReply adConfig = (AdConfigReply) reply;
                        app.getBanners().setAdConfig(adConfig);
                    } else if (reply instanceof ScreenSettings) {
                        ScreenSettings screenCfg = (ScreenSettings) reply;
                        Logger.debug("ScreenConfig", " config = " + screenCfg.toJson().toString());

                        ScreenConfig screenConfig = ScreenConfig
                                .getInstance(context);

                        // The server reply is marked true on the ServerRequest for the current
                        // guid before the new screen settings are applied. The config goes in with
                        // 3 and the current cstid, where the XML branch below passes 4 and -1.
                        ServerRequest sr = ServerRequest.getInstance(context, app.getServerSettings().getGuid());
                        sr.setServerReplyTrueOnActive();
                        screenConfig.updateFromServer(screenCfg.toJson(), 3, app.getServerSettings().getCstid());
                    } else if (reply instanceof NameList) {
                        NameList listsInfo = (NameList) reply;

                        Targeting targeting = app.getTargeting();
                        targeting.setListsInfo(listsInfo);

                    } else if (reply instanceof CurrentTargetingParser) {
                        CurrentTargetingParser currentTargeting = (CurrentTargetingParser) reply;

                        Targeting targeting = app.getTargeting();
                        targeting.setCurrentTargeting(currentTargeting);
                        // A current-targeting reply also switches targeting on; a name list or
                        // key-value reply alone leaves the enabled flag as it is.
                        targeting.setEnabled(true);
                    } else if (reply instanceof KeyValueResponse) {
                        KeyValueResponse keyValueResponse = (KeyValueResponse) reply;

                        Targeting targeting = app.getTargeting();
                        targeting.setKeyValueResponse(keyValueResponse);
                    } else if (reply instanceof AppConfigUpdate) {
                        AppConfigUpdate serverAddress = (AppConfigUpdate) reply;

                        ServerSettings serverSettings = app.getServerSettings();
                        serverSettings.setServerAddress(serverAddress);
                        // The pointer goes back to 0 every time a new address reply is stored.
                        serverSettings.setServerAddressPointer(0);
                    } else if (reply instanceof BillingInfo) {
                        BillingInfo billinginfo = (BillingInfo) reply;
                        ServerSettings serverSettings = app.getServerSettings();
                        // Every billing reply stores the info and starts GoogleSyncService again.
                        serverSettings.setBillingInfo(billinginfo);

                        Intent serviceIntent = new Intent(context, GoogleSyncService.class);
                        context.startService(serviceIntent);

                    } else if (reply instanceof BannerResponse) {
                        handleReEngagementReply((BannerResponse) reply);
                    } else if (reply instanceof CalldoradoXML) {
                        CalldoradoXML xml = (CalldoradoXML) reply;
                        Logger.debug(TAG, "return code: "
                                + xml.getRet());

                        SqliteStorage storage = SqliteStorage.getInstance(context);
                        // Only a return code of 0 is applied; any other code is logged and the
                        // stored XML, preferences and screen config stay as they were.
                        if (xml.getRet() == 0) {

                            String xlid = xml.getXlid();
                            Logger.debug(TAG, "xlid: " + xlid);

                            String data = xml.getData();
                            Logger.debug(TAG, "data: " + data);

                            // Either way the new XML is inserted; when a row already exists, all
                            // stored rows are removed first so older XML does not stay beside the
                            // new one.
                            CalldoradoXML dbXml = storage.getFirstCalldoradoXML();
                            if (dbXml == null) {
                                storage.insertCalldoradoXML(xml);
                            } else {
                                storage.removeAllCalldoradoXMLs();
                                storage.insertCalldoradoXML(xml);
                            }


                            // load is called after the stored XML has been replaced, and the eight
                            // flags written below are read from it.
                            XMLAttributes xmlAttributes = XMLAttributes.getInstance(context);
                            xmlAttributes.load();

                            // Preferences file named after the package plus "settings", opened
                            // with mode 0 (private).
                            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "settings", 0);
                            SharedPreferences.Editor e = prefs.edit();

                            e.putBoolean("set_settings_from_xml", false);
                            e.putBoolean("wic", xmlAttributes.isWicEnabled());
                            e.putBoolean("wic_in_contacts", xmlAttributes.isWicInContactsEnabled());
                            e.putBoolean("redial", xmlAttributes.isRedialEnabled());
                            e.putBoolean("redial_in_contacts", xmlAttributes.isRedialInContactsEnabled());
                            e.putBoolean("missed_call", xmlAttributes.isMissedCallEnabled());
                            e.putBoolean("missed_call_in_contacts", xmlAttributes.isMissedCallInContactsEnabled());
                            e.putBoolean("completed_call", xmlAttributes.isCompletedCallEnabled());
                            e.putBoolean("completed_call_in_contacts", xmlAttributes.isCompletedCallInContactsEnabled());
                            // commit writes synchronously, so the reads below return the values
                            // just put.
                            e.commit();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Each flag is read back with a default of true; since all eight
                                // were just written, the defaults only apply if the commit did not
                                // take.
                                jsonObject.put("wic", prefs.getBoolean("wic", true));
                                jsonObject.put("wic_in_contacts", prefs.getBoolean("wic_in_contacts", true));
                                jsonObject.put("redial", prefs.getBoolean("redial", true));
                                jsonObject.put("redial_in_contacts", prefs.getBoolean("redial_in_contacts", true));
                                jsonObject.put("missed_call", prefs.getBoolean("missed_call", true));
                                jsonObject.put("missed_call_in_contacts", prefs.getBoolean("missed_call_in_contacts", true));
                                jsonObject.put("completed_call", prefs.getBoolean("completed_call", true));
                                jsonObject.put("completed_call_in_contacts", prefs.getBoolean("completed_call_in_contacts", true));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            // Pushes the eight flags into ScreenConfig with -1 in place of a cstid.
                            ScreenConfig.getInstance(context).updateFromServer(jsonObject, 4, -1);
                        }
                    }
                }
            }
        } else if (next != null) {
            // Other actions go to the next handler; with no next handler the intent is dropped.
            next.handle(intent);
        }
    }

    /**
     * A non-zero return code shows a system-alert dialog for 11, 13, 14, 15 or 99 and does nothing
     * for any other value; only code 0 copies the reply into ServerSettings and may start
     * client-table and screen-priority work.
     */
    private void handleRegistrationReply(CallerIdResponse reply) {
        Logger.debug(TAG, "return code: "
                + reply.getRetCode());
        Logger.debug(TAG, "package name: " + context.getPackageName());

        if (reply.getRetCode() != 0) {
            switch (reply.getRetCode()) {
                case 11:
                    Logger.error(TAG, "invalid binary");
                    AlertDialog.Builder adb = new AlertDialog.Builder(
                            context);
                    adb.setMessage("Invalid binary id").setTitle(
                            "Calldorado");
                    AlertDialog invalidBinaryAlert = adb.create();
                    // The window type must be set before show so the dialog can be shown from this
                    // non-activity context.
                    invalidBinaryAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    invalidBinaryAlert.show();
                    break;
                case 13:
                    Logger.error(TAG, "wrong package");
                    AlertDialog.Builder adb1 = new AlertDialog.Builder(
                            context);
                    adb1.setMessage(
                            "package name already in use by another calldorado account!")
                            .setTitle("Calldorado");
                    AlertDialog wrongPackageAlert = adb1.create();
                    wrongPackageAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    wrongPackageAlert.show();
                    break;

                case 14:
                    Logger.error(TAG, "invalid account");
                    AlertDialog.Builder adb2 = new AlertDialog.Builder(
                            context);
                    adb2.setMessage("Invalid account id").setTitle(
                            "Calldorado");
                    AlertDialog invalidAccountAlert = adb2.create();
                    invalidAccountAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    invalidAccountAlert.show();
                    break;
                case 15:
                    Logger.error(TAG, "invalid distributor id");
                    AlertDialog.Builder adb3 = new AlertDialog.Builder(
                            context);
                    adb3.setMessage("Invalid distributor id").setTitle(
                            "Calldorado");
                    AlertDialog invalidDistributorAlert = adb3.create();
                    invalidDistributorAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    invalidDistributorAlert.show();
                    break;
                case 99:
                    AlertDialog.Builder adb4 = new AlertDialog.Builder(
                            context);
                    // Code 99 shows the server's own error string and, unlike the other codes,
                    // logs nothing.
                    adb4.setMessage(reply.getErrorString()).setTitle(
                            "Calldorado");
                    AlertDialog serverErrorAlert = adb4.create();
                    serverErrorAlert.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    serverErrorAlert.show();
                    break;
            }
        } else {

            if (!app.getServerSettings().isSrvHandshake()) {
                app.getServerSettings().setSrvHandshake(true);
            }
            ServerSettings cfg = app.getServerSettings();

            cfg.setIncomingAfterSearchScreen(reply.getInCallShowCaller());
            cfg.setIncomingFailedSearchScreen(reply.getInCallFullscreen());
            cfg.setOutgoingSuccessSearchScreen(reply.getOutCallShowCaller());
            cfg.setOutgoingFailedSearchScreen(reply.getOutCallFullscreen());
            cfg.setGuid(reply.getClientId());
            cfg.setRegisteredClids(reply.getRegisteredClids());
            cfg.setCstid(reply.getCstId());
            cfg.setConnectTimeoutX(reply.getConnectTimeoutX());

            cfg.setConnectTimeout(reply.getConnectTimeout());
            cfg.setReadTimeout(reply.getReadTimeout());
            cfg.setPingTimeout(reply.getPingTimeout());
            cfg.setTransferTimeout(reply.getTransferTimeout());

            cfg.setWifiEnabled(reply.getWebEnabled());
            // Kill switch, app id and post loading are only overwritten when the reply has them; a
            // null keeps the earlier value.
            if (reply.getKillSwitch() != null) {
                cfg.setKillSwitch(reply.getKillSwitch());
            }

            cfg.setAddressBookEnabled(reply.getAddressBookEnabled());
            cfg.setBannerTesting(reply.getBannerTesting());

            if (reply.getAppId() != null) {
                cfg.setApid(reply.getAppId());
            }

            // A null log flag means enabled.
            cfg.setEventLoggingEnabled((reply.getLogEnabled() != null) ? reply
                    .getLogEnabled() : true);

            if (reply.getPostLoading() != null) {
                cfg.setPostLoading(reply.getPostLoading());
            }

            // The delay date is only set while expiryDate holds Long.MAX_VALUE. Example: a delay
            // of 3 days gives now plus 259,200,000 ms.
            if (expiryDate.getTime() == Long.MAX_VALUE) {
                cfg.setDelayDate(new Date(now.getTime() + TimeUnit.MILLISECONDS.convert(reply.getDelay(), TimeUnit.DAYS)));
            }

            // Active only when the current time is strictly after the delay date; with a delay of
            // 0 days and the same millisecond as now, after returns false.
            active = Calendar.getInstance(TimeZone.getDefault()).getTime().after(cfg.getDelayDate());
            // Debug builds dump every entry of the "calldorado" preferences file to the log.
            if (CalldoradoApplication.isDebugBuild(context.getApplicationContext())) {
                SharedPreferences prf = context.getSharedPreferences("calldorado", 0);
                Map<String, ?> allEntries = prf.getAll();
                for (String key : allEntries.keySet()) {
                    Logger.debug(TAG, "SharedPrefs key:" + key + ", val: " + allEntries.get(key));
                }
            }

            Logger.debug(TAG, "cfg.getCfgRegisteredClid().isEmpty(): " + cfg.getRegisteredClids().isEmpty());
            // With no registered clids a heartbeat pulse with fastAlarm is broadcast to
            // ActionReceiver.
            if (cfg.getRegisteredClids().isEmpty()) {
                Intent pulseIntent = new Intent(context, ActionReceiver.class);
                pulseIntent.setAction("com.calldorado.android.intent.HEARTBEAT_PULSE");
                pulseIntent.putExtra("fastAlarm", true);
                context.sendBroadcast(pulseIntent);
            }

            Logger.debug(TAG, "isActivated: " + active);
            if (active) {
                ServerRequest sr = ServerRequest.getInstance(context, app.getServerSettings().getGuid());
                sr.forceUpdateClientTable(false);
                // sstid is read before resetPriorityRequested runs and is then compared with both
                // cstid values below.
                int cfgSstid = ScreenConfig.getInstance(context).getSstid();
                ScreenConfig.getInstance(context).resetPriorityRequested();

                Logger.debug(TAG, "sstid = " + cfgSstid + " : cfgCstid = " + cfg.getCstid());
                // An sstid of 0 never marks the reply; otherwise it must equal the settings'
                // cstid.
                if (cfgSstid != 0) {
                    if (cfgSstid == cfg.getCstid()) {
                        sr.setServerReplyTrueOnActive();
                    }
                }
                // The screens not asked for while the handlers waited for the delay are asked for
                // by the config reply (a screen-priority reply settles the stamps itself).
                if ("config".equals(intent.getBundleExtra("requestBundle").getString("command"))
                        && ScreenConfig.getInstance(context).getCstid() != cfgSstid) {
                    // Sent only for the "config" command and only when ScreenConfig's cstid
                    // differs from the sstid read above.
                    ScreenConfig.getInstance(context).sendPriorityRequest();
                }
            }
        }
    }

    /**
     * Stores the search under lock whether or not anyone is waiting. If a request is active the
     * flag is cleared and all waiters are woken; isAbTest is only logged.
     */
    private void processSearch(Search search, boolean isAbTest) {
        String TAG_NAME = "ReceiverThread";
        Logger.debug(TAG, "processSearch - isAbSearch:" + isAbTest);
        Logger.debug(TAG, "searh obj = " + search
                + " return val : " + search.getReturnValue()
                + " : number in config = " + app.getServerSettings().getPendingPhone());
        Logger.debug(TAG, "Lock count Search: " + lock.getHoldCount());
        synchronized (lock) {
            Logger.debug(TAG, "Lock held by processSearch: "
                    + lock.isHeldByCurrentThread());

            // Set before notifyAll; woken threads get the monitor back only after this block
            // exits, when the search is already stored.
            app.getServerSettings().setServerSearch(search);

            if (searchRequestActive) {
                Logger.debug(TAG_NAME,
                        "Search ready. Notifying threads.");
                // The loop only logs each waiting thread's name; waking is done by the single
                // notifyAll below.
                Iterator<Thread> threadsIt = threads.iterator();
                while (threadsIt.hasNext()) {
                    Thread t = threadsIt.next();
                    Logger.debug(TAG_NAME, "Notifying " + t.getName());
                }
                // Clearing the flag here means a second reply for the same request takes the
                // warning branch, though it still replaces the stored search.
                searchRequestActive = false;
                lock.notifyAll();

            } else {
                Logger.warning(TAG_NAME,
                        "searchActive was already false when the reply arrived...");
            }
        }
    }

    /**
     * A non-empty list replaces every stored re-engagement, and an empty list leaves them as they
     * were. A reid of "0" then clears the store, so a reply with reid "0" and three engagements
     * ends with none stored.
     */
    private void handleReEngagementReply(BannerResponse resp) {
        List<ReEngagement> engagements = resp.getEngagements();
        SqliteStorage storage = SqliteStorage.getInstance(context);
        if (!engagements.isEmpty()) {
            int rows = storage.removeAllReEngagements();
            Logger.debug(TAG,
                    "Nr of re-engagements removed: " + rows);
            for (ReEngagement engage : engagements) {
                Logger.debug(TAG, "Inserting re-engagement : " + engage.toString());
                storage.insertReEngagement(engage);
            }
        }

        if (resp.getReid().equals("0")) {
            storage.removeAllReEngagements();
        }
    }
}
