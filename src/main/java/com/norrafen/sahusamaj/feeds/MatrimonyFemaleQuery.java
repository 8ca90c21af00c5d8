/*
 * Supplies ShaadiListFragment with Matrimony children whose gender field equals "Female", ordered
 * by that field.
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;


public class MatrimonyFemaleQuery extends ShaadiListFragment {
    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("Matrimony").orderByChild("gender").equalTo("Female");
    }
}
