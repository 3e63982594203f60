package app.callerid;

import android.content.Context;

import com.calldorado.analytics.CalldoradoStatsReceiver;

/**
 * Keeps four flags that are sent together; they start false until setFlags is called.
 */
public class StatsReporter {

    protected boolean firstFlag = false;
    protected boolean secondFlag = false;
    protected boolean thirdFlag = false;
    protected boolean fourthFlag = false;

    public void sendStat(Context context, String key, String value) {
        CalldoradoStatsReceiver.sendStat(context, key, value);
    }

    public void sendStats(Context context) {
        // Sends whatever values were last set, with no reset, so calling this again repeats the
        // same flags.
        CalldoradoStatsReceiver.sendFlags(context, firstFlag, secondFlag, thirdFlag, fourthFlag);
    }

    public void setFlags(boolean first, boolean second, boolean third, boolean fourth) {
        this.firstFlag = first;
        this.secondFlag = second;
        this.thirdFlag = third;
        this.fourthFlag = fourth;
    }

}
