// Short name for the ad service's MobileAds.initialize (stand-in); hands on to MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    /** MobileAds.initialize. */
    public static void a(Context context, String applicationId) {
        MobileAds.initialize(context, applicationId);
    }
}
