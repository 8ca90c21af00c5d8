/*
 * Feeds the business list with the last 100 records under "Buisness".
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Uses the same "Buisness" spelling as BusinessByStarsFragment, so both read one node.
 */
public class RecentBusinessFragment extends BusinessListFragment {
    @Override
    public Query buildQuery(DatabaseReference databaseReference) {
        // With no orderBy the query sorts by key, so limitToLast(100) keeps the 100 highest keys.
        return databaseReference.child("Buisness").limitToLast(100);
    }

}
