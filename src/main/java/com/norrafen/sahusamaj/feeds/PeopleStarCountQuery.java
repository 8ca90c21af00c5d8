package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Unlike the gender variants, no value filter follows "starCount".
 */
public class PeopleStarCountQuery extends PeopleListFragment {

    @Override
    public k getQuery(e databaseReference) {
        String myUserId = getUid();
        return databaseReference.a("People").e("starCount");
    }
}
