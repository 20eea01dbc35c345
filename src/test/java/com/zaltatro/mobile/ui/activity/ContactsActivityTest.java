/*
 * Checks ContactsActivity against a fake contacts provider registered under the
 * "com.android.contacts" authority. Each test registers a provider, grants READ_CONTACTS, starts
 * the activity and polls until the list adapter has loaded the provider's rows. The Contacts
 * provider answers every query with fixed rows built on the projection the activity asks for, and
 * ContactsWithoutAName puts a nameless row ahead of the named one. The tests then check that
 * tapping a contact asks for SEND_SMS with request code 2, and that a nameless entry neither comes
 * first nor takes away the named contact's index letter.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inviting a friend from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The phone's contacts: one person. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // MatrixCursor.addRow needs exactly as many values as the projection has columns, so
            // this provider only serves queries for two columns, filled in order with a name and
            // then a number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "13800000009"});
            return cursor;
        }
        /**
         * Only query is used by the activity under test, so the other operations report nothing:
         * no type, no inserted row and zero rows changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's contacts: one saved without a name, then one person. */
    public static class ContactsWithoutAName extends Contacts {
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The nameless row is returned first, so the test below shows that the list order
            // comes from the activity's sorting and not from the provider's row order.
            cursor.addRow(new Object[]{null, "13800000008"});
            cursor.addRow(new Object[]{"张三", "13800000009"});
            return cursor;
        }
    }

    @Test
    public void contactsAreListedAndTappingOneAsksForTheSmsPermission() {
        // The provider must be registered and the permission granted before setupActivity, because
        // the activity starts its contacts query while it is being created.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity page = Robolectric.setupActivity(ContactsActivity.class);
        ListView list = page.findViewById(R.id.act_contact_listview);
        // The adapter holds one item more than the provider has rows, so one contact gives a count
        // of 2 and sits at position 1.
        until(() -> list.getAdapter().getCount() == 2);
        // Clicks position 1 with id 1, which is the single contact and not the extra first item.
        list.performItemClick(null, 1, 1);
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // The permission request is recorded on the activity's shadow, so both its permission list
        // and its request code can be read back after the click.
        assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aContactWithoutANameIsListedLastAndThePersonKeepsTheLetter() {
        Robolectric.setupContentProvider(ContactsWithoutAName.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsActivity page = Robolectric.setupActivity(ContactsActivity.class);
        ListView list = page.findViewById(R.id.act_contact_listview);
        // Two provider rows plus the extra item give 3.
        until(() -> list.getAdapter().getCount() == 3);
        // Position 1 holds the named person even though the provider returned the nameless row
        // first, so the nameless contact has been moved to position 2.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_contact_name)).getText().toString());
        // The named person's letter header stays visible with "Z" even though a nameless contact
        // follows it in the list.
        assertEquals("Z", ((TextView) first.findViewById(R.id.tv_contact_letter)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_contact_letter).getVisibility());
    }
}
