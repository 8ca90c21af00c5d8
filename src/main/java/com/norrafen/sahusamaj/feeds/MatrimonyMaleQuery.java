package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Mirror of MatrimonyFemaleQuery, with only the "Male" literal differing.
 */
public class MatrimonyMaleQuery extends ShaadiListFragment {
    @Override
    public k getQuery(e databaseReference) {
        return databaseReference.a("Matrimony").e("gender").d("Male");
    }
}
