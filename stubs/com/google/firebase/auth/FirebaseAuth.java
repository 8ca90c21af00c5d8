// Plain stand-in for Firebase Auth (sign-in service, not served): one user is always signed in, with
// a fixed uid; there is no sign-in screen.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final FirebaseUser user = new FirebaseUser("user-1");

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user. */
    public FirebaseUser getCurrentUser() {
        // Never null; Firebase Auth returns null when signed out.
        return user;
    }
}
