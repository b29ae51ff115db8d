/*
 * Stand-in for the ad service (play-services-ads is not served here). No ad server is reached:
 * only the members that MainActivity calls, under the names it calls them.
 */
package com.google.android.gms.ads;

public class AdRequest {
    final boolean test;

    AdRequest(boolean test) {
        this.test = test;
    }

    public static class Builder {
        private boolean test;

        /** Marks the request as a test request. */
        public Builder a(boolean test) {
            this.test = test;
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(test);
        }
    }
}
