/*
 * Gives PostListFragment the NewsPost children sorted by ascending starCount, which its reversed
 * list shows highest-starred first.
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class NewsByStarsFragment extends PostListFragment {

    @Override
    public Query getQuery(DatabaseReference databaseReference) {

        return databaseReference.child("NewsPost").orderByChild("starCount");

    }
}
