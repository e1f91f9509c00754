/*
 * Stand-in for Google Play services (maps), which is not served here and needs the Play services
 * app and its map renderer: only the members this app calls, with no map drawn.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera target and zoom and the markers added. A marker's info window is the view
 * from the InfoWindowAdapter, put into the map fragment's view in place of the previous one.
 */
public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Called by Marker.showInfoWindow().
     */
    public void showInfoWindow(Marker marker) {
        FrameLayout frame = (FrameLayout) fragment.getView();
        if (infoWindow != null) {
            frame.removeView(infoWindow);
        }
        infoWindow = null;
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (infoWindow != null) {
            frame.addView(infoWindow);
        }
    }
}
