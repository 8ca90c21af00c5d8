package com.norrafen.sahusamaj.feeds;

/**
 * Uses the same "Buisness" spelling as BusinessByStarsFragment, so both read one node.
 */
public class BusinessListFragment2 extends BusinessListFragment {
    @Override
    public com.google.firebase.database.k buildQuery(com.google.firebase.database.e databaseReference) {
        return databaseReference.a("Buisness").a(100);
    }

}
