// Short name for the support library's FragmentPagerAdapter; hands on to
// android.support.v4.app.FragmentPagerAdapter, bridging getItem/getCount/getPageTitle.
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class u extends FragmentPagerAdapter {

    public u(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The fragment at a position. */
    public abstract l a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The tab title of a position. */
    public abstract CharSequence c(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return c(position);
    }
}
