/*
 * Checks that each tile of the guest menu, started directly with no login, starts its screen. The
 * loop pairs tile i with screen i and reads the component class of the intent that was just
 * started.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zaltefen.amaarheroAssessor.activity.AboutUsNewActivity;
import com.zaltefen.amaarheroAssessor.activity.BottomSheetActivity;
import com.zaltefen.amaarheroAssessor.activity.CalculatorActivity;
import com.zaltefen.amaarheroAssessor.activity.DocumentsActivity;
import com.zaltefen.amaarheroAssessor.activity.GuestMenuActivity;
import com.zaltefen.amaarheroAssessor.activity.LoginActivity;
import com.zaltefen.amaarheroAssessor.activity.ProductsActivity;

import org.junit.Test;

public class GuestMenuTest extends AppTestBase {

    @Test
    public void tilesOpenTheirScreens() {
        GuestMenuActivity menu = start(GuestMenuActivity.class, new Intent(app, GuestMenuActivity.class));
        int[] tiles = {R.id.btn_aboutus, R.id.btn_products, R.id.btn_calculator, R.id.btn_documents,
                R.id.btn_location, R.id.btn_login};
        Class<?>[] screens = {AboutUsNewActivity.class, ProductsActivity.class, CalculatorActivity.class,
                DocumentsActivity.class, BottomSheetActivity.class, LoginActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // nextStarted consumes one intent per click, so a tile that starts nothing gives null
            // and the getComponent call throws.
            assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
    }
}
