package com.norrafen.sahusamaj.feeds;

import com.google.firebase.database.e;
import com.google.firebase.database.k;

/**
 * Matches NewsPost entries on their uid child against getUid().
 */
public class MyNewsQuery extends PostListFragment {

    @Override
    public k getQuery(e databaseReference) {
        String myUserId = getUid();
        return databaseReference.a("NewsPost").e("uid").d(getUid());
    }
}
