package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Same as MatrimonyMaleQuery except for the "Female" literal.
 */
public class MatrimonyFemaleQuery extends ShaadiListFragment {
    @Override
    public k getQuery(e databaseReference) {
        return databaseReference.a("Matrimony").e("gender").d("Female");
    }
}
