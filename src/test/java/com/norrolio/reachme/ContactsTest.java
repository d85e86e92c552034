package com.norrolio.reachme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.Utility.MyUtils;
import com.norrolio.reachme.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.norrolio.reachme.AppRun.click;
import static com.norrolio.reachme.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static Uri insert(ContentResolver resolver, Uri uri, long rawContactId, String mimeType, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return resolver.insert(uri, values);
    }

    /** A device contact with one row of each kind; returns its raw contact id. */
    private static long addDeviceContact(ContentResolver resolver, String name, String number) {
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        insert(resolver, Data.CONTENT_URI, raw, StructuredName.CONTENT_ITEM_TYPE, "data1", name);
        insert(resolver, Data.CONTENT_URI, raw, Phone.CONTENT_ITEM_TYPE, "data1", number);
        for (String mimeType : new String[]{Email.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE,
                StructuredPostal.CONTENT_ITEM_TYPE, Website.CONTENT_ITEM_TYPE}) {
            insert(resolver, Data.CONTENT_URI, raw, mimeType, "data1", "old");
        }
        return raw;
    }

    static String dataOf(Context context, String contactId, String mimeType, String column) {
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{column},
                "contact_id = ? AND mimetype = ?", new String[]{contactId, mimeType}, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void profileFormPrefillsFromOwnersProfile() {
        HomeMainActivity activity = AppRun.start(true);
        ContentResolver resolver = activity.getContentResolver();
        Uri profileData = Uri.withAppendedPath(Profile.CONTENT_URI, "data");
        insert(resolver, profileData, 1, StructuredName.CONTENT_ITEM_TYPE, "data1", "Jane", "data3", "Doe");
        insert(resolver, profileData, 1, Phone.CONTENT_ITEM_TYPE, "data1", "9876543210");
        insert(resolver, profileData, 1, Email.CONTENT_ITEM_TYPE, "data1", "jane@example.com");
        insert(resolver, profileData, 1, Organization.CONTENT_ITEM_TYPE, "data1", "Acme", "data4", "Engineer");
        insert(resolver, profileData, 1, StructuredPostal.CONTENT_ITEM_TYPE, "data1", "1 Main St");
        insert(resolver, profileData, 1, Website.CONTENT_ITEM_TYPE, "data1", "https://jane.example.com");
        assertEquals("", text(activity, R.id.edt_personname));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Jane", text(activity, R.id.edt_personname));
        assertEquals("Doe", text(activity, R.id.edt_lastname));
        assertEquals("9876543210", text(activity, R.id.edt_mobile));
        assertEquals("jane@example.com", text(activity, R.id.edt_email));
        assertEquals("Acme", text(activity, R.id.edt_organisation));
        assertEquals("Engineer", text(activity, R.id.edt_designation_profile));
        assertEquals("1 Main St", text(activity, R.id.edt_street));
        assertEquals("https://jane.example.com", text(activity, R.id.edt_web_work));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_more_fields).getVisibility());
    }

    private static Intent pickPhoto(Activity activity, int item) {
        click(activity, R.id.img_account_profile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Camera, Gallery]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void photoFromCameraOrGalleryIsStoredAndShownInDrawer() throws Exception {
        HomeMainActivity activity = AppRun.start(true);
        ImageView header = activity.findViewById(R.id.img_nav_photo);
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A broken link where the camera's folder goes: the folder can't be made, so no camera starts.
        Path folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath().resolve("image1.png");
        Files.createSymbolicLink(folder, folder.resolveSibling("missing"));
        assertNull(pickPhoto(activity, 0));
        Files.delete(folder);

        Intent capture = pickPhoto(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(new File(output.getPath()))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), activity.getSharedPreferences("QRCODE_INFO", 0).getString("photoUri", ""));

        Intent pick = pickPhoto(activity, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Robolectric's graphics decode no content or file Uri in an ImageView, so the gallery hands
        // back the picked image as a plain path, readable through the content resolver.
        File pickedFile = new File(output.getPath() + ".png");
        try (FileOutputStream file = new FileOutputStream(pickedFile)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        Uri picked = Uri.parse(pickedFile.getPath());
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(pickedFile));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), activity.getSharedPreferences("QRCODE_INFO", 0).getString("photoUri", ""));

        activity.init();
        assertEquals(8, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void lookUpsFindDeviceContactsByNumberHoweverWritten() {
        HomeMainActivity activity = AppRun.start(true);
        long zed = addDeviceContact(activity.getContentResolver(), "Zed Bloggs", "+44 20-7946 0000");
        long amy = addDeviceContact(activity.getContentResolver(), "Amy Pond", "555 0100");
        MyUtils utils = new MyUtils();

        assertTrue(new DatabaseHelper(activity).contactExists(activity, "442079460000"));
        assertFalse(new DatabaseHelper(activity).contactExists(activity, "999"));
        assertEquals(String.valueOf(zed), utils.contactIdByPhoneNumber(activity, "+44 (20) 7946-0000"));
        assertNull(utils.contactIdByPhoneNumber(activity, "999"));
        assertNull(utils.contactIdByPhoneNumber(activity, ""));
        assertEquals(amy, utils.rawContactIdByPhoneNumber(activity, "5550100"));
        assertEquals(-1, utils.rawContactIdByPhoneNumber(activity, "999"));
        assertEquals(Arrays.asList(String.valueOf(amy), String.valueOf(zed)), utils.getAllContactIds(activity));
    }

    @Test
    public void updateContactWritesFoundContactOrRefuses() {
        HomeMainActivity activity = AppRun.start(true);
        String zed = String.valueOf(addDeviceContact(activity.getContentResolver(), "Zed Bloggs", "442079460000"));
        MyUtils utils = new MyUtils();

        assertFalse(utils.updateContact(activity, activity.getContentResolver(), " ", "", "", null, null, null, null));
        assertFalse(utils.updateContact(activity, activity.getContentResolver(), "Zed", "+442079460000", "", null, null, null, null));
        assertFalse(utils.updateContact(activity, activity.getContentResolver(), "Zed", "442079460000", "zed@", null, null, null, null));
        assertEquals("Zed Bloggs", dataOf(activity, zed, StructuredName.CONTENT_ITEM_TYPE, "data1"));

        assertTrue(utils.updateContact(activity, activity.getContentResolver(), "Zed Z", "442079460000",
                "zed-z+work@mail.example.co.uk", "2 High St", "https://zed.example.com", "Initech", "CTO"));
        assertEquals("Zed Z", dataOf(activity, zed, StructuredName.CONTENT_ITEM_TYPE, "data1"));
        assertEquals("zed-z+work@mail.example.co.uk", dataOf(activity, zed, Email.CONTENT_ITEM_TYPE, "data1"));
        assertEquals("Initech", dataOf(activity, zed, Organization.CONTENT_ITEM_TYPE, "data1"));
        assertEquals("CTO", dataOf(activity, zed, Organization.CONTENT_ITEM_TYPE, "data4"));
        assertEquals("2 High St", dataOf(activity, zed, StructuredPostal.CONTENT_ITEM_TYPE, "data4"));
        assertEquals(String.valueOf(StructuredPostal.TYPE_WORK), dataOf(activity, zed, StructuredPostal.CONTENT_ITEM_TYPE, "data2"));
        assertEquals("https://zed.example.com", dataOf(activity, zed, Website.CONTENT_ITEM_TYPE, "data1"));
    }
}
