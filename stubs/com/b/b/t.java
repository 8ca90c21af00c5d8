// Short name for Picasso; hands on to com.squareup.picasso.Picasso.
package com.b.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(context). */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** Picasso.load(path). */
    public x a(String path) {
        return new x(picasso.load(path));
    }
}
