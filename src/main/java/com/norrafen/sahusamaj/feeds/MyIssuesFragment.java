package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Shows only Issue posts whose uid matches currentUserId().
 */
public class MyIssuesFragment extends IssueListFragment {
    @Override
    public k buildQuery(e databaseReference) {
        String myUserId = currentUserId();
        return databaseReference.a("Issue").e("uid").d(currentUserId());
    }
}
