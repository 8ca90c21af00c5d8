/*
 * Builds the home screen of categories: onCreateView inflates the layout, loads a banner into each
 * of two ad views and gives each of five image buttons a listener that starts its own activity.
 * Every listener passes the category label under the extra key "mydata", so the started screen can
 * tell which category opened it. The saved city is read from the "MyPrefs3" preferences while the
 * view is built. onResume sets the host's toolbar title each time the fragment returns to the
 * foreground.
 */
package com.norrafen.sahusamaj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class CategoryFragment extends Fragment {
    /**
     * Assigned in onCreateView from the inflated layout; each button opens one category screen.
     */
    private ImageButton matrimonyButton, peopleButton, buisnessButton,newsButton,helpButton;
    private AdView mAdView, mAdView2;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout parameters here.
        View rootView = inflater.inflate(
                R.layout.fragment_fragment0, container, false);

        // Initialise the ads SDK, then load a banner into each ad view
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        // The ids adView and adview2 differ in case; each must match the layout, or findViewById
        // returns null and loadAd throws NullPointerException.
        mAdView2 = rootView.findViewById(R.id.adview2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

        // Lookups go through rootView because the view is not yet attached to the activity while
        // onCreateView runs.
        matrimonyButton=rootView.findViewById(R.id.matrimony);
        peopleButton=rootView.findViewById(R.id.people);
        newsButton=rootView.findViewById(R.id.news);
        helpButton=rootView.findViewById(R.id.help);
        buisnessButton=rootView.findViewById(R.id.buisness);
        // "Indore" is used when nothing is stored under "myCity".
        preferences = getActivity().getSharedPreferences("MyPrefs3", Context.MODE_PRIVATE);
        String city=preferences.getString("myCity","Indore");

        // Each listener follows the same steps: a Bundle holding the label under "mydata" is
        // copied into an explicit Intent, which then starts the target activity.
        matrimonyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args=new Bundle();
                args.putString("mydata","Matrimony");
                Intent intent = new Intent(getActivity(), MatrimonyActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        peopleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args=new Bundle();
                args.putString("mydata","People");
                Intent intent = new Intent(getActivity(), PeopleActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args=new Bundle();
                args.putString("mydata","News-Events");
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args=new Bundle();
                args.putString("mydata","Issue-Help");
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        buisnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args=new Bundle();
                args.putString("mydata","Business");
                Intent intent= new Intent(getActivity(), BuisnessActivity.class);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        // The returned view becomes the fragment's view.
        return rootView;
    }

    /**
     * The result of getActivity() is cast to FrontActivity to set the title, so any other type
     * throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FrontActivity) getActivity()).setToolbarTitle("Sahu-Samaj");
    }

    /**
     * onPause and onDestroy only call through to the superclass and add no behaviour of their own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
