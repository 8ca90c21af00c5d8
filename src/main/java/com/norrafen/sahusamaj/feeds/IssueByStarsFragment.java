package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Reads the same "Issue" node as IssueListFragment2 but passes "starCount" instead of 100.
 */
public class IssueByStarsFragment extends IssueListFragment {

    @Override
    public Query buildQuery(DatabaseReference databaseReference) {

        String uid = currentUserId();
        return databaseReference.child("Issue").orderByChild("starCount");

    }
}
