/*
 * Tests the centre location screen reached from the guest menu. The centres load into a
 * RecyclerView, and the map fragment's info window shows the name and address of the chosen
 * centre. The bottom sheet expands and collapses when the bar is tapped. The sheet moves by
 * animation, so every state change is followed by slide, which advances the main looper clock one
 * second before the state is read.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaltefen.amaarheroAssessor.activity.BottomSheetActivity;
import com.zaltefen.amaarheroAssessor.activity.GuestMenuActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationTest extends AppTestBase {

    private BottomSheetActivity openLocation() {
        GuestMenuActivity menu = start(GuestMenuActivity.class, new Intent(app, GuestMenuActivity.class));
        menu.findViewById(R.id.btn_location).performClick();
        BottomSheetActivity location = start(BottomSheetActivity.class, nextStarted(menu));
        // The layout pass makes the RecyclerView create its rows before getChildAt(1) is clicked.
        layout(location);
        return location;
    }

    private static String infoWindow(BottomSheetActivity location) {
        View map = location.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Collects the visible texts in the map fragment's view tree, so only an info window that
        // is showing counts; List.toString joins the texts inside brackets.
        return visibleTexts(map).toString();
    }

    /** Lets the sheet's slide run to its end. */
    private static void slide() {
        // idleFor moves the looper clock forward and runs the tasks that fall due in that time,
        // letting the sheet's animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void centresAreListedAndATapMarksTheChosenOne() {
        BottomSheetActivity location = openLocation();
        RecyclerView centres = location.findViewById(R.id.recycleview_center);
        // The service data has three centres, and the first one is shown before any tap.
        assertEquals(3, centres.getAdapter().getItemCount());
        assertEquals("[Amaar Hero Dhanmondi, Road 27, Dhanmondi, Dhaka]", infoWindow(location));

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(location.findViewById(R.id.bottom_sheet));
        // Expanded first, so the tap can be seen to collapse it again.
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        slide();
        // Row 1 is the second centre; tapping it collapses the sheet and moves the info window to
        // that centre.
        centres.getChildAt(1).performClick();
        slide();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals("[Amaar Hero Mirpur, Mirpur 10 Circle, Dhaka]", infoWindow(location));
    }

    @Test
    public void leavingWhileTheCentresLoadClosesTheirDialog() {
        GuestMenuActivity menu = start(GuestMenuActivity.class, new Intent(app, GuestMenuActivity.class));
        menu.findViewById(R.id.btn_location).performClick();
        // The menu's intent is taken before the helper holds back background work, so only the
        // location screen's request is blocked.
        leavingWhileLoadingClosesTheDialog(() -> Robolectric.buildActivity(BottomSheetActivity.class, nextStarted(menu)).setup());
    }

    @Test
    public void barTogglesTheSheetAndItsArrow() {
        BottomSheetActivity location = openLocation();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(location.findViewById(R.id.bottom_sheet));
        ImageView arrow = location.findViewById(R.id.img_bar_button);
        View bar = location.findViewById(R.id.lin_bottomsheet_up);

        bar.performClick();
        slide();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // getCreatedFromResId shows which drawable resource the arrow was set from: the down arrow
        // while expanded, the up arrow while collapsed.
        assertEquals(R.drawable.ic_arrow_down_red, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        bar.performClick();
        slide();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(R.drawable.ic_arrow_up_red, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
