/*
 * Tracks the current call across process restarts by writing each field to the "PhoneState"
 * preferences file and reloading them in the constructor. After a call, scheduleCallLogRead reads
 * the newest call log entry on a timer thread to set the call length and success flag. It retries
 * with longer delays until the entry matches the tracked number and start time. getCallLength and
 * isLastCallSuccessful block on the shared lock while threadRunning is true, so callers get the
 * values of the finished read. The setters write directly without waiting. endCall ends the call
 * through a telephony helper or falls back to a headset key broadcast.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.calldorado.android.CalldoradoApplication;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import com.android.internal.telephony.ITelephony;

/**
 * Keeps track of the state of the phone
 * Handles the Call Log reads
 */
public class PhoneStateTracker extends PhoneStateListener {

    private final String TAG = PhoneStateTracker.class.getName();

    /**
     * incoming or outgoing call status
     */
    private boolean incoming;

    /**
     * Current call state
     */
    private int phoneState;

    /**
     * Phone number for the call
     */
    private String phoneNumber;

    /**
     * True when the matched call log entry was neither missed nor at or below the connect timeout;
     * it is persisted under mIsTheLastCallSuccessful.
     */
    private boolean lastCallSuccessful;
    /**
     * Set once in the constructor from the READ_CALL_LOG permission check and only read after
     * that.
     */
    private boolean callLogUsed;

    /**
     * This boolean variable indicates if the thread is currently running or not
     */
    private boolean threadRunning = false;

    /**
     * This boolean variable indicates if the main thread of the app is waiting for data
     * from the timerTask thread
     */
    private boolean requestingFromThread = false;

    /**
     * Length of the last call
     */
    private long lastCallLength;

    /**
     * the time when the call was initiated
     */
    private long timeWhenCallWasInitiated;
    /**
     * Start time of the call before the current one. setTimeWhenCallWasInitiated shifts the
     * current value into it, and the constructor defaults it to the loaded current time when
     * nothing was saved.
     */
    private long previousTimeWhenCallWasInitiated;

    /**
     * Lock object used to stop/resume the android main thread to wait for the timerTask
     * to complete
     */
    private final Object lock = new Object();

    private Context context;
    /**
     * Formats epoch milliseconds as time of day only; it is used for log lines and toString.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private SharedPreferences prefs;

    public PhoneStateTracker(Context context) {
        super();
        this.context = context;

        Logger.debug(TAG, "new Phone state ... reading from shared preferences first ...");
        // Restores the state saved by the setters, so a tracker created for a later broadcast
        // still knows the number, direction and start time of the call in progress. When nothing
        // is saved, the defaults are state 0, an empty number and zero times.
        this.prefs = context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);
        incoming = prefs.getBoolean("mIsIncoming", false);
        phoneState = prefs.getInt("mPhoneState", 0);
        phoneNumber = prefs.getString("phoneNumber", "");
        lastCallSuccessful = prefs.getBoolean("mIsTheLastCallSuccessful", false);
        // Checked on the application context; the result fixes callLogUsed for the lifetime of
        // this instance.
        int permission = this.context.getApplicationContext().checkCallingOrSelfPermission(
                "android.permission.READ_CALL_LOG");
        Logger.debug(TAG, "Permission to read from log: " + permission);

        //the CallLog is used only when the permission to read it is granted
        this.callLogUsed = permission == PackageManager.PERMISSION_GRANTED;

        lastCallLength = prefs.getLong("mLastCallLength", 0);

        timeWhenCallWasInitiated = prefs.getLong("mTimeWhenCallWasInitiated", 0);
        previousTimeWhenCallWasInitiated = prefs.getLong("mPreviousTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
    }

    /**
     * Stores the value and commits it at once without waiting for a pending call log read, which
     * may overwrite it when that read finishes.
     */
    public void setLastCallSuccessful(boolean value) {
        this.lastCallSuccessful = value;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("mIsTheLastCallSuccessful", this.lastCallSuccessful);
        editor.commit();
    }

