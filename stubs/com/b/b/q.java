// Short name for Picasso's NetworkPolicy; hands on to com.squareup.picasso.NetworkPolicy.
package com.b.b;

import com.squareup.picasso.NetworkPolicy;

public enum q {
    OFFLINE(NetworkPolicy.OFFLINE);

    final NetworkPolicy policy;

    q(NetworkPolicy policy) {
        this.policy = policy;
    }
}
