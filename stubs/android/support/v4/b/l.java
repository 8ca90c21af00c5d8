// Short name for the support library's Fragment; hands on to android.support.v4.app.Fragment.
// The real lifecycle callbacks call the short-named hooks that the app's fragments override.
package android.support.v4.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    /** The fragment's view (onCreateView); the base gives none. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** After the hosting activity is created (onActivityCreated). */
    public void d(Bundle savedInstanceState) {
    }

    /** Shown / resumed (onResume). */
    public void o() {
    }

    /** Paused (onPause). */
    public void p() {
    }

    /** Cleanup (onDestroy). */
    public void q() {
    }

    /** The hosting activity. */
    public FragmentActivity g() {
        return getActivity();
    }

    /** Starts an activity. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        o();
    }

    @Override
    public void onPause() {
        super.onPause();
        p();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        q();
    }
}
