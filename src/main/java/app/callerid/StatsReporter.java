/*
 * Holds four call flags, all false until setFlags is called, and hands them to the stats receiver
 * together in sendStats; sendStat forwards a single key and value unchanged.
 */
package app.callerid;

import android.content.Context;

import com.calldorado.analytics.CalldoradoStatsReceiver;

public class StatsReporter {

    /**
     * Protected, so subclasses can set these flags directly as well as through setFlags.
     */
    protected boolean isIncoming = false;
    protected boolean isBusiness = false;
    protected boolean isInContacts = false;
    protected boolean missedCall = false;

    public void sendStat(Context context, String key, String value) {
        CalldoradoStatsReceiver.sendStat(context, key, value);
    }

    public void sendStats(Context context) {
        CalldoradoStatsReceiver.sendFlags(context, isIncoming, isBusiness, isInContacts, missedCall);
    }

    public void setFlags(boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        this.isIncoming = isIncoming;
        this.isBusiness = isBusiness;
        this.isInContacts = isInContacts;
        this.missedCall = missedCall;
    }

}
