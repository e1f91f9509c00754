/*
 * Supplies the Google Maps info window for markers. It inflates one view and refills it with the
 * marker's title and snippet each time a window is requested.
 */
package com.zaltefen.amaarheroAssessor.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.zaltefen.amaarheroAssessor.R;

/**
 * The centre marker's info window: its name (title) and address (snippet).
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * This single view is shared by every marker, and each request overwrites its text.
     */
    private final View mWindow;

    public CustomInfoWindowAdapter(Context context) {
        // The layout is inflated with no parent, since the map, not a view hierarchy, owns this
        // window.
        mWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        ((TextView) mWindow.findViewById(R.id.txt_info_title)).setText(marker.getTitle());
        ((TextView) mWindow.findViewById(R.id.txt_info_snippet)).setText(marker.getSnippet());
        // Returning a view here replaces the whole default window frame, so getInfoContents is not
        // asked.
        return mWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
