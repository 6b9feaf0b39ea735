/*
 * Checks that the contact numbers offered at the sign-up phone step come out in international
 * form, each once. A fake contacts provider is registered under the contacts authority, the
 * default locale is set to US only for the call, and the helper's JSON output goes through its
 * decrypt before it is read as an array.
 */
package me.frankly.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import java.util.Locale;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J sign-up phone step: the contacts' numbers are offered in international form, each once. */
@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {

    /** The phone's contacts: three entries, two of them the same number written differently. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same three rows in one number column, whatever its projection,
            // selection or sort; the first two rows differ only in format.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"(650) 555-1234"});
            cursor.addRow(new Object[]{"+1 650 555 1234"});
            cursor.addRow(new Object[]{"+91 98765 43210"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void numbersInInternationalForm() throws Exception {
        Locale before = Locale.getDefault();
        // The first row has no country code, so with the US default locale it is expected to come
        // out as +16505551234, the same as the second row.
        Locale.setDefault(Locale.US);
        // Registering under ContactsContract.AUTHORITY makes the app's contact queries reach the
        // Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String json;
        try {
            json = ContactHelper.decrypt(ContactHelper.getNumbersWithCountryCodeJson(RuntimeEnvironment.getApplication()));
        } finally {
            // Restored in finally, so a failing call still leaves other tests the default locale
            // they started with.
            Locale.setDefault(before);
        }
        JSONArray numbers = new JSONArray(json);
        // Three rows give two distinct numbers: the duplicate is dropped and the order in which
        // numbers were first seen is kept.
        assertEquals(2, numbers.length());
        assertEquals("+16505551234", numbers.getString(0));
        assertEquals("+919876543210", numbers.getString(1));
    }
}
