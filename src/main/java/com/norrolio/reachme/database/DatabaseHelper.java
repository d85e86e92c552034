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

/**
 * Owns the local SQLite file with two tables: contact_details and my_qr_details. Each public read
 * or write opens the database itself and closes it before returning.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "notes_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contact details table create statement
        String CREATE_CONTACT_TABLE = "CREATE TABLE contact_details"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "mobileNo TEXT,"
                + "email TEXT,"
                + "address TEXT,"
                + "title TEXT,"
                + "organisation TEXT,"
                + "webAddress TEXT,"
                + "timestamp DATETIME DEFAULT (datetime('now','localtime')))";
        db.execSQL(CREATE_CONTACT_TABLE);

        String CREATE_MY_QR_TABLE = "CREATE TABLE my_qr_details"
                + "(mobileno_id TEXT PRIMARY KEY ,"
                + "details TEXT,"
                + "timestamp DATETIME DEFAULT (datetime('now','localtime')))";
        db.execSQL(CREATE_MY_QR_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS contact_details");
        // Both tables are dropped and rebuilt, so raising DATABASE_VERSION discards every stored
        // contact and QR row.
        db.execSQL("DROP TABLE IF EXISTS my_qr_details");
        // create new tables
        onCreate(db);
    }

    public long insertContact(ContactDetails contactDetails) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        // The number becomes the match key, with brackets, dashes, spaces and "+" removed. For
        // example, "+1 (555) 123-4567" becomes "15551234567", so differently formatted entries of
        // one number land on the same row.
        String mobile = contactDetails.getMobileNo().replace("(","").replace(")","").replace("-","").replace(" ","").replace("+","");
        ContentValues values = new ContentValues();
        values.put("name", contactDetails.getName());
        ContentValues values2 = new ContentValues();
        values2.putAll(values);
        // Update first. For an existing number only the name changes. A result of 0 means no row
        // has that number.
        long flag = db.update("contact_details", values2, "mobileNo" + " = ?", new String[]{mobile});

        if (flag == 0) {
            values.put("mobileNo", mobile);
            // This runs only when the update touched nothing. insert returns the new row id, or -1
            // on failure, so the method returns a positive count or id on success.
            flag = db.insert("contact_details", null, values);
        }

        db.close();
        // return updated row count or newly inserted row id
        return flag;
    }
    public long insertMyQRDetails(ContactDetails contactDetails) {
        // Here "+" is not stripped, and keys must match exactly. "+15551234567" and "15551234567"
        // are separate rows.
        String mobile = contactDetails.getMyQrMobileNo().replace("(","").replace(")","").replace("-","").replace(" ","");
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("details", contactDetails.getMyQrDetails());
        ContentValues values2 = new ContentValues();
        values2.putAll(values);
        long flag = db.update("my_qr_details", values2, "mobileno_id" + " = ?", new String[]{mobile});
        if (flag == 0) {
            values.put("mobileno_id", mobile);
            flag = db.insert("my_qr_details", null, values);
        }
        db.close();
        return flag;
    }
    /**
     * Newest first. The timestamp comes from the column default at insert only, so updating a
     * contact does not move it up the list.
     */
    public List<ContactDetails> getAllContacts() {
        List<ContactDetails> contactDetailsList = new ArrayList<>();

        // select all query
        String select_query = "SELECT  * FROM " + "contact_details" + " ORDER BY " +
                "timestamp" + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(select_query, null);
        // lopping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ContactDetails contactDetails = new ContactDetails();
                contactDetails.setId(c.getInt(c.getColumnIndex("id")));
                contactDetails.setName(c.getString(c.getColumnIndex("name")));
                contactDetails.setMobileNo(c.getString(c.getColumnIndex("mobileNo")));
                contactDetails.setEmail(c.getString(c.getColumnIndex("email")));
                contactDetails.setAddress(c.getString(c.getColumnIndex("address")));
                contactDetails.setTitle(c.getString(c.getColumnIndex("title")));
                contactDetails.setOrganisation(c.getString(c.getColumnIndex("organisation")));
                contactDetails.setWebAddress(c.getString(c.getColumnIndex("webAddress")));
                contactDetails.setTimestamp(c.getString(c.getColumnIndex("timestamp")));

                contactDetailsList.add(contactDetails);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return contactDetailsList;
    }
    public List<ContactDetails> getMyQrDetails() {
        List<ContactDetails> contactDetailsList = new ArrayList<>();
        // select all query
        String select_query = "SELECT  * FROM " + "my_qr_details" + " ORDER BY " +
                "timestamp" + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(select_query, null);
        // lopping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ContactDetails contactDetails = new ContactDetails();

                contactDetails.setMyQrMobileNo(c.getString(c.getColumnIndex("mobileno_id")));
                contactDetails.setMyQrDetails(c.getString(c.getColumnIndex("details")));

                contactDetailsList.add(contactDetails);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return contactDetailsList;
    }

    /**
     * Checks the device address book, not the local table, so it needs READ_CONTACTS. The number
     * is URL-encoded because it is appended to the lookup URI as a path segment.
     */
    public boolean contactExists(Context ctx, String number) {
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
