package com.zaltefen.amaarheroAssessor.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A message in a dialog with a button that closes it. The type names the caller's use
 * ("onlyshow", "show_msg", "network", "appupdate"); this plain form shows them all alike.
 */
public class CustomAlertDialog {

    public void showDialog(Activity activity, String msg, String type) {
        builder(activity, msg, type).show();
    }

    AlertDialog.Builder builder(Activity activity, String msg, String type) {
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", null);
    }
}
