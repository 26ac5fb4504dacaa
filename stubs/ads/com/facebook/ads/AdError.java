/*
 * Stand-in for the ads SDK, which is an ad service and can't be had here: just the members
 * that the app calls. No ad is ever filled.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
