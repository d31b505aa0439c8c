/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Play services ads, which no
 * reachable registry serves as a plain library. An empty request, made by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
