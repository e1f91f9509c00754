/*
 * Exercises the product details screen for one model. One test checks the title and the seven
 * collapsible specification groups. It also checks that the gallery images end up cached in the
 * gallary table, and that the full-view bottom sheet gets the model's image folder and pages
 * through the images. Another test brings the activity back from a stop and checks that a group's
 * rows are not doubled. The last checks that leaving while the specifications load closes the
 * loading dialog.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltefen.amaarheroAssessor.DBHelper.DatabaseHelper;
import com.zaltefen.amaarheroAssessor.activity.ProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

public class ProductDetailsTest extends AppTestBase {

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst needs no check, and
     * try-with-resources closes the cursor on every poll.
     */
    private static int cachedImages(DatabaseHelper db) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM gallary", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * ServerUrl is the images root and ImgFolderName the model's subfolder; the sheet's
     * FullImage_path asserted below is the two joined with a trailing slash.
     */
    private Intent hunk150r() {
        return new Intent(app, ProductDetailsActivity.class)
                .putExtra("ProductID", "1")
                .putExtra("Title", "Model: Hero Hunk 150R")
                .putExtra("ImgUrl", "http://127.0.0.1:18765/images/hunk150r/default.jpg")
                .putExtra("ServerUrl", "http://127.0.0.1:18765/images/")
                .putExtra("ImgFolderName", "hunk150r");
    }

    @Test
    public void specificationsGalleryAndFullViewSheet() {
        ProductDetailsActivity details = start(ProductDetailsActivity.class, hunk150r());
        assertEquals("Model: Hero Hunk 150R", text(details, R.id.txt_product_name));

        RecyclerView specs = details.findViewById(R.id.recyclerView);
        // The list must be laid out before reading children, since getChildAt returns null for
        // rows that have not been laid out yet.
        layout(details);
        assertEquals(7, specs.getAdapter().getItemCount());
        View engine = specs.getChildAt(0);
        assertEquals("[ENGINE]", visibleTexts(engine).toString());
        // A tap on the group name expands the group; the second tap further down collapses it back
        // to the heading alone.
        engine.findViewById(R.id.txt_group_name).performClick();
        layout(details);
        assertTrue(visibleTexts(specs.getChildAt(0)).contains("Displacement: 149.2 cc"));
        specs.getChildAt(0).findViewById(R.id.txt_group_name).performClick();
        layout(details);
        assertEquals("[ENGINE]", visibleTexts(specs.getChildAt(0)).toString());

        DatabaseHelper db = new DatabaseHelper(app);
        // Blocks until all 24 gallery images are stored, so that the sheet opened next has the
        // full set its 1 / 24 counter relies on.
        idleUntil(() -> cachedImages(db) == 24);
        db.close();

        details.findViewById(R.id.btn_showhide).performClick();
        settle();
        Fragment sheet = details.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        // Worked example: the images root plus hunk150r plus a slash gives this path.
        assertEquals("http://127.0.0.1:18765/images/hunk150r/", sheet.getArguments().getString("FullImage_path"));
        TextView imageNo = sheet.getView().findViewById(R.id.txt_image_no);
        // The counter is one-based over the 24 cached images, so the first image shows 1 / 24 and
        // Next moves it to 2 / 24.
        assertEquals("1 / 24", imageNo.getText().toString());
        sheet.getView().findViewById(R.id.btn_next_image).performClick();
        assertEquals("2 / 24", imageNo.getText().toString());
    }

    @Test
    public void comingBackShowsEachSpecificationRowOnce() {
        ActivityController<ProductDetailsActivity> controller = Robolectric.buildActivity(ProductDetailsActivity.class, hunk150r()).setup();
        settle();
        // Takes the activity through stop and restart. If resuming loaded the specifications again
        // into the same list, the gearbox row would appear twice, which the frequency check below
        // rejects.
        controller.pause().stop().restart().resume();
        settle();
        ProductDetailsActivity details = controller.get();
        RecyclerView specs = details.findViewById(R.id.recyclerView);
        layout(details);
        specs.getChildAt(1).findViewById(R.id.txt_group_name).performClick();
        layout(details);
        List<String> transmission = visibleTexts(specs.getChildAt(1));
        assertEquals("TRANSMISSION & FRAME", transmission.get(0));
        assertEquals(1, Collections.frequency(transmission, "Gearbox: 5-speed constant mesh"));
    }

    @Test
    public void leavingWhileTheSpecificationsLoadClosesTheirDialog() {
        leavingWhileLoadingClosesTheDialog(() -> Robolectric.buildActivity(ProductDetailsActivity.class, hunk150r()).setup());
    }
}
