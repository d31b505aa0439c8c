/*
 * Stand-in for com.google.android.gms.maps.model.LatLng of Google Play services maps, which no
 * reachable registry serves as a plain jar.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
