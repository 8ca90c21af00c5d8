/*
 * Displays one issue post and keeps it current. onCreate resolves the Issue/<post_key> reference
 * and finds the views. onStart attaches a PostValueListener to the reference, and onStop removes
 * it again. Every snapshot is mapped to IssuePost and copied into the text views, and Picasso
 * loads the photo URL behind a placeholder. The views must be found in onCreate before onStart
 * attaches the listener, because the listener writes into them.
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
import com.norrafen.sahusamaj.model.IssuePost;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows one issue or help post, read from Issue/<key> for the "post_key" extra, and follows its
 * changes while the screen is visible.
 */
public class IssueDetailActivity extends BaseActivity {

    private DatabaseReference postRef;
    private ValueEventListener postListener;
    /**
     * Child key under Issue, required; onCreate throws without it.
     */
    private String postKey;
    private PhotoView photoView;
    private TextView authorView;
    private TextView titleView;
    private TextView bodyView;
    private TextView mobileView;

    class PostValueListener implements ValueEventListener {

        /**
         * Runs with the current post and again on each later change while attached.
         */
        public void onDataChange(DataSnapshot dataSnapshot) {
            IssuePost post = dataSnapshot.getValue(IssuePost.class);
            // A null value means nothing is stored at the key, for example after the post is
            // removed, and the views then keep what they last showed.
            if (post == null) {
                return;
            }
            authorView.setText(post.author);
            titleView.setText(post.title);
            bodyView.setText(post.body);
            mobileView.setText(post.mobile);
            // Loads through the application context rather than this activity; the hold drawable
            // is shown until the image arrives.
            Picasso.with(getApplicationContext())
                    .load(post.photo)
                    .placeholder(R.drawable.hold)
                    .into(photoView);
        }

        public void onCancelled(DatabaseError databaseError) {
            // Firebase calls this when the read is refused, for example by database rules, and the
            // listener then receives no further events.
            Toast.makeText(IssueDetailActivity.this, "Failed to load.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issuedetail);

        postKey = getIntent().getStringExtra("post_key");
        if (postKey == null) {
            // Thrown before the reference or any view is set up, so a launch without the key fails
            // at creation instead of showing an empty post.
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }
        postRef = FirebaseDatabase.getInstance().getReference().child("Issue").child(postKey);

        photoView = findViewById(R.id.issue_photo);
        titleView = findViewById(R.id.issue_title);
        bodyView = findViewById(R.id.issue_body);
        mobileView = findViewById(R.id.issue_mobile);
        authorView = findViewById(R.id.issue_author);
    }

    /**
     * Attached on start and detached on stop so updates arrive only while the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        ValueEventListener listener = new PostValueListener();
        postRef.addValueEventListener(listener);
        // Kept in a field so that onStop removes this same instance.
        postListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (postListener != null) {
            // After removal no snapshot arrives while the screen is hidden. A later onStart
            // attaches a fresh listener and gets the current value again.
            postRef.removeEventListener(postListener);
        }
    }
}
