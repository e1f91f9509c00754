package com.zaltefen.amaarheroAssessor.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * The dialog shown when the screen needs the network and there is none.
 */
public class CustomAlertDialog_Internet extends CustomAlertDialog {

    @Override
    AlertDialog.Builder builder(Activity activity, String msg, String type) {
        return super.builder(activity, msg, type).setTitle("No internet connection");
    }
}
