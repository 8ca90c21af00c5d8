/*
 * Holds a user's email, mobile number and name. The Firebase mapper uses public field names as
 * keys, so the name is stored under NameUser, capital N included.
 */
package com.norrafen.sahusamaj.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class UserProfile {

    public String email;
    public String mobileNumberUser;
    public String NameUser;

    public UserProfile() {
        // Default constructor required for calls to DataSnapshot.getValue(UserProfile.class)
    }

    public UserProfile(String email, String mobileNumberUser, String NameUser) {
        this.email = email;
        this.mobileNumberUser = mobileNumberUser;
        this.NameUser = NameUser;
    }


}
