package com.calldorado.android.contact;

/**
 * A contact of the device's contacts provider: its id and display name.
 */
public class Contact {

    /**
     * The contact id from PhoneLookup._ID, in the form getContactItem takes it.
     */
    private final long id;
    private final String name;

    public Contact(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
