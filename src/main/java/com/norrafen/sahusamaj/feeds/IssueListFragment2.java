package com.norrafen.sahusamaj.feeds;

/**
 * Uses the same "Issue" name as IssueByStarsFragment, so both variants read one node.
 */
public class IssueListFragment2 extends IssueListFragment {
    @Override
    public com.google.firebase.database.k buildQuery(com.google.firebase.database.e databaseReference) {
        return databaseReference.a("Issue").a(100);
    }

}
