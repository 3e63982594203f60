/*
 * Holds the client's caller-ID configuration in one private SharedPreferences file and keeps a
 * field copy of each value for fast reads. The constructor loads the stored values into fields,
 * using each field's initializer as the fallback. On first use it also creates a random init id
 * and a default server list. Most setters update the field and commit the same key at once, so the
 * value survives a restart. The search configs, server addresses, billing info and registered id
 * list are stored as JSON strings and parsed lazily under their own lock objects. The constructor
 * sets the preferences handle that every other accessor relies on.
 */
package callerid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.data.Search;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import app.callerid.Logger;
import app.callerid.ClidListJson;
import app.callerid.AppConfigUpdate;
import app.callerid.BillingInfo;

/**
 * State is per instance. A setter called on one instance updates only that instance's fields,
 * although it writes to the shared preferences file that other instances read when they are
 * constructed.
 */
public class ServerSettings {

    /**
     * Uses the fully qualified class name as the log tag for the guid and JSON-loading debug
     * output.
     */
    private static final String TAG = ServerSettings.class.getName();

    /**
     * Starts empty and is replaced in the constructor by the stored "accountID" value when one
     * exists.
     */
    private String accountId = "";

    public String getAccountId() {
        return accountId;
    }

    /**
     * Writes with commit(), which blocks until the value is on disk. Calling this before the
     * constructor has set prefs is impossible, because prefs is only assigned there.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("accountID", this.accountId);
        editor.commit();
    }

    /**
     * The constructor keeps 1 when "cfgFirstInstall" has never been stored.
     */
    private long firstInstallMs = 1;
    private boolean showSdkInfoDialog = true;
    private long maxDelay = Long.MAX_VALUE;
    /**
     * The constructor and setDelayDate write this field, but getDelayDate ignores it and reads the
     * stored value instead.
     */
    private Date delayDate;
    private boolean userAskedToJoinClub = false;
    private boolean memberOfClub = false;
    private boolean repeatedTimerStarted = false;
    private boolean srvHandshake = false;
    private boolean blockSuppressed = false;
    private boolean contactUpdateName = false;
    private boolean deleteContactBeforeRestore = true;
    /**
     * Has no initializer because the constructor always assigns it from "killSwitch", defaulting
     * to false.
     */
    private boolean killSwitchFlag;

    /**
     * Three related window-position values. The constructor loads all three, and
     * setWindowLastWicLocation changes two of them together.
     */
    private int windowLocation = 0;
    private int windowLastWicLocation = 0;
    private boolean windowLastLocationSetFromWic = false;

    private boolean showSettingsNoteDialog = true;
    /**
     * "0" is the "not yet assigned" sentinel for the ids below. The checks on guid in the
     * constructor and in isFirstRun compare against exactly this string.
     */
    private String legacyGuid = "0";
    private int serverAddressPointer = 0;
    /**
     * Filled only while guid is still "0". Once a guid is stored, later constructions leave this
     * at "0" in memory.
     */
    private String guidInit = "0";
    private String guid = "0";
    private String senderPackageName;

    /**
     * Starts as an empty, non-null list. It can become null when getRegisteredClids fails to parse
     * the stored JSON.
     */
    private ArrayList<String> registeredClids = new ArrayList<String>();
    /**
     * The constructor does not load this flag, so every new instance starts with false even if
     * "cfgRegisteredClidListChanged" was stored as true.
     */
    private boolean registeredClidListChanged = false;

    /**
     * incrementCommFailed falls back to this same literal and persists it after too many failures.
     */
    private String host = "srv1.callerid.example";
    /**
     * Returned by getCallLogConnectTimeout only when the call-log permission is granted.
     */
    private int connectTimeoutX = 10000;
    private int connectTimeout = 30000;
    private int readTimeout = 11000;
    /**
     * -1 stays in effect until a value is stored under "cfgPT".
     */
    private int pingTimeout = -1;
    private int transferTimeout = 4000;
    private boolean spamEnabled = false;
    private boolean ratingsEnabled = true;
    private boolean abDetailsEnabled = false;
    private boolean wifiEnabled = true;
    private boolean addressBookEnabled = true;
    private String pendingPhone = "";
    private boolean loggingEnabled = false;
    private boolean incomingAfterSearchScreen = true;
    private boolean incomingFailedSearchScreen = true;
    private boolean outgoingSuccessSearchScreen = true;
    private boolean outgoingFailedSearchScreen = true;
    private boolean incomingFailed = true;
    private boolean incomingSuccessful = true;
    private boolean outgoingSuccessful = true;
    private boolean outgoingWicEnabled = true;
    private boolean incomingWicEnabled = true;
    private boolean fileLoggingEnabled = false;
    private boolean showAds = true;
    private boolean bannerTesting = true;
    private String apid = null;
    /**
     * Boxed counter. nextRseq increments it and persists the new value under "rseq".
     */
    private Integer requestSeq = Integer.valueOf(0);
    private String infonlineId = "Not initialized";
    private String googleAnalyticsId = null;
    private String acid = "tb-android";
    private boolean postLoading = true;

