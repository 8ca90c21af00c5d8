/*
 * Builds the matrimony section on the same userlayout as the other sections. It loads a banner ad,
 * titles the action bar from the "mydata" extra and shows Male and Female profile feeds as two
 * tabs. An anonymous FragmentPagerAdapter holds the two query fragments and their labels, and
 * TabLayout builds its tabs from that adapter. The floating button starts NewMatrimonyActivity.
 * The adapter has to be attached to the pager before setupWithViewPager.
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
import com.norrafen.sahusamaj.feeds.MatrimonyFemaleQuery;
import com.norrafen.sahusamaj.feeds.MatrimonyMaleQuery;

/**
 * Lists matrimony profiles in two tabs (Male, Female) on the shared userlayout, with an ad banner
 * and a button for adding a profile.
 */
public class MatrimonyActivity extends BaseActivity {

    private FragmentPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Action bar title from the "mydata" extra; null when the intent carries no extras or no such
     * key.
     */
    private String extraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlayout);
        isNetworkAvailable();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView adView = findViewById(R.id.allpost);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        try {
            Intent myIntent = getIntent();
            // A launch without extras leaves extraData null.
            extraData = myIntent.getExtras().getString("mydata");
        } catch (Exception e) {}

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Created once with the adapter, so each tab keeps the same fragment instance.
            private final Fragment[] fragments = new Fragment[] {
                    new MatrimonyMaleQuery(),
                    new MatrimonyFemaleQuery(),
            };
            // Same length and order as fragments.
            private final String[] titles = new String[] {
                    "Male",
                    "Female",
            };

            @Override
            public Fragment getItem(int position) {
                // position is 0 for Male and 1 for Female, the same indexes used in titles.
                return fragments[position];
            }
            @Override
            public int getCount() {
                return fragments.length;
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        getSupportActionBar().setTitle(extraData);

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // One tab is made for each of the two pages and named by getPageTitle. Selecting a tab and
        // swiping the pager stay in step.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.fab_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form that adds a matrimony profile.
                startActivity(new Intent(MatrimonyActivity.this, NewMatrimonyActivity.class));
            }
        });
    }

}
