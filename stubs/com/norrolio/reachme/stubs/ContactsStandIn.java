/*
 * Answers contacts URIs from its own SQLite tables and views, using UriMatcher codes that also
 * index TABLES.
 */
package com.norrolio.reachme.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's own contacts provider (authority com.android.contacts), which is part
 * of the device and not of this app. It answers, from its own SQLite tables, what the app asks:
 * the owner's profile data (profile/data), the phone look-up (phone_lookup/number, however the
 * number is formatted), raw_contacts, data and contacts. Each raw contact is its own contact.
 * The start and the tests register it with Robolectric.
 */
public class ContactsStandIn extends ContentProvider {

    private static final String DATA_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
            + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, photo_uri TEXT)";
    /** Removes the characters that the app writes into numbers, leaving the digits. */
    private static final String DIGITS_OF_DATA1 =
            "replace(replace(replace(replace(replace(data1, '+', ''), ' ', ''), '-', ''), '(', ''), ')', '')";

    private static final int PROFILE_DATA = 0, PHONE_LOOKUP = 1, RAW_CONTACTS = 2, DATA = 3, CONTACTS = 4;
    private static final String[] TABLES = {"profile_data", "phone_lookup", "raw_contacts", "data", "contacts"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "profile/data", PROFILE_DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts_stand_in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE profile_data " + DATA_COLUMNS);
                db.execSQL("CREATE TABLE data " + DATA_COLUMNS);
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE VIEW contacts AS SELECT r.contact_id AS _id, (SELECT data1 FROM data d"
                        + " WHERE d.raw_contact_id = r._id AND d.mimetype = '"
                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        + "') AS display_name FROM raw_contacts r");
                db.execSQL("CREATE VIEW phone_lookup AS SELECT d.contact_id AS _id, d.data1 AS number,"
                        + " c.display_name AS display_name, " + DIGITS_OF_DATA1 + " AS digits"
                        + " FROM data d JOIN contacts c ON c._id = d.contact_id WHERE d.mimetype = '"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Not answered by the contacts stand-in: " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // Matches only exactly equal digit strings, whereas Android's provider matches phone
        // numbers loosely.
        if (match == PHONE_LOOKUP) {
            selection = "digits = ?";
            selectionArgs = new String[]{uri.getLastPathSegment().replaceAll("[^0-9]", "")};
        }
        return helper.getReadableDatabase().query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match == DATA) {
            values.put("contact_id", values.getAsLong("raw_contact_id"));
        }
        long id = db.insert(TABLES[match], "_id", values);
        // Each raw contact becomes a contact with the same id; Android's provider aggregates raw
        // contacts instead.
        if (match == RAW_CONTACTS) {
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            db.update("raw_contacts", contact, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLES[match(uri)], values, selection, selectionArgs);
    }

    /** Deleting raw contacts deletes their data rows too. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows go at once; for callers other than sync adapters, Android's provider first only
        // marks raw contacts deleted.
        if (match == RAW_CONTACTS) {
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE "
                    + selection + ")", selectionArgs);
        }
        return db.delete(TABLES[match], selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, while Android's provider returns a MIME type.
        return null;
    }
}
