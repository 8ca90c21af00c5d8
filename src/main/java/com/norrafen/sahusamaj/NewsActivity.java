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
import com.norrafen.sahusamaj.feeds.MyNewsQuery;
import com.norrafen.sahusamaj.feeds.NewsByStarsFragment;
import com.norrafen.sahusamaj.feeds.NewsListFragment;

/**
 * Shows news in three tabs (Recent, Top, My) with an ad banner and a button for writing a new
 * post.
 */
public class NewsActivity extends BaseActivity {


    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private FragmentPagerAdapter pagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;


    private String extraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlayout);

        isNetworkAvailable();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView adView=findViewById(R.id.allpost);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        try {
            Intent myIntent = getIntent(); // gets the previously created intent
            // Inside the try so that a launch without extras leaves extraData null instead of
            // failing.
            extraData = myIntent.getExtras().getString("mydata");
        } catch(Exception e){}

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Created once with the adapter, so each tab keeps the same fragment instance.
            // Positions 0 to 2 map to the titles at the same index.
            private final Fragment[] fragments = new Fragment[] {
                    new NewsListFragment(),
                    new NewsByStarsFragment(),
                    new MyNewsQuery(),
            };
            // Must keep the same length and order as fragments. The tab count comes from
            // fragments, and titles are read by the same position.
            private final String[] titles = new String[] {
                    "Recent",
                    "Top",
                    "My",
            };
            @Override
            public Fragment getItem(int position) {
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

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);



        findViewById(R.id.fab_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the form for writing a news post.
                startActivity(new Intent(NewsActivity.this, NewNewsActivity.class));
            }
        });
    }

}
