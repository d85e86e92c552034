package com.norrolio.reachme;

import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.Utility.App;
import com.norrolio.reachme.Utility.PrefManager;
import com.norrolio.reachme.fragments.LogFragment;
import com.norrolio.reachme.fragments.MyQRCodeFragment;
import com.norrolio.reachme.fragments.ProfileFragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.norrolio.reachme.AppRun.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    @Test
    public void startWithNothingSavedShowsProfileFormAndAsksPermissions() {
        HomeMainActivity activity = AppRun.start(false);

        assertTrue(shown(activity) instanceof ProfileFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_scan).getVisibility());
        assertNotNull(((App) activity.getApplication()).navigationView);
        assertEquals(new HashSet<>(Arrays.asList(AppRun.PERMISSIONS)),
                new HashSet<>(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
    }

    @Test
    public void drawerMovesBetweenMyQrCodeAndLogAndBackArrowReturns() {
        HomeMainActivity activity = AppRun.startAndCreateCard();
        App app = (App) activity.getApplication();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        app.navigationView.getMenu().performIdentifierAction(R.id.nav_log, 0);
        AppRun.idle();
        assertTrue(shown(activity) instanceof LogFragment);
        assertEquals("   My Contact Card", toolbar.getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_scan).getVisibility());

        backArrow(toolbar).performClick();
        AppRun.idle();
        assertTrue(shown(activity) instanceof MyQRCodeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_scan).getVisibility());

        app.navigationView.getMenu().performIdentifierAction(R.id.nav_log, 0);
        app.navigationView.getMenu().performIdentifierAction(R.id.nav_my_qr, 0);
        AppRun.idle();
        assertTrue(shown(activity) instanceof MyQRCodeFragment);
    }

    @Test
    public void toolbarFormsSetTitleAndArrow() {
        HomeMainActivity activity = AppRun.start(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        activity.setToolbar("Back form", true);
        assertEquals("Back form", toolbar.getTitle());
        assertFalse(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        backArrow(toolbar).performClick();
        AppRun.idle();
        // With no saved card, My QR code moves on to the profile form.
        assertTrue(shown(activity) instanceof ProfileFragment);

        activity.setToolbar("Drawer form", 0);
        assertEquals("Drawer form", toolbar.getTitle());
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    @Test
    public void prefManagerKeepsFirstLaunchFlag() {
        assertTrue(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }

    private static ImageButton backArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
