package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Reads the same "Buisness" node as RecentBusinessFragment but passes "starCount" instead of 100.
 */
public class BusinessByStarsFragment extends BusinessListFragment {

    @Override
    public Query buildQuery(DatabaseReference databaseReference) {

        return databaseReference.child("Buisness").orderByChild("starCount");

    }
}