    public boolean isLastCallSuccessful() {
        // wait releases the lock so the timer task can enter its synchronized block. The while
        // loop recheck matters because the task also notifies after a failed match that
        // reschedules itself with threadRunning still true.
        synchronized (this.lock) {
            Logger.debug(TAG, "get isTheLastCallSuccessful() request at " + this.dateFormat.format(new Date()));
            // Tells the timer task that a caller is waiting, so the task calls notifyAll when it
            // finishes a pass.
            this.requestingFromThread = true;
            Logger.debug(TAG, "isRequestingVarFromThread: " + this.requestingFromThread);
            Logger.debug(TAG, "isThreadRunning: " + this.threadRunning);


            try {
                while (this.threadRunning) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.requestingFromThread = false;
            Logger.debug(TAG, "isRequestingVarFromThread: " + this.requestingFromThread);


            Logger.debug(TAG, "returning call length at " + this.dateFormat.format(new Date()));
            return this.lastCallSuccessful;
        }
    }

    public boolean isCallLogUsed() {
        return this.callLogUsed;
    }

    public void setLastCallLength(long value) {
        this.lastCallLength = value;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("mLastCallLength", this.lastCallLength);
        editor.commit();
    }

    /**
     * Waits the same way as isLastCallSuccessful. It returns the duration in seconds from the call
     * log, 0 when a read gave up, or the value last set or restored.
     */
    public long getCallLength() {
        synchronized (this.lock) {
            Logger.debug(TAG, "get call length request at " + this.dateFormat.format(new Date()));
            this.requestingFromThread = true;
            Logger.debug(TAG, "isRequestingVarFromThread: " + this.requestingFromThread);
            Logger.debug(TAG, "isThreadRunning: " + this.threadRunning);
            try {
                while (this.threadRunning) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.requestingFromThread = false;
            Logger.debug(TAG, "isRequestingVarFromThread: " + this.requestingFromThread);


            Logger.debug(TAG, "returning call successfull at " + this.dateFormat.format(new Date()));
            return this.lastCallLength;
        }
    }

    public void setIncoming(boolean value) {
        this.incoming = value;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("mIsIncoming", this.incoming);
        editor.commit();
    }

    public boolean isIncoming() {
        return this.incoming;
    }


    public void setPhoneState(int value) {
        this.phoneState = value;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("mPhoneState", this.phoneState);
        editor.commit();
    }

    public int getPhoneState() {
        return this.phoneState;
    }

    public long getTimeWhenCallWasInitiated() {
        return timeWhenCallWasInitiated;
    }

    /**
     * Example: with 10:00:00 stored, setting 10:05:00 moves 10:00:00 into the previous time, and
     * both values are committed together.
     */
    public void setTimeWhenCallWasInitiated(long value) {
        /*
         * Keep the previous time before storing the new one.
         */
        this.previousTimeWhenCallWasInitiated = this.timeWhenCallWasInitiated;
        this.timeWhenCallWasInitiated = value;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("mTimeWhenCallWasInitiated", this.timeWhenCallWasInitiated);
        editor.putLong("mPreviousTimeWhenCallWasInitiated", this.previousTimeWhenCallWasInitiated);
        editor.commit();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PhoneState{");
        sb.append("phoneNumber=").append(this.phoneNumber);
        sb.append(", isIncoming=").append(this.incoming);
        // Maps the three TelephonyManager call states to names; any other value prints unknown.
        sb.append(", phoneState=").append((this.phoneState == TelephonyManager.CALL_STATE_OFFHOOK) ? "offhook" :
                ((this.phoneState == TelephonyManager.CALL_STATE_RINGING) ? "ringing" :
                        ((this.phoneState == TelephonyManager.CALL_STATE_IDLE) ? "idle" : "unknown")));
        sb.append(", mPreviousTimeWhenCallWasInitiated=").append(this.dateFormat.format(Long.valueOf(this.previousTimeWhenCallWasInitiated)));
        sb.append(", timeWhenCallWasInitiated=").append(this.dateFormat.format(Long.valueOf(this.timeWhenCallWasInitiated)));
        sb.append(", lastCallLength=").append(this.lastCallLength);
        sb.append(", isTheLastCallSuccessful=").append(this.lastCallSuccessful);
        sb.append(", isCallLogUsed=").append(this.callLogUsed);
        sb.append('}');
        return sb.toString();
    }


    /**
     * Marks a read as running before the timer starts, so a getter called during the delay already
     * waits. The delay is in milliseconds, and each Timer created here runs its task on its own
     * thread.
     */
    public void scheduleCallLogRead(final long msToWaitBeforeReadingTheCallLog) {
        this.threadRunning = true;

        Logger.debug(TAG, "set call length request at " + this.dateFormat.format(new Date()));
        new Timer().schedule(new TimerTask() {


            @Override
            public void run() {
                // The whole pass runs under the lock, so a getter cannot read the fields halfway
                // through an update.
                synchronized (PhoneStateTracker.this.lock) {

                    boolean rightCallLog = false;

                    Logger.debug(TAG, "isThreadRunning: " + PhoneStateTracker.this.threadRunning);
                    String[] projection = {
                            CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE
                    };

                    // Sorted by date descending, so each pass examines only the newest entry.
                    Cursor c = PhoneStateTracker.this.context.getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            projection,
                            null,
                            null,
                            CallLog.Calls.DATE + " DESC");
                    if (c != null) {
                        int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
                        int durationColumn = c.getColumnIndex(CallLog.Calls.DURATION);
                        int typeColumn = c.getColumnIndex(CallLog.Calls.TYPE);
                        int dateColumn = c.getColumnIndex(CallLog.Calls.DATE);

                        if (c.moveToFirst()) {
                            String callNumber = c.getString(numberColumn);
                            int callDuration = c.getInt(durationColumn);
                            int callType = c.getInt(typeColumn);
                            long dateFromLog = c.getLong(dateColumn);

                            Logger.info(TAG, "setLatestOutgoingCallDurationFromLog number:" + callNumber);
                            Logger.info(TAG, "setLatestOutgoingCallDurationFromLog PhoneState.number:" + PhoneStateTracker.this.phoneNumber);
                            Logger.info(TAG, "setLatestOutgoingCallDurationFromLog duration:" + callDuration);
                            Logger.info(TAG, "setLatestOutgoingCallDurationFromLog callType:" + callType);
                            Logger.info(TAG, "mPreviousTimeWhenCallWasInitiated: " + PhoneStateTracker.this.dateFormat.format(Long.valueOf(PhoneStateTracker.this.previousTimeWhenCallWasInitiated)));
                            Logger.info(TAG, "mTimeWhenCallWasInitiated: " + PhoneStateTracker.this.dateFormat.format(Long.valueOf(PhoneStateTracker.this.timeWhenCallWasInitiated)));
                            Logger.info(TAG, "dateFromLog: " + PhoneStateTracker.this.dateFormat.format(Long.valueOf(dateFromLog)));

                            // Taken from whichever entry is newest; only the matching path and the
                            // give-up path below also persist it.
                            PhoneStateTracker.this.lastCallLength = callDuration; //in seconds

                            CalldoradoApplication cdoApp = CalldoradoApplication.getInstance(PhoneStateTracker.this.context.getApplicationContext());

                            Logger.info(TAG, "Math.abs(date - mTimeWhenCallWasInitiated): " + Math.abs(dateFromLog - PhoneStateTracker.this.timeWhenCallWasInitiated));
                            Logger.info(TAG, "Number.compareTo(phoneNumber.trim()): " + callNumber.compareTo(PhoneStateTracker.this.phoneNumber.trim()));

                            Logger.info(TAG, "number: " + callNumber);
                            Logger.info(TAG, "phoneNumber: " + PhoneStateTracker.this.phoneNumber);


                        /*
                         * The log entry belongs to the tracked call when both numbers are equal
                         * and its date is at most 3 seconds away from the time the call was initiated.
                         */
                            PhoneStateTracker.this.phoneNumber = PhoneNumberNormalizer.normalize(PhoneStateTracker.this.phoneNumber);

                            Logger.info(TAG, "phoneNumber trimmed: " + PhoneStateTracker.this.phoneNumber);

                            // Example: a tracked start of 10:00:00.000 and a log date of
                            // 10:00:02.500 differ by 2500 ms, so they match if the numbers are
                            // equal. A log date of 10:00:03.200 differs by 3200 ms and fails. The
                            // tracked number was normalized and written back to the field, so the
                            // log number, as stored, is compared with the normalized form.
                            if (callNumber.compareTo(PhoneStateTracker.this.phoneNumber.trim()) == 0 &&
                                    Math.abs(dateFromLog - PhoneStateTracker.this.timeWhenCallWasInitiated) <= 3000) {
                                rightCallLog = true;


                                Logger.info(TAG, "CLog date seems to be valid ...");

                                /*
                                 * The call counts as successful when it was not missed and lasted
                                 * longer than the minimum call length
                                 */
                                PhoneStateTracker.this.lastCallSuccessful = !(callType == CallLog.Calls.MISSED_TYPE ||
                                        (callDuration <= (cdoApp.getServerSettings().getCallLogConnectTimeout() / 1000)));

                                // The success flag above divides the connect timeout by 1000 using
                                // integer division. A timeout of 5000 gives 5, so a 5-second call
                                // counts as failed and a 6-second one as successful; a missed call
                                // always fails. Length and flag are committed together.
                                SharedPreferences.Editor editor = PhoneStateTracker.this.prefs.edit();
                                editor.putLong("mLastCallLength", PhoneStateTracker.this.lastCallLength);
                                editor.putBoolean("mIsTheLastCallSuccessful", PhoneStateTracker.this.lastCallSuccessful);
                                editor.commit();

                            } else {
                                c.close();
                                // Retries while the delay just used is at most 1000 ms, each time
                                // adding 500 ms. Starting at 500 gives passes at 500, 1000 and
                                // 1500 ms, and a mismatch on the 1500 ms pass gives up.
                                // threadRunning stays true across retries, so waiting getters keep
                                // waiting.
                                if (msToWaitBeforeReadingTheCallLog <= 1000) {
                                    Logger.warning(TAG, "Wrong log date! Reading again with 200ms delay ... Current msToWaitBeforeReadingTheCallLog is " + msToWaitBeforeReadingTheCallLog);

                                    scheduleCallLogRead(msToWaitBeforeReadingTheCallLog + 500);
                                } else {
                                    // Gives up by recording an unsuccessful call of zero length,
                                    // so threadRunning is cleared and waiting getters are
                                    // released.
                                    Logger.warning(TAG, "Couldn't use the call logs. Forcing rightCall log to true so we don't enter an infinite loop ...");

                                    rightCallLog = true;
                                    PhoneStateTracker.this.lastCallSuccessful = false;
                                    PhoneStateTracker.this.lastCallLength = 0;

                                    SharedPreferences.Editor editor = PhoneStateTracker.this.prefs.edit();
                                    editor.putLong("mLastCallLength", PhoneStateTracker.this.lastCallLength);
                                    editor.putBoolean("mIsTheLastCallSuccessful", PhoneStateTracker.this.lastCallSuccessful);
                                    editor.commit();
                                }
                            }
                        } else {
                            // An empty call log can't be used either
                            rightCallLog = true;
                        }
                        c.close();
                    } else {
                        // Neither can a missing one
                        rightCallLog = true;
                    }
                    // An empty or unavailable log also ends the read, but it leaves the previously
                    // stored length and success flag unchanged.
                    if (rightCallLog) {
                        PhoneStateTracker.this.threadRunning = false;
                    }

                    Logger.debug(TAG, "isThreadRunning: " + PhoneStateTracker.this.threadRunning);
                    Logger.debug(TAG, "isRequestingVarFromThread: " + PhoneStateTracker.this.requestingFromThread);
                    if (PhoneStateTracker.this.requestingFromThread) {
                        Logger.debug(TAG, "notifying getCallLength method ...");


                        // Wakes every getter blocked in wait; each one rechecks threadRunning and
                        // returns only once it is false.
                        PhoneStateTracker.this.lock.notifyAll();
                    }
                }
            }

        }, msToWaitBeforeReadingTheCallLog);
    }

    /**
     * Tries to end the ongoing call.
     * @param context
     * @return true when the call was handled through the telephony interface,
     * false when a headset hook key event was broadcast instead
     */
    public boolean endCall(Context context) {
        boolean result = true;
        // device models on which the telephony interface is skipped
        final String[] skippedModels = {"DROIDX", "P500", "LW690", "MS690", "LS670", "P509", "US670", "VM670", "P505", "VS660"};
        // Any model whose name contains one of the listed strings skips the telephony path and
        // goes straight to the key event fallback.
        boolean found = false;
        for (int i = 0; i < skippedModels.length && !found; i++) {
            if (Build.MODEL.contains(skippedModels[i])) {
                found = true;
            }
        }

        if (!found) {
            try {
                // On API level 9 and later, the call is ended through CallEnder and true is
                // returned. An exception from it falls through to the fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    CallEnder.getInstance(context).endCall();
                    return result;
                } else {
                    final TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(
                                    Context.TELEPHONY_SERVICE);
                    // Older releases reach the hidden getITelephony method through reflection, and
                    // true is returned as soon as it yields a non-null interface. A null result or
                    // any exception falls through to the key event.
                    Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
                    getITelephonyMethod.setAccessible(true);
                    ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                    if (iTelephony != null) {
                        return result;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // Builds a long-pressed headset hook key-down event with repeat count 1. It is sent as
            // an ordered media button broadcast that only receivers holding CALL_PRIVILEGED may
            // get. This path always returns false, even if sending fails.
            KeyEvent ev = new KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_HEADSETHOOK);
            ev = KeyEvent.changeFlags(ev, KeyEvent.FLAG_LONG_PRESS);
            ev = KeyEvent.changeTimeRepeat(ev, 0L, 1);
            Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, ev);
            context.getApplicationContext().sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;


    }

    public void setPhoneNumber(String phoneNumber) {
        // A null number is stored as empty, so the trim and compare calls in the call log read
        // always have a string to work on.
        this.phoneNumber = (phoneNumber == null) ? "" : phoneNumber;

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("phoneNumber", this.phoneNumber);
        editor.commit();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

}
