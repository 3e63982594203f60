package com.calldorado.android.db.cristian;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * EventModel
 * <p>
 * This class is a data model that contains information about one event
 *
 */
public class EventModel {
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so this shared instance must
     * not be used from several threads at once. Locale.US keeps the digits the same whatever the
     * device language.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);


    //the screen which the user was looking at while generating the event
    private EventScreen screen;

    //true if the number is a business number
    private boolean business;

    //true if the number is in the phone book
    private boolean phonebook;

    //true if the call was incoming, false if the call was outgoing
    private boolean incoming;

    //type of event, can be IMPRESSION, CALL, SAVE, REVIEW, REENGAGE
    private EventAction action;

    //datasource id code
    private String datasourceId;

    //date at which the call was made
    private String date;

    //phone number associated with this call
    private String phone;

    //rating value if this is a review
    private int rating;

    /**
     * Set only by the rating-and-review constructor; null after the shorter one.
     */
    private String review;

    /**
     * Constructor for EventModel
     */
    public EventModel(EventScreen screen, boolean business, boolean incoming,
                      boolean phonebook, EventAction action, String date,
                      String datasourceId, String phone) {
        // The short constructor leaves rating at 0 and review at null.
        super();
        this.screen = screen;
        this.business = business;
        this.phonebook = phonebook;
        this.incoming = incoming;
        this.action = action;
        this.datasourceId = datasourceId;
        this.date = date;
        this.phone = phone;
    }

    /**
     * Constructor for EventModel, including rating and review
     */
    public EventModel(EventScreen screen, boolean business, boolean incoming,
                      boolean phonebook, EventAction action, String date,
                      String datasourceId, String phone, int rating, String review) {
        super();
        this.screen = screen;
        this.business = business;
        this.phonebook = phonebook;
        this.incoming = incoming;
        this.action = action;
        this.datasourceId = datasourceId;
        this.date = date;
        this.rating = rating;
        this.phone = phone;
        this.review = review;
    }

    /**
     * Get the phone number associated with this event
     *
     * @return phone number
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Get the datasourceID of the source where the data was fetched
     *
     * @return datasource ID
     */
    public String getDatasourceId() {
        return datasourceId;
    }

    /**
     * Gets the rating contained by this model
     *
     * @return the rating
     */
    public int getRating() {
        return rating;
    }

    /**
     * Get the date at which this call was made
     *
     * @return date
     */
    public String getDate() {
        return date;
    }

    /**
     * Get the type of screen was being looked at when this object
     * was recorded
     *
     * @return The Screen
     */
    public EventScreen getScreen() {
        return screen;
    }

    /**
     * Returns true if this number is a business number
     *
     * @return true if business number
     */
    public boolean isBusiness() {
        return business;
    }

    /**
     * Returns true if this number is in the phonebook
     *
     * @return true if number is in the phonebook
     */
    public boolean isPhonebook() {
        return phonebook;
    }

    /**
     * Returns true if the call was received, false if it was dialed by
     * the user
     *
     * @return True if this call was received, else false
     */
    public boolean isIncoming() {
        return incoming;
    }

    /**
     * The type of action held by this event, refer to {@link EventAction}
     *
     * @return the action
     */
    public EventAction getAction() {
        return action;
    }

    public String getReview() {
        return review;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EventModel [screen=").append(screen).append(", action=")
                .append(action).append(", business=").append(business)
                .append(", incoming=").append(incoming).append(", phonebook=")
                .append(phonebook)
                .append(" ,date=").append(getDate())
                .append(" ,datasource_id=").append(datasourceId)
                .append(" ,phone=").append(phone);

        // Rating and review are printed only for REVIEW events. No separator is added, so the
        // output reads "...phone=123rating=4review=..." with no space or comma.
        if (this.action == EventAction.REVIEW) {
            builder.append("rating=").append(rating);
            builder.append("review=").append(review);
        }
        builder.append("]");

        // The default locale's display language is appended after the closing bracket, so the same
        // event can print differently on devices set to different languages.
        builder.append("Locale=").append(Locale.getDefault().getDisplayLanguage());

        return builder.toString();

    }

    /**
     * The type of action held by this event
     */
    public static enum EventAction {
        /**
         * Matches the kinds named on the action field: IMPRESSION, CALL, SAVE, REVIEW, REENGAGE.
         */
        IMPRESSION, CALL, SAVE, REVIEW, REENGAGE;
    }

    /**
     * The screen the user was looking at when the event was generated.
     */
    public static enum EventScreen {
        REDIAL, MISSED, COMPLETED;
    }
}
