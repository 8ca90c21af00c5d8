// Short name for Picasso's RequestCreator; wraps and hands on to
// com.squareup.picasso.RequestCreator.
package com.b.b;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class x {
    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    /** networkPolicy. */
    public x a(q policy) {
        request.networkPolicy(policy.policy);
        return this;
    }

    /** placeholder(resource id). */
    public x a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** into(imageView). */
    public void a(ImageView target) {
        request.into(target);
    }

    /** into(imageView, callback). */
    public void a(ImageView target, e callback) {
        request.into(target, callback);
    }
}
