/*
 * Shows a two-tab screen of business listings, one tab for recent entries and one for entries by
 * stars, under an action-bar title taken from the launching intent's "mydata" extra. A banner ad
 * is requested when the screen is created. An anonymous pager adapter supplies the two fragments
 * and their tab labels to the ViewPager, and the TabLayout is built from that pager. A floating
 * button opens the new-business screen.
 */
package com.norrafen.sahusamaj;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norrafen.sahusamaj.feeds.BusinessByStarsFragment;
import com.norrafen.sahusamaj.feeds.RecentBusinessFragment;

public class BuisnessActivity extends BaseActivity {

    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private String extraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlayout);
        isNetworkAvailable();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView adView=findViewById(R.id.allpost);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // getExtras() returns null when the intent carries no extras, and the catch absorbs the
        // resulting exception, so extraData stays null and the action bar is later given a null
        // title.
        try {
            extraData = getIntent().getExtras().getString("mydata");
        }catch (Exception e){
            // no title passed; leave it unset
        }
        // Create the adapter that will return a fragment for each of the two sections
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Both fragment instances are created once, with the adapter, and handed out by
            // position, so index 0 is the recent list and index 1 the by-stars list, matching
            // titles index for index.
            private final Fragment[] fragments = new Fragment[] {
                    new RecentBusinessFragment(),
                    new BusinessByStarsFragment(),
            };
            private final String[] titles = new String[] {
                    "Recent",
                    "Top"
            };

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                // The count comes from fragments alone; a titles array shorter than this would
                // throw in getPageTitle().
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        getSupportActionBar().setTitle(extraData);
        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // This runs after setAdapter, so the tabs are built from getCount and getPageTitle, which
        // gives two tabs labelled "Recent" and "Top".
        tabLayout.setupWithViewPager(viewPager);


        View fab = findViewById(R.id.fab_new_post);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BuisnessActivity.this, NewBuisnessActivity.class));
            }
        });
    }
}