    private String appName = "calldorado";
    private String tnlid = "0";
    private boolean numberOnCallButton = false;
    private int cstid = 0;
    private Search serverSearch;
    private Search contactSearch;
    private boolean pendingIgnoreIdle;
    private boolean pendingCallInEnded;
    private boolean pendingCallInMissed;
    /**
     * -1 means no pending event code has been stored.
     */
    private int pendingEventCode = -1;
    private String pendingEventGuid = "";
    private boolean pendingCallOut;
    private long pendingCallOutMs;
    private long pendingCallInMs;
    private boolean pendingCallIn;
    private long pendingCommFailed;
    private boolean spareFlag = false;
    private String spareText = "";
    /**
     * Assigned once in the constructor. Every getter that reads storage and every persisting
     * setter goes through this handle.
     */
    private SharedPreferences prefs;
    /**
     * Separate lock objects let the search configs, registered ids, server addresses and billing
     * info load and save independently without blocking each other.
     */
    private Object serverSearchLock = new Object();
    private Object contactSearchLock = new Object();
    private Context context = null;
    private String appKey = null;
    private boolean showWindowWhenInContactBook = true;
    private String spareId = "0";
    private int retryLimit = 2;
    private int listCapacity = 16;
    private final Object registeredClidLock = new Object();
    private final Object serverAddressLock = new Object();
    private AppConfigUpdate serverAddress = null;
    private BillingInfo billingInfo = null;
    private final Object billingLock = new Object();
    /**
     * Only cleared in the shown code. The constructor never reads "eventSendPending" back.
     */
    private boolean eventSendPending;

    /**
     * Returns a fixed literal, independent of appKey and of anything in storage.
     */
    public String getSdkAppId() {
        return "YOUR_APP_ID";
    }


    /**
     * Reads in a fixed order. Two steps depend on earlier reads: the guidInit generation needs
     * guid to be loaded first, and the Wi-Fi correction needs both Wi-Fi and address-book flags to
     * be loaded.
     */
    public ServerSettings(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        // All keys of this class live in this one app-private preferences file.
        prefs = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);

        // Takes the current time only to obtain a Date object. The next line overwrites it with
        // the stored "delay", and a never-set delay becomes Long.MAX_VALUE, a date far in the
        // future.
        delayDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
        delayDate.setTime(prefs.getLong("delay", Long.MAX_VALUE));

        showSdkInfoDialog = prefs.getBoolean("cfgShowSDKInfoDialog", true);

        windowLocation = prefs.getInt("cfgWindowLocation", windowLocation);
        windowLastWicLocation = prefs.getInt("cfgWindowLastWICLocation", windowLastWicLocation);
        windowLastLocationSetFromWic = prefs.getBoolean("cfgWindowLastLocationSetFromWIC", false);

        showSettingsNoteDialog = prefs.getBoolean("cfgShowSettingsNoteDialog", true);

        userAskedToJoinClub = prefs.getBoolean(
                "cfgUserAskedToJoinNumberSharingClub", userAskedToJoinClub
        );
        memberOfClub = prefs.getBoolean(
                "cfgMemberOfNumberSharingClub", memberOfClub
        );
        repeatedTimerStarted = prefs.getBoolean(
                "cfgRepeatedTimerStarted", repeatedTimerStarted
        );
        srvHandshake = prefs.getBoolean(
                "cfgSrvHandshake", srvHandshake
        );
        blockSuppressed = prefs.getBoolean(
                "cfgBlockSuppressed", blockSuppressed
        );
        contactUpdateName = prefs.getBoolean(
                "cfgContactUpdateName", contactUpdateName
        );
        deleteContactBeforeRestore = prefs.getBoolean(
                "cfgDeleteContactBeforeRestore", deleteContactBeforeRestore
        );

        // guid must be read before the check below, which decides whether an init id is still
        // needed.
        guid = prefs.getString("cfgGuid", guid);
        Logger.debug(TAG, "cfgGuid = " + guid);
        host = prefs.getString("cfgHost", host);
        // Example on a fresh install: "cfgGuid" is absent so guid is "0"; "cfgGuidInit" is absent
        // too, so "bx-" plus a random UUID is created and committed, and the next construction
        // reuses it. After setGuid stores a real id, this block is skipped.
        if (guid.equals("0")) {
            // save guid_init (eventually created by a previous instance)
            guidInit = prefs.getString("cfgGuidInit", guidInit);
            if (guidInit.equals("0")) {
                // UUID.randomUUID gives a random version-4 UUID, so two installs practically never
                // share an init id.
                guidInit = "bx-" + UUID.randomUUID().toString();

                // Committed at once, so a crash before any other save still keeps the same init id
                // for the next launch.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("cfgGuidInit", guidInit);
                editor.commit();
            }
        }

