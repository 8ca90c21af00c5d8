package com.norrafen.sahusamaj.feeds;

/**
 * Reads the same "Issue" node as IssueListFragment2 but passes "starCount" instead of 100.
 */
public class IssueByStarsFragment extends IssueListFragment {

    @Override
    public com.google.firebase.database.k buildQuery(com.google.firebase.database.e databaseReference) {

        String uid = currentUserId();
        return databaseReference.a("Issue").e("starCount");

    }
}
