package com.norrafen.sahusamaj.feeds;

/**
 * "NewsPost" must match the name PostListFragment uses for delete and star.
 */
public class NewsListFragment extends PostListFragment {
    @Override
    public com.google.firebase.database.k getQuery(com.google.firebase.database.e databaseReference) {
        return databaseReference.a("NewsPost").a(100);
    }

}
