/*
 * Stand-in for the ad service (play-services-ads is not served here). No ad server is reached:
 * only the members that MainActivity calls, under the names it calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    /** Another ad event; this stand-in has none to report. */
    public void b() {
    }

    /** Another ad event; this stand-in has none to report. */
    public void c() {
    }
}
