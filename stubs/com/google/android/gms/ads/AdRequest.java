/*
 * Stand-in for the ad service (play-services-ads is not served here). No ad server is reached:
 * only the members that MainActivity calls, under the names it calls them.
 */
package com.google.android.gms.ads;

public class AdRequest {
    final boolean option;

    AdRequest(boolean option) {
        this.option = option;
    }

    public static class Builder {
        private boolean option;

        /** A yes/no option of the request, kept as given; no server reads it here. */
        public Builder a(boolean option) {
            this.option = option;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(option);
        }
    }
}
