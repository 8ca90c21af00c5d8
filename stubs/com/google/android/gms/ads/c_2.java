// Short name for the ad service's AdRequest (stand-in, not served); c_2.a_2 is its Builder.
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

    /** Short name for AdRequest.Builder. */
    public static class a_2 {
        /** Builds an empty request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
