/*
 * Robolectric tests that drive HomeMainActivity through a QR scan and check the contacts provider,
 * the app's log database and the log screen. The scan helper clicks the scan button, checks the
 * scanner intent it launched, and answers it with a vCard built by VcardBuilder. Every card
 * carries the same work number, so the second and later scans in one test hit an existing contact
 * and open App's dialog `ad`. Other tests call LogListAdapter.formatDate,
 * DatabaseHelper.insertContact and LogFragment.getContactOffline directly.
 */
package com.norrolio.reachme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.Adapter.LogListAdapter;
import com.norrolio.reachme.Model.ContactDetails;
import com.norrolio.reachme.Utility.App;
import com.norrolio.reachme.Utility.MyUtils;
import com.norrolio.reachme.Utility.VcardBuilder;
import com.norrolio.reachme.database.DatabaseHelper;
import com.norrolio.reachme.fragments.LogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.norrolio.reachme.AppRun.shown;
import static com.norrolio.reachme.ContactsTest.dataOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under this runner, startActivity is only recorded, so the test must fetch the started intent and
 * feed its result back itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Taps the scan button and hands back the card as the phone's scanner app does. */
    private static void scan(HomeMainActivity activity, String firstName, String email, String organization) {
        AppRun.click(activity, R.id.btn_scan);
        // This returns null if the click started no activity, and then getAction on the next line
        // throws.
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        assertEquals("QR_CODE_MODE", scanner.getStringExtra("SCAN_MODE"));
        // Only first name, email and organization vary between calls, so every scanned card has
        // the same number.
        String card = new VcardBuilder.Builder().setFirstName(firstName).setLastName("Smith")
                .setMob_work("+1 555 0100").setEmail1(email).setOrganization(organization).build();
        // receiveResult passes the result to the activity's onActivityResult, using the request
        // code that the scanner intent was started with.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", card));
        // The main looper is idled so that work posted while handling the result finishes before
        // the caller asserts.
        AppRun.idle();
    }

    private static LogFragment openLog(HomeMainActivity activity) {
        ((App) activity.getApplication()).navigationView.getMenu().performIdentifierAction(R.id.nav_log, 0);
        AppRun.idle();
        return (LogFragment) shown(activity);
    }

    @Test
    public void scannedNewCardBecomesContactAndShowsInLog() {
        HomeMainActivity activity = AppRun.startAndCreateCard();
        scan(activity, "John", "john@example.com", "");

        // "15550100" is the card's "+1 555 0100" with the plus sign and spaces removed.
        String contactId = new MyUtils().contactIdByPhoneNumber(activity, "15550100");
        assertEquals("john@example.com", dataOf(activity, contactId, Email.CONTENT_ITEM_TYPE, "data1"));

        openLog(activity);
        RecyclerView log = activity.findViewById(R.id.recycler_log);
        // The RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these two calls.
        log.measure(0, 0);
        log.layout(0, 0, 480, 800);
        assertEquals(1, log.getAdapter().getItemCount());
        // The expected text keeps a trailing space, exactly as the adapter builds it.
        assertEquals("You have added John Smith ", ((TextView) log.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("15550100", ((TextView) log.getChildAt(0).findViewById(R.id.txt_mobile)).getText().toString());
        // Expects a space, a two-digit day, a month word and HH:mm, then a space: the same shape
        // that formatDate returns below.
        assertTrue(((TextView) log.getChildAt(0).findViewById(R.id.txt_date_time)).getText().toString()
                .matches(" \\d\\d \\w+ \\d\\d:\\d\\d "));
    }

    @Test
    public void scannedKnownNumberMergesReplacesOrCancels() {
        HomeMainActivity activity = AppRun.startAndCreateCard();
        App app = (App) activity.getApplication();
        MyUtils utils = new MyUtils();
        scan(activity, "John", "john@example.com", "Acme");
        String firstId = utils.contactIdByPhoneNumber(activity, "15550100");

        scan(activity, "Johnny", "johnny@example.com", "Acme");
        // The dialog is open because the second card's number matches the contact created by the
        // first scan.
        assertTrue(app.ad.isShowing());
        // Merge keeps the first contact id, overwrites its email, and renames the single log row.
        app.ad.findViewById(R.id.marge).performClick();
        assertFalse(app.ad.isShowing());
        assertEquals(firstId, utils.contactIdByPhoneNumber(activity, "15550100"));
        assertEquals("johnny@example.com", dataOf(activity, firstId, Email.CONTENT_ITEM_TYPE, "data1"));
        assertEquals("Johnny Smith", new DatabaseHelper(activity).getAllContacts().get(0).getName());

        scan(activity, "Jon", "jon@example.com", "Acme");
        // Replace must delete the first contact, so its email disappears, and create a contact
        // with a new id.
        app.ad.findViewById(R.id.replace).performClick();
        assertFalse(app.ad.isShowing());
        String secondId = utils.contactIdByPhoneNumber(activity, "15550100");
        assertNotEquals(firstId, secondId);
        assertNull(dataOf(activity, firstId, Email.CONTENT_ITEM_TYPE, "data1"));
        assertEquals("jon@example.com", dataOf(activity, secondId, Email.CONTENT_ITEM_TYPE, "data1"));

        scan(activity, "Nobody", "nobody@example.com", "Acme");
        app.ad.findViewById(R.id.cancle).performClick();
        assertFalse(app.ad.isShowing());
        assertEquals("jon@example.com", dataOf(activity, secondId, Email.CONTENT_ITEM_TYPE, "data1"));
        List<ContactDetails> logged = new DatabaseHelper(activity).getAllContacts();
        assertEquals(1, logged.size());
        assertEquals("Jon Smith", logged.get(0).getName());
        assertEquals(1, utils.getAllContactIds(activity).size());
    }

    @Test
    public void logDateShowsDayMonthAndTwelveHourTime() {
        // Hour 14 comes out as 02 with no AM/PM marker, and the numeric month comes out as its
        // short name.
        assertEquals(" 05 Mar 02:07 ", LogListAdapter.formatDate("2024-03-05 14:07:00"));
    }

    @Test
    public void insertContactUpdatesRowOfSameCleanedNumber() {
        DatabaseHelper db = new DatabaseHelper(AppRun.start(true));
        ContactDetails ann = new ContactDetails();
        ann.setName("Ann");
        ann.setMobileNo("+1 (555) 123-4567");
        // The return value acts as the row id: the reformatted number below cleans to the same
        // digits and returns 1 again, while "555" gets a new row and returns 2.
        assertEquals(1, db.insertContact(ann));
        ann.setName("Anne");
        ann.setMobileNo("15551234567");
        assertEquals(1, db.insertContact(ann));

        List<ContactDetails> all = db.getAllContacts();
        assertEquals(1, all.size());
        assertEquals("Anne", all.get(0).getName());
        assertEquals("15551234567", all.get(0).getMobileNo());
        ann.setMobileNo("555");
        assertEquals(2, db.insertContact(ann));
    }

    @Test
    public void contactOfflineReadsStoredMapOrNull() {
        HomeMainActivity activity = AppRun.startAndCreateCard();
        LogFragment log = openLog(activity);
        // Returns null while the OFFLINE_CONTACT preference has no "hashstring" entry.
        assertNull(log.getContactOffline());

        // commit writes synchronously, so the next read already sees the JSON map.
        activity.getSharedPreferences("OFFLINE_CONTACT", Context.MODE_PRIVATE).edit()
                .putString("hashstring", "{\"15550100\":\"John Smith\"}").commit();
        assertEquals("John Smith", log.getContactOffline().get("15550100"));
    }
}
