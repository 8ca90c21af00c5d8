package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Reads the same "Issue" node as RecentIssuesFragment but passes "starCount" instead of 100.
 */
public class IssueByStarsFragment extends IssueListFragment {

    @Override
    public Query buildQuery(DatabaseReference databaseReference) {

        return databaseReference.child("Issue").orderByChild("starCount");

    }
}