        accountId = prefs.getString("accountID", accountId);

        // Each timeout keeps its field initializer when its key has never been stored.
        connectTimeout = prefs.getInt("cfgCT", connectTimeout);
        connectTimeoutX = prefs.getInt("cfgCTx", connectTimeoutX);
        readTimeout = prefs.getInt("cfgRT", readTimeout);
        pingTimeout = prefs.getInt("cfgPT", pingTimeout);
        transferTimeout = prefs.getInt("cfgTT", transferTimeout);
        wifiEnabled = prefs.getBoolean("cfgWE", wifiEnabled);
        addressBookEnabled = prefs.getBoolean("cfgAB", addressBookEnabled);
        incomingAfterSearchScreen = prefs.getBoolean("cfgICASC", incomingAfterSearchScreen);
        incomingFailedSearchScreen = prefs.getBoolean("cfgICFSC", incomingFailedSearchScreen);
        outgoingSuccessSearchScreen = prefs.getBoolean("cfgOCSSC", outgoingSuccessSearchScreen);
        outgoingFailedSearchScreen = prefs.getBoolean("cfgOCFSC", outgoingFailedSearchScreen);
        loggingEnabled = prefs.getBoolean("cfgQWCB", loggingEnabled);
        fileLoggingEnabled = prefs.getBoolean("cfgIIFB", fileLoggingEnabled);
        tnlid = prefs.getString("tnlid", tnlid);

        spamEnabled = prefs.getBoolean("cfgSpamEnabled", spamEnabled);
        ratingsEnabled = prefs.getBoolean("cfgRatingsEnabled", ratingsEnabled);
        abDetailsEnabled = prefs.getBoolean("cfgABDetailsEnabled", abDetailsEnabled);
        incomingFailed = prefs.getBoolean("cfgIncomingFailed", incomingFailed);
        incomingSuccessful = prefs.getBoolean("cfgIncomingSuccessful", incomingSuccessful);
        outgoingSuccessful = prefs.getBoolean("cfgOutgoingSuccessful", outgoingSuccessful);
        outgoingWicEnabled = prefs.getBoolean("cfgOutgoingWICEnabled", outgoingWicEnabled);
        incomingWicEnabled = prefs.getBoolean("cfgIncomingWICEnabled", incomingWicEnabled);

        killSwitchFlag = prefs.getBoolean("killSwitch", false);

        // Keeps at least one lookup source on. For example, stored cfgWE=false and cfgAB=false
        // load as wifiEnabled=true. The correction is not written back, so it is repeated on every
        // construction.
        if (!wifiEnabled && !addressBookEnabled) {
            wifiEnabled = true;
        }

        showAds = prefs.getBoolean("showAds", showAds);
        bannerTesting = prefs.getBoolean("cfgBannerTesting", bannerTesting);
        apid = prefs.getString("apid", apid);
        // request sequence number
        requestSeq = prefs.getInt("rseq", requestSeq);
        // application identifier for Infonline
        infonlineId = prefs.getString("infonlineId", infonlineId);
        // application identifier for Google Analytics
        googleAnalyticsId = prefs.getString("googleAnalyticsID", googleAnalyticsId);
        acid = prefs.getString("acid", acid);
        // application name
        appName = prefs.getString("appName", appName);
        // Load the list of servers, if available
        serverAddressPointer =
                prefs.getInt("serverAdressePointer", serverAddressPointer);
        // The local variable shadows the field. getServerAddress loads and caches the stored list.
        // When none is stored, or it fails to parse, a one-entry default with id "0" is built and
        // persisted.
        AppConfigUpdate serverAddress = this.getServerAddress();
        if (serverAddress == null) {
            ArrayList<String> list = new ArrayList<String>();
            list.add("https://euw1.callerid.example");
            serverAddress = new AppConfigUpdate("0", "0", list);
            setServerAddress(serverAddress);
        }
        // Only read here. A missing key leaves the initializer value of 1.
        firstInstallMs = prefs.getLong("cfgFirstInstall", firstInstallMs);

        // Number on call button
        numberOnCallButton = prefs.getBoolean("cfgNumberOnCallButton", numberOnCallButton);

        cstid = prefs.getInt("cstid", cstid);

        postLoading = prefs.getBoolean("cfgPostLoading", postLoading);

        Logger.debug("CIAmedia Tracking", "Stored infonlineId = " + infonlineId);
        Logger.debug("CIAmedia Tracking", "Stored acid = " + acid);
        Logger.debug("CIAmedia Tracking", "Stored appName = " + appName);
        Logger.debug("CIAmedia Tracking", "Stored googleAnalyticsId = " + googleAnalyticsId);

