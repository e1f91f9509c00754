/*
 * Stand-in for Google Play services (maps), which is not served here and needs the Play services
 * app and its map renderer: only the members this app calls, with no map drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
