/*
 * Stand-in for Google Play services (maps), which is not served here and needs the Play services
 * app and its map renderer: only the members this app calls, with no map drawn.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
