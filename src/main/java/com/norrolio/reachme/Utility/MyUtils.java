/*
 * Collects form-field validators and helpers that find and change entries in the device's contacts
 * provider. The static checks rely on the platform's Patterns or on plain string tests.
 * updateContact uses the instance methods isEmailValid and match for its own stricter checks. It
 * turns a phone number into contact and raw-contact ids through the two lookup helpers, then sends
 * one batch of data-row updates keyed by those ids and each row's MIME type. showPopup builds the
 * merge/replace dialog and records it on the App instance.
 */
package com.norrolio.reachme.Utility;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolio.reachme.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtils {

    /*
    Validation of email id
    return < boolean > True/False
     */
    public static boolean isValidEmailID(String email) {
        // Null or empty input returns false before Patterns.EMAIL_ADDRESS runs; this check is
        // independent of the regex in isEmailValid.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /*
    Validation of web url
    return < boolean > True/False
     */
    public static boolean isValidWebURL(String url) {
        // Unlike the neighbouring checks, there is no empty test first, so the result depends only
        // on Patterns.WEB_URL matching the whole string.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /*
    Validation of valid mobile number
    return < boolean > True/False
     */
    public static boolean isValidMobileNumber(String mobile) {
        // Patterns.PHONE admits separators such as spaces, dashes and parentheses, so "555-0100"
        // passes here while updateContact's digits-only check rejects it.
        return !TextUtils.isEmpty(mobile) && Patterns.PHONE.matcher(mobile).matches();
    }

    /*
    checks string is empty or null or whitespace and return result
    param @string String
    return @True/False
    */

    public static boolean isStringEmpty(String string) {
        if (string == null)
            return true;
        if (string.equals(""))
            return true;
        // The null and "" tests come first, so trim is never called on null; " \t " trims to
        // length 0 and counts as empty.
        if (string.trim().length() == 0)
            return true;
        else
            return false;
    }

    /*Set error in EditText */
    public static void setErrorToEditText(EditText et, String msg) {

        et.setError(msg);
        // Focus is requested so the error shows on this field; the two setFocusable calls let the
        // field take focus from touch as well.
        et.requestFocus();
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
    }


    /**
     * Joins first name, one space and last name ("Ann" and "Lee" give "Ann Lee") and matches it
     * against DISPLAY_NAME. Returns the _ID of the first row the query gives back, or -1 when the
     * cursor is null or empty.
     */
    private long getRawContactIdByName(ContentResolver resolver, String firstName, String lastName) {

        long ret = -1;

        // Construct selection clause.
        String data1 = firstName + " " + lastName;
        String whereClause = android.provider.ContactsContract.Data.DISPLAY_NAME + " = ?";

        // Specify the columns to return.
        String columns[] = new String[] {ContactsContract.RawContacts._ID};

        // Query raw contact id.
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, columns, whereClause, new String[]{data1}, null);
        if(cursor!=null && cursor.getCount()>0) {
            // Get contact id.
            cursor.moveToFirst();
            ret = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
        }

        return ret;
    }

    /**
     * Returns 1 once a raw contact for the name is found and the three phone-type updates have
     * been issued, and 0 when no raw contact matches. The number of rows each update changes is
     * not checked.
     */
    private  int updateContactPhoneByName(ContentResolver resolver,String firstName,String lastName) {

        int ret = 0;

        // Get raw contact id by ContactsContract.Data.DISPLAY_NAME.
        long rawContactId = getRawContactIdByName(resolver, firstName, lastName);

        if (rawContactId > -1) {
            // Update each phone item in the raw contact.
            updatePhoneNumber(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "66666666666666");
            updatePhoneNumber(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE, "8888888888888888");
            updatePhoneNumber(resolver, rawContactId, ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "99999999999999999");
            ret = 1;
        }

        return ret;
    }

    /**
     * The values are appended straight into the selection, so selection args are null. For raw
     * contact 42 and TYPE_MOBILE the clause reads raw_contact_id=42 and mimetype = '<phone item
     * type>' and data2 = 2. Every matching row gets newPhoneNumber.
     */
    private  void updatePhoneNumber(ContentResolver resolver, long contactId, int phoneType, String newPhoneNumber)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, newPhoneNumber);

        StringBuffer whereClauseBuf = new StringBuffer();
        // Specify the updated id.
        whereClauseBuf.append(ContactsContract.Data.RAW_CONTACT_ID);
        whereClauseBuf.append("=");
        whereClauseBuf.append(contactId);

        // Specify updated mimetype.
        whereClauseBuf.append(" and ");
        whereClauseBuf.append(ContactsContract.Data.MIMETYPE);
        whereClauseBuf.append(" = '");
        whereClauseBuf.append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        whereClauseBuf.append("'");

        // Specify updated phone type.
        whereClauseBuf.append(" and ");
        whereClauseBuf.append(ContactsContract.CommonDataKinds.Phone.TYPE);
        whereClauseBuf.append(" = ");
        whereClauseBuf.append(phoneType);

        resolver.update(ContactsContract.Data.CONTENT_URI, contentValues, whereClauseBuf.toString(), null);
    }

    /**
     * Inflates the dialog layout and shows the combined name above the fixed warning text. Wires
     * the merge, replace and cancel listeners passed in, and stores the dialog in app.ad so it can
     * be reached after this method returns. Back presses and outside touches do not close it.
     * context is cast to Activity to get its layout inflater, so it must be one.
     */
    public static void showPopup(final App app, Context context, final String strFirstName, final String strLastName, View.OnClickListener onClickListenerMerge,
                                 View.OnClickListener onClickListenerReplace,
                                 View.OnClickListener onClickListenerCancel){

        String name= strFirstName + " " + strLastName;
        AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.AlertDialogCustomColor);
        adb.setCancelable(false);
        LayoutInflater adbInflater = ((Activity) context).getLayoutInflater();
        View dialogLayout = adbInflater.inflate(R.layout.act_dialog, null);
        TextView warning=dialogLayout.findViewById(R.id.warning);
        TextView name_txt = dialogLayout.findViewById(R.id.name);
        warning.setText("is already exist in your contact list. Do you want to?");
        name_txt.setText(name);
        Button merge= dialogLayout.findViewById(R.id.marge);
        Button replace= dialogLayout.findViewById(R.id.replace);
        Button duplicate= dialogLayout.findViewById(R.id.duplicate);
        TextView cancel=dialogLayout.findViewById(R.id.cancle);

        merge.setOnClickListener(onClickListenerMerge);
        replace.setOnClickListener(onClickListenerReplace);

        cancel.setOnClickListener(onClickListenerCancel);

        adb.setView(dialogLayout);

        final AlertDialog ad = adb.create();

        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.copyFrom(ad.getWindow().getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        // Converts 250 dp to pixels rounded to nearest: at density 2.0, 250 * 2.0 + 0.5 = 500.5,
        // which casts to 500 px. The copied attributes with this size are applied after show().
        layoutParams.height = (int) (250 * ((context).getResources().getDisplayMetrics().density) + 0.5f);
        ad.show();
        ad.getWindow().setAttributes(layoutParams);
        app.ad=ad;
    }

    /**
     * Trims and validates the name, email and phone, then updates the existing contact found by
     * that phone number in one applyBatch call. Any exception is caught and returns false,
     * including a null name, email or phone reaching trim. A true result means the batch was
     * applied, not that any row changed.
     */
    public boolean updateContact(Activity activity, ContentResolver cpr, String strName, String strPhoneNumber,
                                 String strEmail, String strAddress, String strWebAddress,
                                 String strOrganisation, String strTitle) {

        try {

            strName = strName.trim();
            strEmail = strEmail.trim();
            strPhoneNumber = strPhoneNumber.trim();
            // At least one of name, phone or email must be non-empty. A phone must be digits only
            // ("98765 43210" fails because of the space), and a non-empty email must pass
            // isEmailValid.
            if (strName.equals("") && strPhoneNumber.equals("") && strEmail.equals(""))
                return false;
            if (!strPhoneNumber.equals("") && !match(strPhoneNumber, "^[0-9]*$"))
                return false;
            if (!strEmail.equals("") && !isEmailValid(strEmail))
                return false;

            // Organisation rows are matched by raw-contact id, while the other kinds use the
            // aggregated contact id; both come from looking up the same phone number. The ""
            // concatenation turns a -1 from a failed lookup into "-1".
            String conid = rawContactIdByPhoneNumber(activity, strPhoneNumber) + "";
            String[] conidForOrganisation = new String[2];
            conidForOrganisation[0] = conid;
            conidForOrganisation[1] = Organization.CONTENT_ITEM_TYPE;

            String[] conidForAddress = new String[2];
            conidForAddress[0] = contactIdByPhoneNumber(activity, strPhoneNumber);
            conidForAddress[1] = StructuredPostal.CONTENT_ITEM_TYPE;

            String[] conidForEmail = new String[2];
            conidForEmail[0] = contactIdByPhoneNumber(activity, strPhoneNumber);
            conidForEmail[1] = Email.CONTENT_ITEM_TYPE;

            String[] conidForWebAddress = new String[2];
            conidForWebAddress[0] = contactIdByPhoneNumber(activity, strPhoneNumber);
            conidForWebAddress[1] = ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;

            String[] conidForFirstName = new String[2];
            conidForFirstName[0] = contactIdByPhoneNumber(activity, strPhoneNumber);
            conidForFirstName[1] = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

            String[] conidForMobNumber = new String[2];
            conidForMobNumber[0] = contactIdByPhoneNumber(activity, strPhoneNumber);
            conidForMobNumber[1] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // Each row is selected by contact id plus MIME type, so one operation updates every
            // data row of that kind for the contact.
            String selectionNameMobile = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";

            if (!strName.equals("")) {

                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(selectionNameMobile, conidForFirstName)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,  strName)
                        .build());
            }

            if (!strPhoneNumber.equals("")) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(selectionNameMobile, conidForMobNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, strPhoneNumber)
                        .build());

            }

            if (!strEmail.equals("")) {

                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(selectionNameMobile, conidForEmail)
                        .withValue(Email.ADDRESS, strEmail)
                        .build());

            }

            // Organisation and title are written together, and only when both are non-empty; DATA2
            // sets the row type to work.
            if (strOrganisation != null && !strOrganisation.equals("") && strTitle != null && !strTitle.equals("")) {

                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", conidForOrganisation)
                        .withValue(Organization.COMPANY, strOrganisation)
                        .withValue(ContactsContract.Data.DATA2, Organization.TYPE_WORK)
                        .withValue(Organization.TITLE, strTitle)
                        .build());

            }
            // Written whenever non-null, so an empty string sets the street to empty.
            if (strAddress != null) {

                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(selectionNameMobile, conidForAddress)
                        .withValue(StructuredPostal.STREET, strAddress)
                        .withValue(ContactsContract.Data.DATA2, StructuredPostal.TYPE_WORK)
                        .build());

            }

            if (strWebAddress != null && !strWebAddress.equals("")) {

                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(selectionNameMobile, conidForWebAddress)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, strWebAddress)
                        .build());

            }

            cpr.applyBatch(ContactsContract.AUTHORITY, ops);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns every contact _ID as a string, ordered by display name ascending; a null or empty
     * cursor yields an empty list. The cursor comes from managedQuery, which leaves its lifecycle
     * to the activity.
     */
    public ArrayList<String> getAllContactIds(Activity activity) {
        ArrayList<String> contactIds = new ArrayList<String>();

        Cursor phones = activity.managedQuery(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (phones != null && phones.moveToFirst()) {
            do {
                int id_int = phones
                        .getInt(phones.getColumnIndex(ContactsContract.Contacts._ID));

                contactIds.add(id_int + "");
            } while (phones.moveToNext());
        }
        return contactIds;
    }

    /**
     * Returns null for null or empty input or when nothing matches. PhoneLookup can return several
     * contacts for one number, and the loop keeps overwriting contactId.
     */
    public final String contactIdByPhoneNumber(Context context, String phoneNumber) {

        String contactId = null;

        if (phoneNumber != null && phoneNumber.length() > 0) {

            final ContentResolver contentResolver = context.getContentResolver();
            // Create Query Uri.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            // Query contact id; the last match wins.
            Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }

                cursor.close();
            }
        }

        return contactId;
    }

    /**
     * Repeats contactIdByPhoneNumber's lookup, then returns the _ID from the first RawContacts row
     * with that contact id, or -1 for empty input or no match. With no phone match, String.valueOf
     * turns the null contactId into the text "null". That text matches no numeric id, so -1 comes
     * back.
     */
    public final long rawContactIdByPhoneNumber(Context context, String phoneNumber) {

        long rawContactId = -1;

        if (phoneNumber != null && phoneNumber.length() > 0) {

            final ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

            // Query contact id; the last match wins.
            Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);

            String contactId = null;

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }
                cursor.close();
            }

            // Query the first raw contact id of that contact.
            Cursor rawContactCursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);

            try {
                if (rawContactCursor.moveToFirst()) {
                    rawContactId = rawContactCursor.getLong(0);
                }
            } finally {
                // The finally closes the raw-contact cursor even if reading from it throws.
                rawContactCursor.close();
            }
        }

        return rawContactId;
    }


    public boolean isEmailValid(String strEmail) {

        strEmail=strEmail.trim();
        if (strEmail == null)
            return false;
        else if (strEmail.equals(""))
            return false;
        else if (strEmail.length() <= 6)
            return false;
        else if (!(Pattern.compile("^[a-z][a-z|0-9|]*([_+-][a-z|0-9]+)*([.][a-z|0-9]+([_+-][a-z|0-9]+)*)?@[a-z][a-z|0-9|]*([-][a-z|0-9]+)*\\.([a-z][a-z|0-9]*([-][a-z|0-9]+)*(\\.[a-z][a-z|0-9]*([-][a-z|0-9]+)*)*)$",
                Pattern.CASE_INSENSITIVE).matcher(strEmail).matches()))
            return false;
        else
            return true;
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, so ^[0-9]*$
     * accepts "" and "0123" but not "12a".
     */
    public boolean match(String string, String pattern) {

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(string);
        return (m.matches());
    }
}
