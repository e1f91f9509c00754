package com.zaltefen.amaarheroAssessor.others;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class CheckPermission {

    private static final String TAG = "CheckPermission";

    /**
     * The last known location from GPS, else from the network provider; null when neither has
     * one. Called only once the location permissions are granted.
     */
    @SuppressLint("MissingPermission")
    public Location getDeviceLocation(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Log.d(TAG, "getDeviceLocation: " + location);
        return location;
    }
}
