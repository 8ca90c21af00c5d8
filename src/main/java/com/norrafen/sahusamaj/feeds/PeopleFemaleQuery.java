package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Differs from PeopleMaleQuery only in the "Female" gender literal.
 */
public class PeopleFemaleQuery extends PeopleListFragment {

    @Override
    public k getQuery(e databaseReference) {
        String myUserId = getUid();
        return databaseReference.a("People").e("gender").d("Female");
    }
}
