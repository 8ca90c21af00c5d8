/*
 * Gives every screen a network check and the Firebase id of the signed-in user.
 */
package com.norrafen.sahusamaj;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Base of every activity in the app: the network check and the signed-in user's id.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and a network that exists but is
        // not yet connected also returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public String getCurrentUserId() {
        // Needs a signed-in user, because getCurrentUser() returns null when nobody is signed in
        // and getUid() then throws NullPointerException.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
