/*
 * Stores scanned contacts and the user's own QR details in a local SQLite database with two
 * tables, and checks the device address book for a phone number. Each insert method tries an
 * UPDATE keyed on a cleaned number first and inserts only when no row matched. The read methods
 * turn every row into a ContactDetails, newest timestamp first. Every public method that uses the
 * database closes it before returning, so no connection is kept between calls.
 */
package com.norrolio.reachme.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import com.norrolio.reachme.Model.ContactDetails;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "notes_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contact details table create statement
        db.execSQL(ContactDetails.CREATE_TABLE);

        db.execSQL(ContactDetails.CREATE_TABLE_MY_QR);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + ContactDetails.TABLE_NAME);
        // Both tables are dropped before onCreate rebuilds them, so an upgrade discards every
        // stored contact and QR row.
        db.execSQL("DROP TABLE IF EXISTS " + ContactDetails.TABLE_NAME_MY_QR);
        // create new tables
        onCreate(db);
    }

    /**
     * Upsert keyed on the cleaned mobile number; only the name is written, plus the mobile when a
     * new row is inserted, so the other columns read by getAllContacts are not set here. Returns
     * the count of rows updated when a match exists, otherwise the new row id, or -1 if the insert
     * fails.
     */
    public long insertContact(ContactDetails contactDetails) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        // Strips brackets, dashes, spaces and plus signs so differently formatted numbers hit the
        // same row, e.g. "+1 (555) 010-0199" becomes "15550100199".
        String mobile = contactDetails.getMobileNo().replace("(","").replace(")","").replace("-","").replace(" ","").replace("+","");
        ContentValues values = new ContentValues();
        values.put(ContactDetails.COLUMN_NAME, contactDetails.getName());
        long flag = db.update(ContactDetails.TABLE_NAME, values, ContactDetails.COLUMN_MOBILE + " = ?", new String[]{mobile});

        // Zero means no row had this mobile, so the mobile column is added to the same
        // ContentValues and a new row is inserted.
        if (flag == 0) {
            values.put(ContactDetails.COLUMN_MOBILE, mobile);
            flag = db.insert(ContactDetails.TABLE_NAME, null, values);
        }

        db.close();
        // return updated row count or newly inserted row id
        return flag;
    }
    public long insertMyQRDetails(ContactDetails contactDetails) {
        // Same cleaning as insertContact except that "+" is kept, so "+44 20-7946" is stored as
        // "+44207946" and will not match a key written without the plus.
        String mobile = contactDetails.getMyQrMobileNo().replace("(","").replace(")","").replace("-","").replace(" ","");
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ContactDetails.COLUMN_MY_QR_DETAILS, contactDetails.getMyQrDetails());
        // The cleaned number is the row key in COLUMN_MY_QR_ID; an existing row only has its
        // details replaced.
        long flag = db.update(ContactDetails.TABLE_NAME_MY_QR, values, ContactDetails.COLUMN_MY_QR_ID + " = ?", new String[]{mobile});
        if (flag == 0) {
            values.put(ContactDetails.COLUMN_MY_QR_ID, mobile);
            flag = db.insert(ContactDetails.TABLE_NAME_MY_QR, null, values);
        }
        db.close();
        return flag;
    }
    /**
     * Reads every contact row, newest timestamp first; an empty table yields an empty list, never
     * null.
     */
    public List<ContactDetails> getAllContacts() {
        List<ContactDetails> contactDetailsList = new ArrayList<>();

        // select all query
        String select_query = "SELECT  * FROM " + ContactDetails.TABLE_NAME + " ORDER BY " +
                ContactDetails.COLUMN_TIMESTAMP + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(select_query, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ContactDetails contactDetails = new ContactDetails();
                contactDetails.setId(c.getInt(c.getColumnIndex(ContactDetails.COLUMN_ID)));
                contactDetails.setName(c.getString(c.getColumnIndex(ContactDetails.COLUMN_NAME)));
                contactDetails.setMobileNo(c.getString(c.getColumnIndex(ContactDetails.COLUMN_MOBILE)));
                contactDetails.setEmail(c.getString(c.getColumnIndex(ContactDetails.COLUMN_EMAIL)));
                contactDetails.setAddress(c.getString(c.getColumnIndex(ContactDetails.COLUMN_ADDRESS)));
                contactDetails.setTitle(c.getString(c.getColumnIndex(ContactDetails.COLUMN_TITLE)));
                contactDetails.setOrganisation(c.getString(c.getColumnIndex(ContactDetails.COLUMN_ORG)));
                contactDetails.setWebAddress(c.getString(c.getColumnIndex(ContactDetails.COLUMN_WEB)));
                contactDetails.setTimestamp(c.getString(c.getColumnIndex(ContactDetails.COLUMN_TIMESTAMP)));

                contactDetailsList.add(contactDetails);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return contactDetailsList;
    }
    /**
     * Reads the stored QR entries; only the number and details fields of each returned
     * ContactDetails are filled.
     */
    public List<ContactDetails> getMyQrDetails() {
        List<ContactDetails> contactDetailsList = new ArrayList<>();
        // select all query
        String select_query = "SELECT  * FROM " + ContactDetails.TABLE_NAME_MY_QR + " ORDER BY " +
                ContactDetails.COLUMN_TIMESTAMP + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(select_query, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ContactDetails contactDetails = new ContactDetails();

                contactDetails.setMyQrMobileNo(c.getString(c.getColumnIndex(ContactDetails.COLUMN_MY_QR_ID)));
                contactDetails.setMyQrDetails(c.getString(c.getColumnIndex(ContactDetails.COLUMN_MY_QR_DETAILS)));

                contactDetailsList.add(contactDetails);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return contactDetailsList;
    }

    /**
     * Queries the device contacts provider, not this database, and returns true when at least one
     * address-book entry matches the number.
     */
    public boolean contactExists(Context ctx, String number) {
        // Uri.encode escapes characters such as "+" and spaces so the number forms a single path
        // segment of the PhoneLookup filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };

        Cursor cur = ctx.getContentResolver().query(uri, projection, null, null, null);

        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return false;
    }
}
