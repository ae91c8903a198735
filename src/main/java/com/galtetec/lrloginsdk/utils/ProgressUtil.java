/*
 * Holds at most one progress dialog in a static field: showTip dismisses any previous one before
 * it shows a new one, and dismiss clears the field so repeat calls do nothing.
 */
package com.galtetec.lrloginsdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The login flow's one progress dialog; it can't be cancelled.
 */
public class ProgressUtil {
    private static ProgressDialog progressDialog;

    public static void showTip(Activity activity, String msg) {
        dismiss();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
