/*
 * Tests the assessor menu reached through a real login. Each tile must start its screen, passing
 * the logged-in user id where it sends one. The profile must show the stored user details, and
 * logout must clear the saved login flag. The menu is started from the intent the login screen
 * started, so it gets the same extras as in the app.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zaltefen.amaarheroAssessor.activity.AssesmentActivity;
import com.zaltefen.amaarheroAssessor.activity.AssessorMenuActivity;
import com.zaltefen.amaarheroAssessor.activity.BottomSheetActivity;
import com.zaltefen.amaarheroAssessor.activity.CalculatorActivity;
import com.zaltefen.amaarheroAssessor.activity.DocumentsActivity;
import com.zaltefen.amaarheroAssessor.activity.DocumentsUploadActivity;
import com.zaltefen.amaarheroAssessor.activity.LoginActivity;
import com.zaltefen.amaarheroAssessor.activity.PartyStatementActivity;
import com.zaltefen.amaarheroAssessor.activity.ProductsActivity;

import org.junit.Test;

public class AssessorMenuTest extends AppTestBase {

    /** The menu as a successful login opens it. */
    private AssessorMenuActivity loggedInMenu() {
        return start(AssessorMenuActivity.class, nextStarted(LoginTest.login("A1001", "pass123")));
    }

    @Test
    public void tilesOpenTheirScreensWithTheUser() {
        AssessorMenuActivity menu = loggedInMenu();
        // tiles and screens are parallel arrays: entry i of one must match entry i of the other.
        int[] tiles = {R.id.btn_products, R.id.btn_statement, R.id.btn_calculator, R.id.btn_documents,
                R.id.btn_assessment, R.id.btn_location, R.id.btn_upload, R.id.btn_profile};
        Class<?>[] screens = {ProductsActivity.class, PartyStatementActivity.class, CalculatorActivity.class,
                DocumentsActivity.class, AssesmentActivity.class, BottomSheetActivity.class,
                DocumentsUploadActivity.class, ProfileActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each click's intent is taken right after it by nextStarted, so the clicks do not
            // pile up.
            menu.findViewById(tiles[i]).performClick();
            Intent screen = nextStarted(menu);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            // Only intents that carry FoID are checked, so a tile that sends no user id still
            // passes.
            if (screen.hasExtra("FoID")) {
                assertEquals("A1001", screen.getStringExtra("FoID"));
            }
        }
    }

    @Test
    public void profileShowsTheLoggedInUser() {
        AssessorMenuActivity menu = loggedInMenu();
        menu.findViewById(R.id.btn_profile).performClick();
        // The profile is started from the menu's own intent and reads the details saved at login.
        ProfileActivity profile = start(ProfileActivity.class, nextStarted(menu));
        assertEquals("Name: Rahim Uddin", text(profile, R.id.txt_full_name));
        assertEquals("Email: rahim.uddin@example.com", text(profile, R.id.txt_email));
        assertEquals("Phone: 01711000001", text(profile, R.id.txt_phone));
        assertEquals("Designation: Assessor", text(profile, R.id.txt_designation));
        assertEquals("Address: House 12, Road 5, Dhanmondi, Dhaka", text(profile, R.id.txt_address));
        profile.findViewById(R.id.btnBack).performClick();
        // What is checked is that the back button finishes the profile, not which screen shows
        // next.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutClearsTheFlagAndOpensLogin() {
        AssessorMenuActivity menu = loggedInMenu();
        menu.findViewById(R.id.btn_logout).performClick();
        // getBoolean defaults to true here, so the assertion fails if logout only removed the key
        // instead of writing false.
        assertFalse(app.getSharedPreferences("159357", Context.MODE_PRIVATE).getBoolean("login_status", true));
        assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
