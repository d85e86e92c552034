/*
 * Callback for showing a given fragment with its argument Bundle.
 */
package com.norrolio.reachme.Interface;

import android.app.Fragment;
import android.os.Bundle;

public interface setFragment {
    void setFragment(Fragment fragment, Bundle bundle);

}
