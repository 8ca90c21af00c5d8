/*
 * Restricts PostListFragment to NewsPost children whose uid field equals the value returned by
 * getUid().
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;


public class MyNewsQuery extends PostListFragment {

    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("NewsPost").orderByChild("uid").equalTo(getUid());
    }
}
