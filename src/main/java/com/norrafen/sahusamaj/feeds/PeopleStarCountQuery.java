/*
 * Supplies PeopleListFragment with every People child, ordered ascending by its starCount field
 * without any filter.
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;


public class PeopleStarCountQuery extends PeopleListFragment {

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("People").orderByChild("starCount");
    }
}
