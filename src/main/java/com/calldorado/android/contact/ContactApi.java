package com.calldorado.android.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;

import com.calldorado.data.Item;
import com.calldorado.data.Phone;

import java.util.ArrayList;

import app.callerid.Logger;

/**
 * Reads and writes the device's contacts through Android's contacts provider.
 */
public class ContactApi {

    private static final String TAG = ContactApi.class.getSimpleName();
    private static ContactApi api;

    /**
     * Holds no state. One shared instance is made on first use.
     */
    public static synchronized ContactApi getApi() {
        if (api == null) {
            api = new ContactApi();
        }
        return api;
    }

    /** The contact that has this phone number, or null. */
    public Contact getContactByPhone(Context context, String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        // The number is URI-encoded so characters such as '#' or '/' stay inside the path segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor c = context.getContentResolver().query(uri,
                new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME}, null, null, null);
        // The provider may hand back no cursor, which is treated as no match.
        if (c == null) {
            return null;
        }
        try {
            // When several contacts share the number, only the first row the provider returns is
            // used.
            return c.moveToFirst() ? new Contact(c.getLong(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /** The name of the contact that has this phone number, or null. */
    public String getName(Context context, String phone) {
        Contact contact = getContactByPhone(context, phone);
        return contact == null ? null : contact.getName();
    }

    /**
     * The contact as a result item: its name and phone numbers. The name is empty and the list
     * of phones too when the contact has no number.
     */
    public Item getContactItem(Context context, long contactId) {
        Item item = new Item();
        String name = "";
        ArrayList<Phone> phones = new ArrayList<Phone>();
        Cursor c = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                new String[]{CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER,
                        CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL},
                CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (c != null) {
            while (c.moveToNext()) {
                // Every row belongs to the same contact, so the name read last stands.
                name = c.getString(0);
                Phone phone = new Phone();
                phone.setNumber(c.getString(1));
                // getTypeLabel gives the custom LABEL only for a custom type, and otherwise the
                // localized name of the type.
                phone.setType(CommonDataKinds.Phone.getTypeLabel(context.getResources(), c.getInt(2), c.getString(3)).toString());
                phones.add(phone);
            }
            c.close();
        }
        item.setName(name);
        item.setPhones(phones);
        return item;
    }

    /** Writes the item as a new contact: its name and phone numbers. */
    public void save(Context context, Item item) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A null account type and name leave the raw contact tied to no account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Back reference 0 is the id the first operation's insert produced, so the raw contact
        // insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, item.getName())
                .build());
        for (Phone phone : item.getPhones()) {
            // Every number is saved as TYPE_OTHER, whatever type the Phone holds.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, phone.getNumber())
                    .withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_OTHER)
                    .build());
        }
        try {
            // Errors are only logged. The caller is not told that the contact was not saved.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            Logger.error(TAG, "Contact not saved: " + e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.error(TAG, "Contact not saved: " + e.getMessage());
        }
    }
}
