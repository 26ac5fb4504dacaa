/*
 * Stand-in for the ads SDK, which is an ad service and can't be had here: just the members
 * that the app calls. No ad is ever filled.
 */
package com.facebook.ads;

import android.content.Context;

/** Never loads, so the app never shows it. */
public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
