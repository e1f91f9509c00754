/*
 * Tests the product grid. Online, it shows three models in two columns, and a tap starts the
 * details screen carrying the model's id, title, image locations, folder and image count. Offline,
 * it hides the grid, shows a refresh icon and a dialog asking for a connection, and a refresh
 * after the network returns loads the grid. Leaving while the models load must close the loading
 * dialog.
 */
package com.zaltefen.amaarheroAssessor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltefen.amaarheroAssessor.activity.ProductDetailsActivity;
import com.zaltefen.amaarheroAssessor.activity.ProductsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductsTest extends AppTestBase {

    @Test
    public void gridShowsTheModelsAndATapOpensTheirDetails() {
        ProductsActivity products = start(ProductsActivity.class, new Intent(app, ProductsActivity.class));
        RecyclerView grid = products.findViewById(R.id.recyclerview_id);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        layout(products);
        View first = grid.getChildAt(0);
        // A card's visible texts are exactly its title and its price, in that order.
        assertEquals("[Model: Hero Hunk 150R, Price: 150000]", visibleTexts(first).toString());

        first.performClick();
        Intent details = nextStarted(products);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("ProductID"));
        assertEquals("Model: Hero Hunk 150R", details.getStringExtra("Title"));
        assertEquals("http://127.0.0.1:18765/images/", details.getStringExtra("ServerUrl"));
        assertEquals("http://127.0.0.1:18765/images/hunk150r/default.jpg", details.getStringExtra("ImgUrl"));
        assertEquals("hunk150r", details.getStringExtra("ImgFolderName"));
        // The image count travels as the string "24", matching the 24 images the details test
        // waits to see cached.
        assertEquals("24", details.getStringExtra("TotalImageCount"));
    }

    @Test
    public void offlineShowsRefreshAndTheNetworkDialogAndRefreshRetries() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept before going offline so the shadow can restore it below;
        // without that, the refresh click would still find no connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        goOffline();
        ProductsActivity products = start(ProductsActivity.class, new Intent(app, ProductsActivity.class));
        View refresh = products.findViewById(R.id.ic_refresh);
        RecyclerView grid = products.findViewById(R.id.recyclerview_id);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // The network dialog appears at start, together with the refresh icon, rather than only
        // after a failed load.
        assertEquals("Please turn on internet connection to continue.", dialogMessage());

        shadowOf(cm).setActiveNetworkInfo(network);
        refresh.performClick();
        // Lets the reload run before checking that the grid has replaced the refresh icon and
        // holds all three models again.
        settle();
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void leavingWhileTheModelsLoadClosesTheirDialog() {
        leavingWhileLoadingClosesTheDialog(() -> Robolectric.buildActivity(ProductsActivity.class, new Intent(app, ProductsActivity.class)).setup());
    }
}
