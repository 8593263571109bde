/*
 * Builds a progress dialog by inflating the progress_dialog layout, putting the given title into
 * its title view and applying the style_progress theme. The dialog is created but not shown, so
 * the caller must call show() and later dismiss it.
 */
package com.rennevel.smarkparking.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rennevel.smarkparking.R;

public class ProgressDialog {
    public static AlertDialog getDefaultProgressDialog(Activity activity,String title){
        LayoutInflater inflater = activity.getLayoutInflater();
        // No parent is passed because the builder attaches this view to the dialog itself.
        View mProgressView = inflater.inflate(R.layout.progress_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.style_progress);
        builder.setView(mProgressView);
        TextView mTitle = (TextView) mProgressView.findViewById(R.id.title);
        mTitle.setText(title);
        return builder.create();
    }
}