        // Restores the pending call and event state so it carries over a process restart. Each key
        // falls back to the field's default when absent.
        pendingPhone = prefs.getString("pendingPhone", pendingPhone);
        pendingEventCode = prefs.getInt("pendingEventCode", pendingEventCode);
        pendingEventGuid = prefs.getString("pendingEventGuid", pendingEventGuid);
        pendingCallOut = prefs.getBoolean("pendingCallOut", pendingCallOut);
        pendingCallOutMs = prefs.getLong("pendingCallOutMs", pendingCallOutMs);
        pendingCallInMs = prefs.getLong("pendingCallInMs", pendingCallInMs);
        pendingCallIn = prefs.getBoolean("pendingCallIn", pendingCallIn);
        pendingCallInEnded = prefs.getBoolean("pendingCallInEnded", pendingCallInEnded);
        pendingCallInMissed = prefs.getBoolean("pendingCallInMissed", pendingCallInMissed);
        pendingIgnoreIdle = prefs.getBoolean("pendingIgnoreIdle", pendingIgnoreIdle);
        pendingCommFailed = prefs.getLong("pendingCommFailed", pendingCommFailed);

    }

    public boolean isPostLoading() {
        return postLoading;
    }

    public void setPostLoading(boolean postLoading) {
        this.postLoading = postLoading;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgPostLoading", this.postLoading);
        editor.commit();
    }

    /**
     * Reads storage on every call rather than the field. A never-set delay gives Long.MAX_VALUE,
     * and the caller receives a fresh Date it can change freely.
     */
    public Date getDelayDate() {
        Date delayDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
        delayDate.setTime(prefs.getLong("delay", Long.MAX_VALUE));

        return new Date(delayDate.getTime());
    }

    /**
     * Copies the argument so later changes by the caller do not alter the field. A null argument
     * throws NullPointerException at getTime.
     */
    public void setDelayDate(Date delayDate) {
        this.delayDate = new Date(delayDate.getTime());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("delay", delayDate.getTime());
        editor.commit();
    }

    public int getWindowLocation() {
        return windowLocation;
    }

    /**
     * Also commits "cfgWindowLocationSetByUser" as true in the same write. The constructor does
     * not load that key.
     */
    public void setWindowLocation(int windowLocation) {
        this.windowLocation = windowLocation;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cfgWindowLocation", this.windowLocation);
        editor.putBoolean("cfgWindowLocationSetByUser", true);
        editor.commit();
    }

    public int getWindowLastWicLocation() {
        return windowLastWicLocation;
    }

    /**
     * Storing a last WIC location also sets the "set from WIC" flag to true.
     */
    public void setWindowLastWicLocation(int windowLastWicLocation) {
        // The location and the "set from WIC" flag are committed in one edit, so storage never
        // holds one without the other.
        this.windowLastWicLocation = windowLastWicLocation;
        this.windowLastLocationSetFromWic = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cfgWindowLastWICLocation", this.windowLastWicLocation);
        editor.putBoolean("cfgWindowLastLocationSetFromWIC", true);
        editor.commit();
    }

    public boolean isShowSettingsNoteDialog() {
        return showSettingsNoteDialog;
    }

    public void setShowSettingsNoteDialog(boolean showSettingsNoteDialog) {
        this.showSettingsNoteDialog = showSettingsNoteDialog;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgShowSettingsNoteDialog", this.showSettingsNoteDialog);
        editor.commit();
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Ignores null, so a missing id from the server keeps the current one. Any non-null value,
     * even "", makes isFirstRun return true from then on.
     */
    public void setGuid(String guid) {
        if (guid != null) {
            this.guid = guid;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("cfgGuid", this.guid);
            editor.commit();
        }
    }

    public String getGuidInit() {
        return guidInit;
    }

    /**
     * Whether the first run, which registers the client, has happened: true once a guid is
     * stored. From then on the init asks for the config only when the client and server stamps
     * differ.
     */
    public boolean isFirstRun() {
        // Example: guid "0" gives false; "abc" or even "" gives true.
        return !guid.equals("0");
    }

    /**
     * Kept in memory only. A new instance starts with a null sender package name.
     */
    public void setPackageName(String packageName) {
        this.senderPackageName = packageName;
    }

    public String getSenderPackageName() {
        return senderPackageName;
    }

    /**
     * Widens the stored int to long.
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Like the other boxed-argument setters, this one skips null, so an absent server value leaves
     * both the field and the stored key unchanged.
     */
    public void setConnectTimeout(Integer connectTimeout) {
        if (connectTimeout != null) {
            this.connectTimeout = connectTimeout.intValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cfgCT", this.connectTimeout);
            editor.commit();
        }
    }

    /**
     * Example: with READ_CALL_LOG granted and the default setting, this returns 10000; without the
     * permission it returns 0. checkCallingOrSelfPermission checks the calling process or, outside
     * a call, this app itself.
     */
    public long getCallLogConnectTimeout() {
        long timeout = 0;       // no permission, then use only 0 timeout
        int permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            timeout = connectTimeoutX;
        }

        return timeout;
    }

    /**
     * Stored under "cfgCTx", the key the constructor reads into connectTimeoutX.
     */
    public void setConnectTimeoutX(Integer connectTimeoutX) {
        if (connectTimeoutX != null) {
            this.connectTimeoutX = connectTimeoutX.intValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cfgCTx", this.connectTimeoutX);
            editor.commit();
        }
    }

    public void setReadTimeout(Integer readTimeout) {
        if (readTimeout != null) {
            this.readTimeout = readTimeout.intValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cfgRT", this.readTimeout);
            editor.commit();
        }
    }

    /**
     * Can store any int, including the -1 default.
     */
    public void setPingTimeout(Integer pingTimeout) {
        if (pingTimeout != null) {
            this.pingTimeout = pingTimeout.intValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cfgPT", this.pingTimeout);
            editor.commit();
        }
    }

    public void setTransferTimeout(Integer transferTimeout) {
        if (transferTimeout != null) {
            this.transferTimeout = transferTimeout.intValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cfgTT", this.transferTimeout);
            editor.commit();
        }
    }

    /**
     * Unlike the constructor, this setter does not force Wi-Fi back on when the address book is
     * also off. Both can therefore be false in memory until the next construction.
     */
    public void setWifiEnabled(Boolean wifiEnabled) {
        if (wifiEnabled != null) {
            this.wifiEnabled = wifiEnabled.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgWE", this.wifiEnabled);
            editor.commit();
        }
    }

    public void setAddressBookEnabled(Boolean addressBookEnabled) {
        if (addressBookEnabled != null) {
            this.addressBookEnabled = addressBookEnabled.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgAB", this.addressBookEnabled);
            editor.commit();
        }
    }

    /**
     * Writes storage only. No field mirrors this flag.
     */
    public void setEventLoggingEnabled(boolean eventLoggingEnabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("com.calldorado.EVENT_LOGGING_ENABLED_SHARED_PREFS_KEY", eventLoggingEnabled);
        editor.commit();
    }

    public String getPendingPhone() {
        return pendingPhone;
    }

    /**
     * Android treats putString with null as a remove, so a null phone makes the next constructor
     * fall back to "".
     */
    public void setPendingPhone(String pendingPhone) {
        this.pendingPhone = pendingPhone;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pendingPhone", this.pendingPhone);
        editor.commit();
    }

    public boolean isKillSwitch() {
        return killSwitchFlag;
    }

    /**
     * Persisted under "killSwitch", the key the constructor reads with a false default.
     */
    public void setKillSwitch(boolean killSwitch) {
        this.killSwitchFlag = killSwitch;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("killSwitch", this.killSwitchFlag);
        editor.commit();
    }

    /**
     * Returns the cached object when present. Otherwise it parses the stored JSON. An empty string
     * leaves the field null, and a JSON error also leaves it null, so each later call tries the
     * parse again.
     */
    public Search getServerSearch() {
        synchronized (this.serverSearchLock) {
            if(serverSearch != null) {
            } else {
                try {
                    // An empty string is what setServerSearch(null) writes, so clearing via the
                    // setter makes this getter return null.
                    String serverSearchConfig = prefs.getString("serverSearch", "");
                    if(serverSearchConfig != null && !serverSearchConfig.isEmpty()) {
                        Logger.debug(TAG, "Config serverSearch " + serverSearchConfig);
                        JSONObject jsonServerSearch = new JSONObject(serverSearchConfig);
                        Logger.debug(TAG, "jsonServerSearch onCreateConfig: " + jsonServerSearch);
                        serverSearch = Search.fromJson(jsonServerSearch);

                        Logger.debug(TAG, "serverSearch getServerSearch(): " + Search.toJson(serverSearch));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    serverSearch = null;
                }
            }
        }
        return serverSearch;
    }

    /**
     * Updates the cache and storage under the same lock used by the getter, so a concurrent lazy
     * load cannot overwrite the new value with older stored JSON.
     */
    public void setServerSearch(Search serverSearch) {
        synchronized(this.serverSearchLock) {
            this.serverSearch = serverSearch;
            SharedPreferences.Editor editor = prefs.edit();
            if(serverSearch != null) {
                editor.putString("serverSearch", String.valueOf(Search.toJson(serverSearch)));
            } else {
                editor.putString("serverSearch", "");
            }
            editor.commit();
        }
    }

    /**
     * Same lazy load and retry-on-failure rule as getServerSearch, but under its own lock and
     * key.
     */
    public Search getContactSearch() {
        synchronized (this.contactSearchLock) {
            if(contactSearch != null) {
            } else {
                try {
                    // Stored under "contactSearch", separate from the server search key.
                    String contactSearchConfig = prefs.getString("contactSearch", "");
                    if(contactSearchConfig != null && !contactSearchConfig.isEmpty()) {
                        Logger.debug(TAG, "Config contactSearch " + contactSearchConfig);
                        JSONObject jsonContactSearch = new JSONObject(contactSearchConfig);
                        Logger.debug(TAG, "jsonContactSearch onCreateConfig: " + jsonContactSearch);
                        contactSearch = Search.fromJson(jsonContactSearch);

                        Logger.debug(TAG, "contactSearch getContactSearch(): " + Search.toJson(contactSearch));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    contactSearch = null;
                }
            }
        }
        return contactSearch;
    }

    /**
     * Passing null writes "", which getContactSearch treats as "nothing stored".
     */
    public void setContactSearch(Search contactSearch) {
        synchronized (this.contactSearchLock) {
            this.contactSearch = contactSearch;
            SharedPreferences.Editor editor = prefs.edit();
            if(contactSearch != null) {
                editor.putString("contactSearch", String.valueOf(Search.toJson(contactSearch)));
            } else {
                editor.putString("contactSearch", "");
            }
            editor.commit();
        }
    }

    /**
     * Example: starting from 0, the eleventh call without a resetCommFailed in between reaches 11,
     * which is above 10. The counter is then set back to 0 and the host is reset, and both are
     * committed in one edit.
     */
    public void incrementCommFailed() {
        pendingCommFailed++;
        Logger.debug("calldorado", "pendingCommFailed" + pendingCommFailed);
        SharedPreferences.Editor editor = prefs.edit();
        if (pendingCommFailed > 10) {
            // after too many failures fall back to the default host
            pendingCommFailed = 0;
            // Resets the in-memory host and, through the same edit, the stored "cfgHost" that the
            // constructor reads.
            this.host = "srv1.callerid.example";
            editor.putString("cfgHost", this.host);
            Logger.debug("calldorado", "RESETTING cfgHost" + this.host);
        }
        editor.putLong("pendingCommFailed", pendingCommFailed);
        editor.commit();
    }

    /**
     * Zeroes the failure streak, so the next fallback needs another eleven consecutive failures.
     */
    public void resetCommFailed() {
        pendingCommFailed = 0;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("pendingCommFailed", pendingCommFailed);
        editor.commit();
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showAds", this.showAds);
        editor.commit();
    }

    public String getApid() {
        return apid;
    }

    /**
     * A null apid removes the key, and the next constructor falls back to null.
     */
    public void setApid(String apid) {
        this.apid = apid;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("apid", this.apid);
        editor.commit();
    }

    /**
     * Increments before returning, so the first value handed out is one more than the stored one.
     * Example: stored 41 gives "42" and stores 42; after a restart the next value is "43". Past
     * Integer.MAX_VALUE it wraps to a negative value.
     */
    public String nextRseq() {
        requestSeq++;
        // rseq will start next restart with last one + 1
        SharedPreferences.Editor editor = prefs.edit();
        // Persisted on every call so numbers keep rising across restarts instead of starting again
        // from the stored value.
        editor.putInt("rseq", requestSeq.intValue());
        editor.commit();

        return String.valueOf(requestSeq);
    }

    public boolean isSrvHandshake() {
        return srvHandshake;
    }

    public void setSrvHandshake(boolean srvHandshake) {
        this.srvHandshake = srvHandshake;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgSrvHandshake", this.srvHandshake);
        editor.commit();
    }

    /**
     * Reads storage on every call, with no field copy; 0 when the key is unset.
     */
    public int getAdLocationProvider() {
        return prefs.getInt("cfgAdLocationProvider", 0);
    }

    /**
     * Reads storage each time, with the field value true as the fallback.
     */
    public boolean isShowWindowWhenInContactBook() {
        return prefs.getBoolean(
                "showWindowWhenFoundInContactBook", showWindowWhenInContactBook
        );
    }

    /**
     * Clears both the field and the stored key.
     */
    public void clearEventSendPending() {
        eventSendPending = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("eventSendPending", false);
        editor.commit();
    }

    /**
     * Four setters for the search-screen flags. Each ignores null and persists under the key the
     * constructor reads.
     */
    public void setIncomingAfterSearchScreen(Boolean incomingAfterSearchScreen) {
        if (incomingAfterSearchScreen != null) {
            this.incomingAfterSearchScreen = incomingAfterSearchScreen.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgICASC", this.incomingAfterSearchScreen);
            editor.commit();
        }
    }

    public void setIncomingFailedSearchScreen(Boolean incomingFailedSearchScreen) {
        if (incomingFailedSearchScreen != null) {
            this.incomingFailedSearchScreen = incomingFailedSearchScreen.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgICFSC", this.incomingFailedSearchScreen);
            editor.commit();
        }
    }

    public void setOutgoingSuccessSearchScreen(Boolean outgoingSuccessSearchScreen) {
        if (outgoingSuccessSearchScreen != null) {
            this.outgoingSuccessSearchScreen = outgoingSuccessSearchScreen.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgOCSSC", this.outgoingSuccessSearchScreen);
            editor.commit();
        }
    }

    public void setOutgoingFailedSearchScreen(Boolean outgoingFailedSearchScreen) {
        if (outgoingFailedSearchScreen != null) {
            this.outgoingFailedSearchScreen = outgoingFailedSearchScreen.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgOCFSC", this.outgoingFailedSearchScreen);
            editor.commit();
        }
    }

    public boolean isFileLoggingEnabled() {
        return fileLoggingEnabled;
    }

    /**
     * Switches file logging on the given activity first, then persists the flag under "cfgIIFB",
     * which the constructor reads back.
     */
    public void setFileLoggingEnabled(SettingsActivity activity, boolean fileLoggingEnabled) {
        this.fileLoggingEnabled = fileLoggingEnabled;
        Logger.setFileLogging(activity, this.fileLoggingEnabled);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgIIFB", this.fileLoggingEnabled);
        editor.commit();
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Applies the setting to the logger before persisting it under "cfgQWCB", the key the
     * constructor loads.
     */
    public void setLoggingEnabled(SettingsActivity activity, boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        Logger.setLogging(activity, this.loggingEnabled);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgQWCB", this.loggingEnabled);
        editor.commit();
    }

    public boolean isBannerTesting() {
        return bannerTesting;
    }

    /**
     * The Boolean is auto-unboxed by putBoolean, which is safe here because null was already
     * excluded.
     */
    public void setBannerTesting(Boolean bannerTesting) {
        if (bannerTesting != null) {
            this.bannerTesting = bannerTesting.booleanValue();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cfgBannerTesting", bannerTesting);
            editor.commit();
        }
    }

    /**
     * Loaded from "acid", with "tb-android" as the fallback.
     */
    public String getAcid() {
        return acid;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * A null name removes "appName", so the next construction falls back to the initializer value.
     */
    public void setAppName(String appName) {
        this.appName = appName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appName", this.appName);
        editor.commit();
    }

    public boolean isNumberOnCallButton() {
        return numberOnCallButton;
    }

    /**
     * Returns the in-memory list once it holds ids. While it is empty, as after a restart, the
     * stored JSON is parsed into it. A parse error leaves it null.
     */
    public ArrayList<String> getRegisteredClids() {
        synchronized (this.registeredClidLock) {
            if(registeredClids != null && !registeredClids.isEmpty()) {

            } else {
                try {
                    // The key carries a "calldorado." prefix, unlike most other keys;
                    // setRegisteredClids writes the same key.
                    String config = prefs.getString("calldorado.cfgRegisteredClid", "");
                    if(config != null && !config.isEmpty()) {
                        JSONObject json = new JSONObject(config);
                        registeredClids = ClidListJson.parseClidList(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    registeredClids = null;
                }
            }

            return registeredClids;
        }
    }

    public boolean isRegisteredClidListChanged() {
        return registeredClidListChanged;
    }

    public void clearRegisteredClidListChanged() {
        this.registeredClidListChanged = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgRegisteredClidListChanged", this.registeredClidListChanged);
        editor.commit();
    }

    /**
     * Marks the list as changed when the sizes differ, or when some old id is missing from the new
     * list (ignoring case). Example: old [A, B] and new [a, b] are unchanged; old [A, B] and new
     * [A, C] are changed. With equal sizes, old [A, A] and new [A, B] also count as unchanged. A
     * null list is ignored.
     */
    public void setRegisteredClids(ArrayList<String> newList) {
        if (newList != null) {
            // getRegisteredClids may first reload the stored list, so the comparison runs against
            // storage after a restart.
            if(getRegisteredClids().size() != newList.size()) {
                this.registeredClids = newList;
                registeredClidListChanged = true;
            } else {
                boolean allEqual = true;
                for (String oldClid : registeredClids) {
                    boolean oldClidFound = false;
                    for (String newClid : newList) {
                        if (newClid.equalsIgnoreCase(oldClid)) {
                            oldClidFound = true;
                        }
                    }
                    if(!oldClidFound) allEqual = false;
                }
                if(!allEqual) {
                    this.registeredClids = newList;
                    registeredClidListChanged = true;
                }
            }

            // The changed flag stays true until clearRegisteredClidListChanged. Until then, every
            // later call rewrites storage, even with an unchanged list.
            if(registeredClidListChanged) {
                synchronized (this.registeredClidLock) {
                    registeredClids = newList;
                    SharedPreferences.Editor editor = prefs.edit();
                    if (registeredClids != null) {
                        // Saves the new list and the changed flag in one commit, under the same
                        // lock getRegisteredClids uses.
                        editor.putString("calldorado.cfgRegisteredClid", String.valueOf(ClidListJson.clidListToJson(newList)));
                    } else {
                        editor.putString("calldorado.cfgRegisteredClid", "");
                    }
                    editor.putBoolean("cfgRegisteredClidListChanged", registeredClidListChanged);
                    editor.commit();
                }
            }

        }
    }

    public int getCstid() {
        return cstid;
    }

    public void setCstid(int cstid) {
        this.cstid = cstid;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cstid", this.cstid);
        editor.commit();
    }

    /**
     * Falls back to "0" when no address list is cached or stored.
     */
    public String getServerAddressId() {
        AppConfigUpdate serverAddress = getServerAddress();
        if (serverAddress != null)
            return serverAddress.getId();
        else
            return "0";
    }

    /**
     * Returns null when there is no address list. Callers must check for null before iterating.
     */
    public List<String> getServerAddressList() {
        AppConfigUpdate serverAddress = getServerAddress();
        if (serverAddress != null)
            return serverAddress.getAddresses();
        else
            return null;
    }

    /** Gives the server-address list the id, so the server sends its own list again. */
    public void setServerId(String id) {
        // Copies the current addresses into a new list and replaces the id, with "0" for the
        // second field. The stored list is then rewritten through setServerAddress.
        setServerAddress(new AppConfigUpdate(id, "0", new ArrayList<String>(getServerAddressList())));
    }

    public int getServerAddressPointer() {
        return serverAddressPointer;
    }

    /**
     * Uses the same misspelled key "serverAdressePointer" as the constructor, so a stored value is
     * read back after a restart.
     */
    public void setServerAddressPointer(int serverAddressPointer) {
        this.serverAddressPointer = serverAddressPointer;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("serverAdressePointer", this.serverAddressPointer);
        editor.commit();
    }

    /**
     * Null writes "", which makes getServerAddress return null and lets the constructor install
     * the default list again.
     */
    public void setServerAddress(AppConfigUpdate serverAddress) {
        synchronized (this.serverAddressLock) {
            this.serverAddress = serverAddress;
            SharedPreferences.Editor editor = prefs.edit();
            if (this.serverAddress != null) {
                editor.putString(
                        "serverAdresse", String.valueOf(AppConfigUpdate.toJson(serverAddress))
                );
            } else {
                editor.putString("serverAdresse","");
            }
            editor.commit();
        }
    }

    /**
     * Same lazy-load rule as the search getters: a cached object is returned as is; otherwise
     * storage is parsed, and an empty or unparsable value leaves null so the next call retries.
     */
    public AppConfigUpdate getServerAddress() {
        synchronized (this.serverAddressLock) {
            if(serverAddress != null) {
            } else {
                try {
                    String config = prefs.getString("serverAdresse", "");
                    if(config != null && !config.isEmpty()) {
                        JSONObject json = new JSONObject(config);
                        serverAddress = AppConfigUpdate.fromJson(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    serverAddress = null;
                }
            }
        }
        return serverAddress;
    }

    public boolean isWindowLastLocationSetFromWic() {
        return windowLastLocationSetFromWic;
    }

    /**
     * Lets callers clear the flag that setWindowLastWicLocation always sets to true.
     */
    public void setWindowLastLocationSetFromWic(boolean windowLastLocationSetFromWic) {
        this.windowLastLocationSetFromWic = windowLastLocationSetFromWic;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cfgWindowLastLocationSetFromWIC", windowLastLocationSetFromWic);
        editor.commit();
    }

    /**
     * Falls back to "0" when no billing info is cached or stored.
     */
    public String getBillingId() {
        BillingInfo billingInfo = getBillingInfo();
        if (billingInfo != null)
            return billingInfo.getId();
        else
            return "0";
    }

    /**
     * Returns null when there is no billing info.
     */
    public List<String> getBillingList() {
        BillingInfo billingInfo = getBillingInfo();
        if (billingInfo != null)
            return billingInfo.getList();
        else
            return null;
    }

    /**
     * Same lazy load as getServerAddress, under billingLock, for the "billingInfo" key.
     */
    public BillingInfo getBillingInfo() {
        synchronized (this.billingLock) {
            {
                if(billingInfo != null) {
                } else {
                    try {
                        String config = prefs.getString("billingInfo", "");
                        if(config != null && !config.isEmpty()) {
                            JSONObject json = new JSONObject(config);
                            billingInfo = BillingInfo.fromJson(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        billingInfo = null;
                    }
                }
                return billingInfo;
            }
        }
    }

    /**
     * Null writes "", which getBillingInfo reads as "nothing stored".
     */
    public void setBillingInfo(BillingInfo billingInfo) {
        synchronized (billingLock) {
            this.billingInfo = billingInfo;
            SharedPreferences.Editor editor = prefs.edit();
            if (this.billingInfo != null) {
                editor.putString("billingInfo", String.valueOf(
                        BillingInfo.toJson(billingInfo)
                ));
            } else {
                editor.putString("billingInfo","");
            }
            editor.commit();
        }
    }

    @Override
    public String toString() {
        // Dumps every entry in the preferences file, one "key=value" per line. This includes keys
        // without a field here, and the lines follow the returned map's iteration order.
        StringBuilder sb = new StringBuilder();
        sb.append("Config\n");

        Set<? extends Map.Entry<String, ?>> entrySet = prefs.getAll().entrySet();
        for (Map.Entry<String,?> entry : entrySet) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return sb.toString();
    }

}
