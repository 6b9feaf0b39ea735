/*
 * Reads the phone's contacts provider through one query helper that turns a provider failure or a
 * missing permission into a null cursor. Each reader then answers with an empty list, -1, null or
 * false for that null cursor, and closes any cursor it got in a finally block. getContactId backs
 * isNumberInContacts, and its -1 for no contact is what getContactPhotoUri and getContactName
 * treat as no contact. getNumbersWithCountryCodeJson chains getCountryIso, getPhoneNumbers and
 * serializeNumbers, then Base64-encodes the result.
 */
package me.frankly.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the phone's contacts provider: starred contacts, all numbers, and lookups by number.
 */
public class ContactHelper {

    /**
     * The starred contacts that have a phone number: name and number (label).
     */
    public static ArrayList<TransferState> getStarredContacts(Context context) {
        ArrayList<TransferState> contacts = new ArrayList<>();
        Cursor cursor = query(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.STARRED + " = ?", new String[]{"1"});
        // A null cursor means the query failed or contacts may not be read, so the caller gets an
        // empty list rather than null.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                TransferState contact = new TransferState();
                contact.setName(cursor.getString(0));
                contact.setLabel(cursor.getString(1));
                contacts.add(contact);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    /**
     * Every phone number in the contacts, as stored.
     */
    public static ArrayList<String> getPhoneNumbers(Context context) {
        ArrayList<String> numbers = new ArrayList<>();
        Cursor cursor = query(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null);
        if (cursor == null) {
            return numbers;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                // Null and empty numbers are skipped. Duplicates are compared as stored strings,
                // so "98765 43210" and "9876543210" are both kept; contains is a linear scan.
                if (!TextUtils.isEmpty(number) && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        } finally {
            cursor.close();
        }
        return numbers;
    }

    /**
     * A JSON array of the numbers.
     */
    public static String serializeNumbers(ArrayList<String> numbers) {
        return new JSONArray(numbers).toString();
    }

    /**
     * The contacts' numbers in international form (+ and country code, the phone's country for
     * numbers without one) as a JSON array, Base64-encoded; decrypt turns it back into the JSON.
     */
    public static String getNumbersWithCountryCodeJson(Context context) {
        String country = getCountryIso(context);
        ArrayList<String> international = new ArrayList<>();
        for (String number : getPhoneNumbers(context)) {
            // formatNumberToE164 gives null for a number it cannot parse for that country, and
            // such numbers are dropped. Because duplicates are removed after formatting,
            // differently written forms of one number collapse into one entry.
            String e164 = PhoneNumberUtils.formatNumberToE164(number, country);
            if (e164 != null && !international.contains(e164)) {
                international.add(e164);
            }
        }
        // NO_WRAP keeps the encoded text on a single line, which is what decrypt expects.
        return Base64.encodeToString(serializeNumbers(international).getBytes(), Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) {
        // Reverses the Base64 step of getNumbersWithCountryCodeJson and gives back the JSON array
        // text.
        return new String(Base64.decode(encoded, Base64.NO_WRAP));
    }

    public static boolean isNumberInContacts(Context context, String number) {
        // An empty number, a failed query and no match all give -1, and all of them read as not in
        // contacts.
        return getContactId(number, context) >= 0;
    }

    /**
     * The id of the contact with this number, or -1.
     */
    public static long getContactId(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return -1;
        }
        // Uri.encode keeps characters such as + and # inside the path segment instead of letting
        // them end it.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = query(context, uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // When several contacts share the number, only the first row's id is returned.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * The contact's photo, or null for no contact.
     */
    public static Uri getContactPhotoUri(long contactId) {
        // A negative id, such as getContactId's -1, means no contact.
        if (contactId < 0) {
            return null;
        }
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // The Uri is built without checking that the contact has a photo.
        return Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    public static String getContactName(Context context, long contactId) {
        if (contactId < 0) {
            return null;
        }
        Cursor cursor = query(context, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Whether WhatsApp has synced a contact of this name.
     */
    public static boolean isWhatsAppContact(Context context, String name) {
        // The name must equal the primary display name exactly, within raw contacts of the given
        // account type.
        Cursor cursor = query(context, ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND "
                        + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                new String[]{"com.whatsapp", name});
        if (cursor == null) {
            return false;
        }
        try {
            // Any matching row counts.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private static String getCountryIso(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the code falls back to the locale.
        String iso = telephony != null ? telephony.getSimCountryIso() : null;
        if (TextUtils.isEmpty(iso)) {
            // For example, a default locale of en_IN gives "IN".
            iso = Locale.getDefault().getCountry();
        }
        // SIM country codes are lowercase, for example "in", and this turns them into "IN" for
        // formatNumberToE164.
        return iso.toUpperCase(Locale.US);
    }

    /**
     * A query of the provider; null when it gives nothing or contacts may not be read.
     */
    private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] args) {
        try {
            return context.getContentResolver().query(uri, projection, selection, args, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
