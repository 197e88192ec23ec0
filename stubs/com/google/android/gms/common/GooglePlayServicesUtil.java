// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are always
// available, so there is no error to show.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Shows nothing and answers false (no dialog shown). */
    public static boolean showErrorDialogFragment(int errorCode, Activity activity, Fragment fragment, int requestCode,
                                                  DialogInterface.OnCancelListener cancelListener) {
        return false;
    }
}
