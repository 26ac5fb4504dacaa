/*
 * Stand-in for the ads SDK, which is an ad service and can't be had here: just the members
 * that the app calls. No ad is ever filled.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

/** Never made, since no ad is filled; its members exist for the app's ad rows to compile. */
public final class NativeAd extends NativeAdBase {
    private NativeAd() {
    }

    @Override
    public boolean isAdInvalidated() {
        return true;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
    }
}
