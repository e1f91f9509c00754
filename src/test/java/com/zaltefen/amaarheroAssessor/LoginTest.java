/*
 * Tests the login screen and provides openLogin and login for the other tests, which reach their
 * screens through a real sign-in. A correct user id and password store the user's name in shared
 * preferences and start the assessor menu with the name and id, and a later start of the login
 * screen goes straight to the menu. Other tests cover empty, wrong and offline logins, showing the
 * password, the guest and forgot-password links, the permission request made on start and the
 * settings prompt after a refusal.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltefen.amaarheroAssessor.activity.AssessorMenuActivity;
import com.zaltefen.amaarheroAssessor.activity.ForgetPasswordActivity;
import com.zaltefen.amaarheroAssessor.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    /** Starts the login screen and takes its permission request off the started screens. */
    static LoginActivity openLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Without this, a caller's first nextStarted(login) would return the permission request
        // instead of the menu or other screen.
        nextStarted(login);
        return login;
    }

    static LoginActivity login(String userId, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.editTextOfficeID)).setText(userId);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        // settle waits for the login request; the login screen is returned so callers can read the
        // intent it started or its dialog.
        settle();
        return login;
    }

    @Test
    public void rightCredentialsSaveTheProfileAndOpenTheMenu() {
        LoginActivity login = login("A1001", "pass123");
        Intent menu = nextStarted(login);
        assertEquals(AssessorMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("Rahim Uddin", menu.getStringExtra("FullName"));
        assertEquals("A1001", menu.getStringExtra("FoID"));
        assertTrue(login.isFinishing());
        // The name is written to the preference file named 123321, and the second start below
        // reaches the menu with it.
        assertEquals("Rahim Uddin", app.getSharedPreferences("123321", Context.MODE_PRIVATE).getString("FullName", ""));

        // the next start of the login screen goes straight to the menu
        Intent again = nextStarted(openLogin());
        assertEquals(AssessorMenuActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Rahim Uddin", again.getStringExtra("FullName"));
    }

    @Test
    public void emptyWrongAndOfflineLoginsAreRefused() {
        login("A1001", "");
        assertEquals("Please fill up UserID & Password!", dialogMessage());

        LoginActivity wrong = login("A1001", "wrong");
        assertEquals("Invalid UserID or password.", dialogMessage());
        // A refused login starts nothing. login_status defaults to false here, so a missing key
        // also passes.
        assertNull(nextStarted(wrong));
        assertFalse(app.getSharedPreferences("159357", Context.MODE_PRIVATE).getBoolean("login_status", false));

        // Offline is set only after the earlier attempts, so only this last login sees no network.
        goOffline();
        login("A1001", "pass123");
        assertEquals("No network connection!", dialogMessage());
    }

    @Test
    public void checkBoxAndEyeShowOrHideThePassword() {
        LoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.editTextPassword);
        ImageView eye = login.findViewById(R.id.btn_eye);
        // The hidden input type is the text class combined with the password variation.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        ((CheckBox) login.findViewById(R.id.cb_showpass)).setChecked(true);
        // Checking the box sets the visible-password variation alone, without TYPE_CLASS_TEXT, as
        // the assertion expects.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        ((CheckBox) login.findViewById(R.id.cb_showpass)).setChecked(false);
        assertEquals(hidden, password.getInputType());

        // The eye switches the same input type as the check box and swaps its icon between eye_on
        // and eye_off.
        eye.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(R.drawable.eye_on, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(hidden, password.getInputType());
        assertEquals(R.drawable.eye_off, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guestAndLinks() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.txt_forget_password).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        login.findViewById(R.id.buttonGuest).performClick();
        // Guest login also opens the assessor menu, with the name Guest User, and finishes the
        // login screen.
        Intent guest = nextStarted(login);
        assertEquals(AssessorMenuActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals("Guest User", guest.getStringExtra("FullName"));
        assertTrue(login.isFinishing());

        LoginActivity back = openLogin();
        // The guest dashboard link only finishes the login screen; no new screen is checked.
        back.findViewById(R.id.txt_guest_dashboard).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void refusedPermissionsLeadToTheAppSettings() {
        LoginActivity login = openLogin();
        // The request made while the screen starts asks for the camera and both location
        // permissions under LoginActivity.RequestPermissionCode.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(LoginActivity.RequestPermissionCode, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        // One denied permission among the three is answered with the allow-permission dialog.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.msg_permission_allow), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button's click handler, so the settings intent has started
        // before it is read.
        idle();
        Intent settings = nextStarted(login);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent opens this app's own details page in system settings through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void leavingWhileLoggingInClosesTheDialog() {
        leavingWhileLoadingClosesTheDialog(() -> {
            // Built directly, so the helper holds back the login request that the click starts.
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
            ((EditText) screen.get().findViewById(R.id.editTextOfficeID)).setText("A1001");
            ((EditText) screen.get().findViewById(R.id.editTextPassword)).setText("pass123");
            screen.get().findViewById(R.id.buttonLogin).performClick();
            return screen;
        });
    }
}
