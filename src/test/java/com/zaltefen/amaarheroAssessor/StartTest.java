/*
 * Checks the version check that runs at launch. The app's launcher intent must name the guest
 * menu. That menu shows an update dialog when the reported version is newer than the installed
 * one, and nothing when they match. The dialog's neutral button must open this package's store
 * listing.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.zaltefen.amaarheroAssessor.activity.GuestMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    private GuestMenuActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuestMenuActivity.class.getName(), launch.getComponent().getClassName());
        return start(GuestMenuActivity.class, launch);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWithItsStoreButton() {
        GuestMenuActivity menu = launch();
        assertEquals("Version: 1.1 (2026-11-30)\n\nNew features and fixes.", dialogMessage());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idles so that the activity start caused by the button is recorded before nextStarted
        // reads it.
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(menu).getDataString());
    }

    @Test
    public void sameVersionShowsNothing() {
        // Setting the installed version name to 1.1, the same version the update dialog reports
        // above, makes the two versions equal, so no dialog may appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        launch();
        assertNull(dialogMessage());
    }
}
