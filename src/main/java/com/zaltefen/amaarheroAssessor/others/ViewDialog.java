/*
 * Shows a message in a modal alert with a single OK button that dismisses it.
 */
package com.zaltefen.amaarheroAssessor.others;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class ViewDialog {

    public void showDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }
}
