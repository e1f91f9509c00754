/*
 * Checks the four plain screens reached from the two menus. For each one, a tile click must
 * produce an intent, and the activity that intent names is launched with it. That screen's only
 * visible text must be its title, and its back button must finish it. The statement, documents and
 * upload tiles share one assessor menu, while about us is reached from the guest menu.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zaltefen.amaarheroAssessor.activity.AssessorMenuActivity;
import com.zaltefen.amaarheroAssessor.activity.GuestMenuActivity;

import org.junit.Test;

public class PlainScreensTest extends AppTestBase {

    private static void opensWithTitleAndBack(Activity menu, int tile, String title) throws Exception {
        menu.findViewById(tile).performClick();
        Intent intent = nextStarted(menu);
        // The screen class is resolved by name from the intent's component, so whichever activity
        // the tile targets is launched with the very intent it was sent.
        Activity screen = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // Matching the list's toString against a one-element bracketed string requires the title
        // to be the only visible text, not merely one of them.
        assertEquals("[" + title + "]", visibleTexts(screen.getWindow().getDecorView()).toString());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void statementDocumentsUploadAndAboutUs() throws Exception {
        Activity assessorMenu = start(AssessorMenuActivity.class, new Intent(app, AssessorMenuActivity.class));
        opensWithTitleAndBack(assessorMenu, R.id.btn_statement, "Statement");
        opensWithTitleAndBack(assessorMenu, R.id.btn_documents, "Documents");
        opensWithTitleAndBack(assessorMenu, R.id.btn_upload, "Upload Documents");
        Activity guestMenu = start(GuestMenuActivity.class, new Intent(app, GuestMenuActivity.class));
        opensWithTitleAndBack(guestMenu, R.id.btn_aboutus, "About Us");
    }
}
