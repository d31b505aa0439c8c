/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Play services ads, which no reachable
 * registry serves as a plain library. A plain, empty view usable from XML layouts; loadAd shows
 * no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
