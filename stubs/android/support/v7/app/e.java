// Short name for the support library's AppCompatActivity; hands on to
// android.support.v7.app.AppCompatActivity and adds the short-named e() and f().
package android.support.v7.app;

import android.support.v4.app.FragmentManager;

public class e extends AppCompatActivity {

    /** The support FragmentManager. */
    public FragmentManager e() {
        return getSupportFragmentManager();
    }

    /** The support action bar under its short name, or null when there is none. */
    public a_2 f() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }
}
