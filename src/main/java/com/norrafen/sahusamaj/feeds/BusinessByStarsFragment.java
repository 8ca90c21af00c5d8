package com.norrafen.sahusamaj.feeds;

/**
 * Reads the same "Buisness" node as BusinessListFragment2 but passes "starCount" instead of 100.
 */
public class BusinessByStarsFragment extends BusinessListFragment {

    @Override
    public com.google.firebase.database.k buildQuery(com.google.firebase.database.e databaseReference) {

        String uid = currentUserId();
        return databaseReference.a("Buisness").e("starCount");

    }
}
