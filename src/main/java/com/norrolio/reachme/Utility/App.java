/*
 * Application subclass holding process-wide NavigationView and AlertDialog references; onCreate
 * adds nothing to the default.
 */
package com.norrolio.reachme.Utility;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

public class App extends Application {

    public NavigationView navigationView;
    /**
     * MyUtils.showPopup stores the dialog it shows here.
     */
    public AlertDialog ad;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
