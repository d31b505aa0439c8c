/*
 * Stand-in for com.google.android.gms.location.places.Place of Google Play services places, which
 * no reachable registry serves. Holds only the address and position the app reads.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private CharSequence address;
    private LatLng latLng;

    public Place(CharSequence address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
