package com.norrolio.reachme;

import android.app.Fragment;
import android.provider.ContactsContract;
import android.view.View;

import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.stubs.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone would: HomeMainActivity under Robolectric, with the contacts
 * stand-in from stubs/ registered, and prints what the screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        HomeMainActivity activity = Robolectric.setupActivity(HomeMainActivity.class);
        shadowOf(getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.framelayout_home);
        System.out.println("Started " + activity.getClass().getSimpleName()
                + ": title \"" + activity.getSupportActionBar().getTitle() + "\", screen "
                + shown.getClass().getSimpleName() + ", scan button "
                + (activity.findViewById(R.id.btn_scan).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", permissions asked: " + shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }
}
