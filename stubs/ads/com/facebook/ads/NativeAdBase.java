/*
 * Stand-in for the ads SDK, which is an ad service and can't be had here: just the members
 * that the app calls. No ad is ever filled.
 */
package com.facebook.ads;

public abstract class NativeAdBase {
    public enum MediaCacheFlag { ALL }

    public abstract boolean isAdInvalidated();
}
