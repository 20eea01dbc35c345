/*
 * Queries the contacts provider's phone table for each row's display name and number and wraps
 * every row in a ContactBean, so a contact with two numbers yields two entries. A null cursor
 * gives an empty list, never null.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zaltatro.mobile.model.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts: one entry per phone number, with the contact's display name.
 */
public final class ContactsReader {

    private ContactsReader() {
    }

    public static List<ContactBean> readContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the display name and 1
        // the number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                ContactBean contact = new ContactBean();
                contact.setContactName(cursor.getString(0));
                contact.setPhone(cursor.getString(1));
                contacts.add(contact);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }
}
