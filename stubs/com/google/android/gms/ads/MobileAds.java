// Stand-in for the ad service's MobileAds (not served): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Does nothing: there is no ad service to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
