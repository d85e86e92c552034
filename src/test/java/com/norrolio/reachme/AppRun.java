package com.norrolio.reachme;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.stubs.ContactsStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the phone does, with the contacts stand-in, and works its screens. */
final class AppRun {

    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.CAMERA};

    static HomeMainActivity start(boolean permissionsGranted) {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        if (permissionsGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        HomeMainActivity activity = Robolectric.setupActivity(HomeMainActivity.class);
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.framelayout_home);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Fills the profile form that the start shows and submits it. */
    static HomeMainActivity startAndCreateCard() {
        HomeMainActivity activity = start(true);
        type(activity, R.id.edt_country_code, "+91");
        type(activity, R.id.edt_mobile, "98765 43210");
        type(activity, R.id.edt_personname, "Jane");
        type(activity, R.id.edt_lastname, "Doe");
        type(activity, R.id.edt_email, "jane@example.com");
        type(activity, R.id.edt_organisation, "Acme");
        type(activity, R.id.edt_designation_profile, "Engineer");
        type(activity, R.id.edt_street, "1 Main St");
        type(activity, R.id.edt_city, "Pune");
        type(activity, R.id.edt_state, "MH");
        type(activity, R.id.edt_zip, "411001");
        type(activity, R.id.edt_country, "India");
        type(activity, R.id.edt_web_work, "https://acme.example.com");
        click(activity, R.id.btn_submit);
        return activity;
    }
}
