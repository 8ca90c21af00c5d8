/*
 * Supplies PeopleListFragment with People children whose gender field equals "Female", ordered by
 * that field.
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;


public class PeopleFemaleQuery extends PeopleListFragment {

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("People").orderByChild("gender").equalTo("Female");
    }
}
