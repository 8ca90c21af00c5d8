// Stand-in for the ad service's banner view (not served): a plain grey bar reading "Ad" that
// loads no ads and makes no network calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here; the ad library's AdView is a ViewGroup.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
    }

    /** Accepts the request and loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
