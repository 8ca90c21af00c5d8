package com.norrafen.sahusamaj.feeds;

/**
 * Reads "NewsPost", as PostListFragment's delete and star paths require, but passes "starCount".
 */
public class NewsByStarsFragment extends PostListFragment {

    @Override
    public com.google.firebase.database.k getQuery(com.google.firebase.database.e databaseReference) {

        String uid = getUid();
        return databaseReference.a("NewsPost").e("starCount");

    }
}
