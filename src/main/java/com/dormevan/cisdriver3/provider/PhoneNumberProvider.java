/*
 * Read-only content provider that exposes a phone-number whitelist taken from the system settings.
 * onCreate rebuilds a static list from the settings' whitelist entries, splitting each entry at
 * its first colon into a contact name and a number. query returns those pairs as a two-column
 * cursor for the single matched whitelist path. Because the list is static and shared, onCreate
 * clears it before refilling it. Insert, update and delete change nothing and return null or 0.
 */
package com.dormevan.cisdriver3.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dormevan.cisdriver3.domain.OMSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the whitelisted phone numbers through a content provider
 */

public class PhoneNumberProvider extends ContentProvider {

    static final String PROVIDER_NAME = "com.dormevan.cisdriver3.provider.PhoneNumber";
    static final String URL = "content://" + PROVIDER_NAME + "/whitelist";
    static final Uri CONTENT_URI = Uri.parse(URL);

    static final int URI_WHITELIST = 0;

    /**
     * This list is filled only in onCreate and read by query; it stays empty when the whitelist
     * setting is disabled.
     */
    static List<PhoneNumber> phoneNumberWhitelist = new ArrayList<>();
    static final UriMatcher uriMatcher;

    public class PhoneNumber {

        String contactName;

        String phoneNumber;

        public PhoneNumber(String contactName, String phoneNumber) {
            this.contactName = contactName;
            this.phoneNumber = phoneNumber;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }


    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the whitelist path is registered. Any other URI maps to NO_MATCH, which query and
        // getType reject with IllegalArgumentException.
        uriMatcher.addURI(PROVIDER_NAME, "whitelist", URI_WHITELIST);
    }

    @Override
    public boolean onCreate() {

        OMSystem omsystem = OMSystem.getInstance(getContext());

        // Clearing first prevents duplicate entries if onCreate runs again in the same process,
        // because the list is static.
        phoneNumberWhitelist.clear();

        if (omsystem.getSpecificSystemSettings().isEnablePhoneCallWhitelist()) {
            List<String> phoneNumbers = omsystem.getSpecificSystemSettings().getBusinessLogic().getPhoneNumberWhitelist();

            // entries are either "name:number" or just "number"
            for (String phoneNumber : phoneNumbers) {

                // indexOf finds the first colon only, so "Office:555" becomes name "Office" and
                // number "555", while "A:B:C" becomes name "A" and number "B:C".
                int colonIndex = phoneNumber.indexOf(":");

                // A colon at index 0, as in ":555", fails this test, so the whole string, colon
                // included, becomes the number with an empty name.
                if (colonIndex > 0) {
                    String contactName = phoneNumber.substring(0, colonIndex);
                    String number = phoneNumber.substring(colonIndex + 1);
                    phoneNumberWhitelist.add(new PhoneNumber(contactName, number));
                } else {
                    phoneNumberWhitelist.add(new PhoneNumber("", phoneNumber));
                }
            }
        }

        // Returns false when the whitelist setting is disabled or the configured list has no
        // entries.
        return phoneNumberWhitelist.size() > 0;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] selectionArgs, String sortOrder) {

        switch (uriMatcher.match(uri)) {
            case URI_WHITELIST:
                // An empty whitelist yields null rather than an empty cursor, so callers must
                // handle null. The projection, selection and sort arguments are not used.
                if (phoneNumberWhitelist.size() > 0) {
                    MatrixCursor cursor = new MatrixCursor(new String[]{"contact_name", "phone_number"});
                    for (PhoneNumber number : phoneNumberWhitelist) {
                        cursor.addRow(new Object[]{number.getContactName(), number.getPhoneNumber()});
                    }
                    // Ties the cursor to change notifications for the queried URI through the
                    // content resolver.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                } else {
                    return null;
                }
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case URI_WHITELIST:
                return "whitelist";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] args) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] args) {
        int count = 0;

        return count;
    }


}
