// Short name for Picasso's Callback (onSuccess(), onError()); extends com.squareup.picasso.Callback.
package com.b.b;

import com.squareup.picasso.Callback;

public interface e extends Callback {
}
