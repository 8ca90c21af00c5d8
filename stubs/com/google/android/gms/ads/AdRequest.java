// Stand-in for the ad service's AdRequest (not served): an empty request; no ads are loaded.
package com.google.android.gms.ads;

public class AdRequest {

    /** Builds an empty request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
