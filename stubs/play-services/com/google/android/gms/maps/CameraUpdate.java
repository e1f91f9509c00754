/*
 * Stand-in for Google Play services (maps), which is not served here and needs the Play services
 * app and its map renderer: only the members this app calls, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
