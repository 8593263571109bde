/*
 * Keeps one shared AlertDialog and replaces it on each call, dismissing the previous one first so
 * that at most one built by this class remains.
 */
package com.rennevel.smarkparking.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class UpdateDialog {
    private static AlertDialog mDialog;

    /**
     * Returns an empty dialog bound to the given activity; the caller adds title, message and
     * buttons and shows it.
     */
    public static synchronized AlertDialog getDefault(Activity activity) {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(activity).create();
        } else {
            mDialog.dismiss();
            mDialog = new AlertDialog.Builder(activity).create();
        }
        return mDialog;
    }
}
