/*
 * Stand-in for the ad service (play-services-ads is not served here). No ad server is reached:
 * only the members that MainActivity calls, under the names it calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The shown ad was closed; this stand-in never reports it. */
    public void onAdClosed() {
    }

    /** The ad could not be loaded; this stand-in never reports it. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
