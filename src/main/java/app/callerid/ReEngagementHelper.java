package app.callerid;

import android.content.Context;
import android.graphics.Color;

import com.calldorado.android.db.cristian.ReEngagementClient;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.data.ReEngagement;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Picks the next re-engagement to show and caches it in a static field for the whole process.
 */
public class ReEngagementHelper {

    private static final String TAG = ReEngagementHelper.class.getName();
    private static ReEngagement cachedReEngagement;

    /**
     * The first call takes the next entry for now; later calls pass the cached id so the store
     * can choose the one after it.
     */
    public static ReEngagement getNextReEngagement(Context context) {
        Date now = Calendar.getInstance(TimeZone.getDefault(),
                Locale.getDefault()).getTime();

        if (cachedReEngagement == null) {
            cachedReEngagement = SqliteStorage.getInstance(context.getApplicationContext())
                    .getNextReEngagementForDate(now, null);
            Logger.debug(TAG, "First request fro reEngagement from db: " + cachedReEngagement + "\n");
        } else if (cachedReEngagement.getEndDate().before(now)) {
            Logger.debug(TAG, "Removing returns "
                    + SqliteStorage.getInstance(context.getApplicationContext()).removeReEngagementsOlderThan(now));
            cachedReEngagement = SqliteStorage.getInstance(context.getApplicationContext())
                    .getNextReEngagementForDate(now, cachedReEngagement.getId());
            Logger.debug(TAG, "ReEngagement from db: " + cachedReEngagement + "\n");
        } else {
            cachedReEngagement = SqliteStorage.getInstance(context.getApplicationContext())
                    .getNextReEngagementForDate(now, cachedReEngagement.getId());
            Logger.debug(TAG, "ReEngagement from db: " + cachedReEngagement + "\n");
        }
        Logger.debug(TAG, "Returning reEngagement: " + cachedReEngagement + "\n");

        // The result of this call is discarded, so it does not affect what is returned.
        SqliteStorage.getInstance(context.getApplicationContext()).getNextReEngagementForDate(now, "");

        // May return null when the store has nothing for now; the next call then starts over as a
        // first request.
        return cachedReEngagement;
    }

    /**
     * Re-engagement Client builder
     */
    public final static class ReEngagementClientBuilder {
        private byte[] payload;
        /**
         * Both bounds stay null until setDateRange is called, and they are passed to the client as
         * they are.
         */
        private final Date[] dateRange = new Date[2];
        private final String name;
        private String title;
        private String message;
        private int primaryColor;
        private int secondaryColor;
        private int tertiaryColor;

        /**
         * Creates a new builder for the ReEngagementClient. If there is another ReEngagementClient
         * with specified {@code name} it will be overwritten. If {@code title, message} and
         * {@code payload} are empty Strings/null, nothing will be saved.
         *
         * @param name client name; if null nothing will be saved
         */
        public ReEngagementClientBuilder(String name) {
            this.name = name;
            title = "";
            message = "";
            // The default colors apply unless a setter parses a valid color string.
            primaryColor = ReEngagementClient.COLOR_RED_LIGHT;
            secondaryColor = ReEngagementClient.COLOR_RED_DARK;
            tertiaryColor = Color.WHITE;
        }

        /**
         * Sets the title
         *
         * @param title title
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the message
         *
         * @param message message
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the payload
         *
         * @param payload payload
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Sets the primary color. If the color cannot be parsed the current value is kept.
         *
         * @param primaryColor Must be parsable by {@link Color#parseColor}
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setPrimaryColor(String primaryColor) {
            try {
                this.primaryColor = Color.parseColor(primaryColor);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "Cannot parse color " + primaryColor);
            }
            return this;
        }

        /**
         * Sets the secondary color. If the color cannot be parsed the current value is kept.
         *
         * @param secondaryColor Must be parsable by {@link Color#parseColor}
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setSecondaryColor(String secondaryColor) {
            try {
                this.secondaryColor = Color.parseColor(secondaryColor);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "Cannot parse color " + secondaryColor);
            }
            return this;
        }

        /**
         * Sets the tertiary color. If the color cannot be parsed the current value is kept.
         *
         * @param tertiaryColor Must be parsable by {@link Color#parseColor}
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setTertiaryColor(String tertiaryColor) {
            try {
                this.tertiaryColor = Color.parseColor(tertiaryColor);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "Cannot parse color " + tertiaryColor);
            }
            return this;
        }

        /**
         * Sets the date range
         *
         * @param dateRange Date interval
         * @return ReEngagementClientBuilder instance
         */
        public ReEngagementClientBuilder setDateRange(Date[] dateRange) {
            // Only the first two elements are read; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            this.dateRange[0] = dateRange[0];
            this.dateRange[1] = dateRange[1];
            return this;
        }

        /**
         * Saves the ReEngagementClient to the database. This will also delete any ReEngagementClient with
         * the same {@code name}.
         *
         * @param context context
         */
        public void save(Context context) {
            // The client is built before the checks, so a null name still reaches the remove by
            // name.
            ReEngagementClient client = new ReEngagementClient(name,
                    title, message, payload,
                    primaryColor, secondaryColor, tertiaryColor,
                    dateRange[0], dateRange[1]);
            // Always delete a previous ReEngagement
            SqliteStorage.getInstance(context.getApplicationContext())
                    .removeReEngagementClientWithName(client.getName());

            // If the name is null, or the title and message are empty and there is no payload, the
            // earlier delete is all that happens.
            if (name != null && !(title.isEmpty() && message.isEmpty() && payload == null)) {
                SqliteStorage.getInstance(context.getApplicationContext())
                        .insertReEngagementClient(client);
            }
        }
    }
}
