/*
 * Extends the base message dialog so that, for update notices, it also offers a way to open the
 * app's own store listing.
 */
package com.zaltefen.amaarheroAssessor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * The "appupdate" form adds a button that opens the app's store page.
 */
public class CustomAlertDialog_appupdate extends CustomAlertDialog {

    @Override
    AlertDialog.Builder builder(final Activity activity, String msg, String type) {
        AlertDialog.Builder builder = super.builder(activity, msg, type);
        // Any type other than "appupdate", in any letter case, falls through to the base dialog
        // unchanged: message plus OK.
        if (type.equalsIgnoreCase("appupdate")) {
            builder.setTitle("Update available")
                    .setNeutralButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The market: URI is built from this app's own package name, so it
                            // always points at the installed app's listing.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        }
                    });
        }
        return builder;
    }
}
