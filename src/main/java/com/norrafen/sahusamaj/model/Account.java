/*
 * Holds a username and email in public fields that the Firebase database mapper fills and reads by
 * name, skipping stored keys that have no matching field.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Account {

    public String username;
    public String email;

    public Account() {
        // Default constructor required for calls to DataSnapshot.getValue(Account.class)
    }

    public Account(String username, String email) {
        this.username = username;
        this.email = email;
    }

}
