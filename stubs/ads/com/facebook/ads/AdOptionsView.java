/*
 * Stand-in for the ads SDK, which is an ad service and can't be had here: just the members
 * that the app calls. No ad is ever filled.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }
}
