/*
 * Starts the app by adding the home grid fragment to the content view, and lets code change the
 * action bar title through setToolbarTitle.
 */
package com.norrafen.sahusamaj;

import android.os.Bundle;

/**
 * The launcher: shows the home grid (CategoryFragment) over the whole content area.
 */
public class FrontActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CategoryFragment())
                    .commit();
        }
    }

    public void setToolbarTitle(String title) {
        // Depends on the activity's theme providing an action bar; getSupportActionBar() returns
        // null otherwise.
        getSupportActionBar().setTitle(title);
    }

}
