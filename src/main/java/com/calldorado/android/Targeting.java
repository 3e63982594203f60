package com.calldorado.android;

import app.callerid.CurrentTargetingParser;
import app.callerid.KeyValueResponse;
import app.callerid.NameList;

/**
 * Ad targeting: what the server's targeting replies sent, and the values of the last call (call
 * length, number, contact name), which are cleared once an ad has been served or given up.
 */
public class Targeting {

    /**
     * Every member is synchronized on this object, so a value set on one thread is seen by a
     * reader on another.
     */
    private NameList listsInfo;
    private CurrentTargetingParser currentTargeting;
    private KeyValueResponse keyValueResponse;
    private boolean enabled = false;

    private String callLength;
    private String phoneNumber;
    private String contactName;

    /** Call length in seconds. */
    public synchronized void setCallLength(String callLength) {
        this.callLength = callLength;
    }

    /** Phone number of the call. */
    public synchronized void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Contact name of the caller, or null. */
    public synchronized void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Clears only the three call values. The targeting replies and the enabled flag are kept for
     * the next call.
     */
    public synchronized void clear() {
        callLength = null;
        phoneNumber = null;
        contactName = null;
    }

    public synchronized void setListsInfo(NameList listsInfo) {
        this.listsInfo = listsInfo;
    }

    public synchronized NameList getListsInfo() {
        return listsInfo;
    }

    public synchronized void setCurrentTargeting(CurrentTargetingParser currentTargeting) {
        this.currentTargeting = currentTargeting;
    }

    public synchronized void setKeyValueResponse(KeyValueResponse keyValueResponse) {
        this.keyValueResponse = keyValueResponse;
    }

    /** The version of the targeting data held, sent back as "taid"; "0" before any arrived. */
    public synchronized String getTaid() {
        // "0" is also sent when a reply is held but carries no version, so "0" alone does not show
        // whether targeting data arrived.
        return keyValueResponse == null || keyValueResponse.getVersion() == null ? "0" : keyValueResponse.getVersion();
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
