/*
 * Displays one matrimony profile and keeps it current. onCreate resolves Matrimony/<post_key> and
 * looks up eighteen text views and a photo view. onStart attaches a ProfileValueListener, and
 * onStop removes it. Each snapshot is mapped to Matrimony and its string fields are copied
 * one-to-one into the views, while Picasso loads the photo URL behind a placeholder. The field
 * lookups have to finish in onCreate before onStart, because the listener writes into every one of
 * them on its first callback.
 */
package com.norrafen.sahusamaj;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norrafen.sahusamaj.model.Matrimony;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows one matrimony profile, read from Matrimony/<key> for the "post_key" extra, and follows its
 * changes while the screen is visible.
 */
public class ShaadiDetailActivity extends BaseActivity {

    /**
     * Points at Matrimony/<post_key>, fixed for the life of the activity.
     */
    private DatabaseReference profileRef;
    /**
     * Listener attached in onStart, held so onStop can detach the same instance.
     */
    private ValueEventListener profileListener;
    /**
     * Child key of the profile; onCreate refuses to continue without it.
     */
    private String postKey;
    private PhotoView photoView;
    private TextView fullnameView;
    private TextView genderView;
    private TextView dobView;
    private TextView timeView;
    private TextView birthyearView;
    private TextView fathernameView;
    private TextView mothernameView;
    private TextView maternalView;
    private TextView gotraView;
    private TextView mangalView;
    private TextView heightView;
    private TextView educationView;
    private TextView occupationView;
    private TextView incomeView;
    private TextView addressView;
    private TextView cityView;
    private TextView contactView;
    private TextView authorView;

    class ProfileValueListener implements ValueEventListener {

        /**
         * Runs with the current profile and again on each later change while attached.
         */
        public void onDataChange(DataSnapshot dataSnapshot) {
            Matrimony matrimony = dataSnapshot.getValue(Matrimony.class);
            // Null when the key holds nothing, such as after the profile is removed; the screen
            // then keeps the last values shown.
            if (matrimony == null) {
                return;
            }
            // Each string is shown as stored, and a null field shows as empty text because
            // TextView treats null as an empty string.
            fullnameView.setText(matrimony.fullname);
            genderView.setText(matrimony.gender);
            dobView.setText(matrimony.dob);
            timeView.setText(matrimony.time);
            birthyearView.setText(matrimony.birthyear);
            fathernameView.setText(matrimony.fathername);
            mothernameView.setText(matrimony.mothername);
            maternalView.setText(matrimony.maternal);
            gotraView.setText(matrimony.gotra);
            mangalView.setText(matrimony.mangal);
            heightView.setText(matrimony.height);
            educationView.setText(matrimony.education);
            occupationView.setText(matrimony.occupation);
            incomeView.setText(matrimony.income);
            addressView.setText(matrimony.address);
            cityView.setText(matrimony.city);
            contactView.setText(matrimony.contact);
            authorView.setText(matrimony.author);
            // Uses the application context for the load; the hold drawable stays in place until
            // the picture arrives.
            Picasso.with(getApplicationContext())
                    .load(matrimony.photo)
                    .placeholder(R.drawable.hold)
                    .into(photoView);
        }

        public void onCancelled(DatabaseError databaseError) {
            // Called when the database refuses the read; Firebase then stops sending events to
            // this listener.
            Toast.makeText(ShaadiDetailActivity.this, "Failed to load.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaadidetail);

        postKey = getIntent().getStringExtra("post_key");
        if (postKey == null) {
            // Stops creation before any view lookup or database reference is made.
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }
        // The reference is built once here and reused by onStart and onStop.
        profileRef = FirebaseDatabase.getInstance().getReference().child("Matrimony").child(postKey);

        // Every id lives in the shaadidetail layout set just above; a missing id leaves its field
        // null and the listener would throw when it writes to it.
        photoView = findViewById(R.id.shaadi_photo);
        fullnameView = findViewById(R.id.shaadi_fullname);
        genderView = findViewById(R.id.shaadi_gender);
        dobView = findViewById(R.id.shaadi_dob);
        timeView = findViewById(R.id.shaadi_time);
        birthyearView = findViewById(R.id.shaadi_birthyear);
        fathernameView = findViewById(R.id.shaadi_fathername);
        mothernameView = findViewById(R.id.shaadi_mothername);
        maternalView = findViewById(R.id.shaadi_maternal);
        gotraView = findViewById(R.id.shaadi_gotra);
        mangalView = findViewById(R.id.shaadi_mangal);
        heightView = findViewById(R.id.shaadi_height);
        educationView = findViewById(R.id.shaadi_education);
        occupationView = findViewById(R.id.shaadi_occupation);
        incomeView = findViewById(R.id.shaadi_income);
        addressView = findViewById(R.id.shaadi_address);
        cityView = findViewById(R.id.shaadi_city);
        contactView = findViewById(R.id.shaadi_contact);
        authorView = findViewById(R.id.shaadi_author);
    }

    /**
     * Attached on start and detached on stop so updates arrive only while the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        ValueEventListener listener = new ProfileValueListener();
        // Attaching delivers the current profile first and then each later change, all on the main
        // thread.
        profileRef.addValueEventListener(listener);
        profileListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (profileListener != null) {
            // Detaching stops view updates while the screen is not visible; the next onStart
            // attaches a new listener.
            profileRef.removeEventListener(profileListener);
        }
    }
}
