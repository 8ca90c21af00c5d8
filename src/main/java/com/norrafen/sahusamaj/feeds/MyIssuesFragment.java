/*
 * Lists only the signed-in user's issues by matching each Issue child's uid against
 * currentUserId().
 */
package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;


public class MyIssuesFragment extends IssueListFragment {
    @Override
    public Query buildQuery(DatabaseReference databaseReference) {
        return databaseReference.child("Issue").orderByChild("uid").equalTo(currentUserId());
    }
}
