/*
 * Stand-in for the ad service (play-services-ads is not served here). No ad server is reached:
 * only the members that MainActivity calls, under the names it calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void b() {
    }

    /** The ad failed to load. */
    public void c() {
    }
}
