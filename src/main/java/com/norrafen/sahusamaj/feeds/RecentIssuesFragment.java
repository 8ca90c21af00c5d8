/*
 * Feeds the issue list with the last 100 records under "Issue".
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

/**
 * Uses the same "Issue" name as IssueByStarsFragment, so both variants read one node.
 */
public class RecentIssuesFragment extends IssueListFragment {
    @Override
    public Query buildQuery(DatabaseReference databaseReference) {
        // Children are ordered by key here, and limitToLast(100) keeps the final 100 of them.
        return databaseReference.child("Issue").limitToLast(100);
    }

}
