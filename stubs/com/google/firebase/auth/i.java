// Plain stand-in for Firebase Auth (sign-in service, not served): short name of FirebaseUser, the one
// signed-in user.
package com.google.firebase.auth;

public class i {
    private final String uid;

    i(String uid) {
        this.uid = uid;
    }

    /** The user's id. */
    public String e() {
        return uid;
    }
}
