/*
 * Tests the password reset screen reached from the login screen's link. A value is typed, the
 * buyer-code or mobile radio button is chosen, and the send button is pressed. Results are read
 * from the latest toast and from whether the screen finishes. A successful reset changes the
 * stored password, so logging in with the old one fails afterwards.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zaltefen.amaarheroAssessor.activity.ForgetPasswordActivity;
import com.zaltefen.amaarheroAssessor.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends AppTestBase {

    /**
     * mobile picks the radio button that is checked, which decides whether value is sent as a
     * buyer code or as a mobile number.
     */
    private ForgetPasswordActivity reset(String value, boolean mobile) {
        LoginActivity login = LoginTest.openLogin();
        login.findViewById(R.id.txt_forget_password).performClick();
        ForgetPasswordActivity screen = start(ForgetPasswordActivity.class, nextStarted(login));
        ((EditText) screen.findViewById(R.id.et_forgetpass_code)).setText(value);
        ((RadioButton) screen.findViewById(mobile ? R.id.RBMobileNo : R.id.RBBuyerCode)).setChecked(true);
        screen.findViewById(R.id.btn_send_passcode).performClick();
        // Waits for the reset request; on success the screen shows a toast and finishes.
        settle();
        return screen;
    }

    @Test
    public void knownBuyerCodeResetsThePassword() {
        ForgetPasswordActivity screen = reset("A1001", false);
        assertEquals("Password reset successfull. Please login with new password.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        LoginTest.login("A1001", "pass123");
        // The old password is refused after the reset, which shows the reset took effect.
        assertEquals("Invalid UserID or password.", dialogMessage());
    }

    @Test
    public void emptyAndUnknownAreRefusedAndAMobileNumberWorks() {
        ForgetPasswordActivity empty = reset("", false);
        assertEquals("Please enter your buyer code or mobile num.", ShadowToast.getTextOfLatestToast());
        // A refused value leaves the screen open so the user can try again.
        assertFalse(empty.isFinishing());

        ForgetPasswordActivity unknown = reset("Z9999", false);
        assertEquals("Password reset failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        // a buyer code is not a mobile number
        reset("A1002", true);
        assertEquals("Password reset failed.", ShadowToast.getTextOfLatestToast());
        // A mobile number known to the service succeeds with the mobile option.
        assertTrue(reset("01711000002", true).isFinishing());
    }

    @Test
    public void leavingWhileTheResetIsSentClosesTheDialog() {
        leavingWhileLoadingClosesTheDialog(() -> {
            // Built directly with an empty intent rather than from the login screen; the click
            // starts the request that the helper holds back.
            ActivityController<ForgetPasswordActivity> screen = Robolectric.buildActivity(ForgetPasswordActivity.class, new Intent()).setup();
            ((EditText) screen.get().findViewById(R.id.et_forgetpass_code)).setText("A1001");
            ((RadioButton) screen.get().findViewById(R.id.RBBuyerCode)).setChecked(true);
            screen.get().findViewById(R.id.btn_send_passcode).performClick();
            return screen;
        });
    }
}
