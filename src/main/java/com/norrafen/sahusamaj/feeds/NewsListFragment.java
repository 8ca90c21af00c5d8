/*
 * Gives PostListFragment at most the last 100 NewsPost children in key order, shown last key first
 * by its reversed list.
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class NewsListFragment extends PostListFragment {
    @Override
    public Query getQuery(DatabaseReference databaseReference) {
        return databaseReference.child("NewsPost").limitToLast(100);
    }

}
