package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Differs from PeopleFemaleQuery only in the "Male" literal.
 */
public class PeopleMaleQuery extends PeopleListFragment {

    @Override
    public k getQuery(e databaseReference) {
        String myUserId = getUid();
        return databaseReference.a("People").e("gender").d("Male");
    }
}
