// Stand-in for Google Play services' error helper (com.google.android.gms.common.GooglePlayServicesUtil).
// The only failure the sign-in stand-in reports is SIGN_IN_REQUIRED (no Google account on the device),
// which the user can fix by adding an account; getErrorDialog tells them so in a plain dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SIGN_IN_REQUIRED;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
                                        DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("No Google account is signed in on this device (error " + errorCode + ").")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
    }
}
