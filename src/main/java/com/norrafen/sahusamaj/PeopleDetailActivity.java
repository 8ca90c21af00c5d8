/*
 * Shows one person's profile record from the database's "People" node, under the key passed in the
 * launching intent, together with a live list of comments stored under the same key in
 * "people-comments". onCreate looks up the views and builds both database references. onStart
 * attaches a value listener that refills the profile fields and creates a comment adapter that
 * registers its own child listener; onStop detaches both, so data flows only while the screen is
 * started. Posting a comment first reads the current user's account for a username, then pushes a
 * new child under the comments reference. The call and share buttons use the text the views
 * currently show, not the record itself.
 */
package com.norrafen.sahusamaj;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norrafen.sahusamaj.model.Account;
import com.norrafen.sahusamaj.model.Comment;
import com.norrafen.sahusamaj.model.PeopleProfile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PeopleDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Caches the author and body views of one item_comment row, so binding a row needs no view
     * lookup.
     */
    private static class PeopleCommentViewHolder extends RecyclerView.ViewHolder {
        public TextView authorView;
        public TextView bodyView;
        public PeopleCommentViewHolder(View itemView) {
            super(itemView);
            this.authorView = itemView.findViewById(R.id.comment_author);
            this.bodyView = itemView.findViewById(R.id.comment_body);
        }
    }
    /**
     * Mirrors the children of one comments reference in two parallel lists: every add, update and
     * remove touches both lists at the same index, so a key's position in commentKeys is also the
     * row position of its comment.
     */
    private static class PeopleCommentAdapter extends RecyclerView.Adapter<PeopleCommentViewHolder> {
        /**
         * Kept so that removeListener can detach the same instance that the constructor
         * registered.
         */
        private ChildEventListener childListener;
        private Context context;
        private List<Comment> comments = new ArrayList<>();
        private List<String> commentKeys = new ArrayList<>();
        private DatabaseReference commentsRef;

        class CommentChildListener implements ChildEventListener {
            CommentChildListener() {
            }

            /**
             * Appends at the end and ignores previousChildKey, so rows appear in the order
             * children arrive; the initial load also comes through here, one call per existing
             * child. With 3 rows shown, a new comment lands at index 3 and notifyItemInserted(3)
             * animates only that row.
             */
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Comment newComment = dataSnapshot.getValue(Comment.class);
                PeopleCommentAdapter.this.commentKeys.add(dataSnapshot.getKey());
                PeopleCommentAdapter.this.comments.add(newComment);
                PeopleCommentAdapter.this.notifyItemInserted(PeopleCommentAdapter.this.comments.size() - 1);
            }

            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Comment newComment = dataSnapshot.getValue(Comment.class);
                String commentKey = dataSnapshot.getKey();
                // A key not in the list gives -1, and the change is dropped instead of replacing
                // the wrong row.
                int commentIndex = PeopleCommentAdapter.this.commentKeys.indexOf(commentKey);
                if (commentIndex > -1) {
                    PeopleCommentAdapter.this.comments.set(commentIndex, newComment);
                    PeopleCommentAdapter.this.notifyItemChanged(commentIndex);
                }
            }

            // Moves are read but not reflected in the list
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Comment newComment = dataSnapshot.getValue(Comment.class);
                String commentKey = dataSnapshot.getKey();
            }

            /**
             * Both lists shrink before notifyItemRemoved, so getItemCount already matches when the
             * RecyclerView asks. Removing the key at index 1 of 3 shifts the last row to index 1
             * and leaves 2 rows.
             */
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String commentKey = dataSnapshot.getKey();
                int commentIndex = PeopleCommentAdapter.this.commentKeys.indexOf(commentKey);
                if (commentIndex > -1) {
                    PeopleCommentAdapter.this.commentKeys.remove(commentIndex);
                    PeopleCommentAdapter.this.comments.remove(commentIndex);
                    PeopleCommentAdapter.this.notifyItemRemoved(commentIndex);
                }
            }

            /**
             * Rows already loaded stay on screen; only a short message is shown.
             */
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(PeopleCommentAdapter.this.context, "Failed to load comments.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Registering in the constructor starts the data flow as soon as the adapter exists, so
         * every adapter created must later be detached through removeListener.
         */
        public PeopleCommentAdapter(Context context, DatabaseReference ref) {
            this.context = context;
            this.commentsRef = ref;
            ChildEventListener childListener = new CommentChildListener();
            ref.addChildEventListener(childListener);
            this.childListener = childListener;
        }

        public PeopleCommentViewHolder createCommentHolder(ViewGroup parent, int i) {
            // Passing attachToRoot as false lets the RecyclerView add the row itself while the
            // parent still supplies layout parameters.
            return new PeopleCommentViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_comment, parent, false));
        }

        /**
         * Position i is valid because getItemCount reports the size of the same comments list.
         */
        public void bindComment(PeopleCommentViewHolder holder, int i) {
            Comment comment = this.comments.get(i);
            holder.authorView.setText(comment.author);
            holder.bodyView.setText(comment.text);
        }

        public int getItemCount() {
            return this.comments.size();
        }

        /**
         * RecyclerView entry point; the work happens in createCommentHolder.
         */
        public PeopleCommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCommentHolder(viewGroup, i);
        }

        /**
         * RecyclerView entry point; the work happens in bindComment.
         */
        public void onBindViewHolder(PeopleCommentViewHolder peopleCommentViewHolder, int i) {
            bindComment(peopleCommentViewHolder, i);
        }

        /**
         * Only stops further events; the rows already in the lists remain.
         */
        public void removeListener() {
            if (this.childListener != null) {
                this.commentsRef.removeEventListener(this.childListener);
            }
        }
    }

    private EditText commentField;
    private PeopleCommentAdapter commentsAdapter;
    private RecyclerView commentsRecycler;
    private DatabaseReference commentsRef;
    private TextView cityView;
    private TextView fathernameView;
    private TextView addressView;
    private TextView phoneView;
    private TextView grandfatherView;
    private TextView grandmotherView;
    private TextView husbandwifeView;
    private TextView brosisView;
    private TextView dobView;
    private TextView occupationView;
    /**
     * The listener attached in onStart, kept so onStop can remove exactly that instance.
     */
    private ValueEventListener peopleListener;
    /**
     * Points at People/<postKey>; built once in onCreate and reused by every onStart.
     */
    private DatabaseReference postRef;
    private String postKey;
    private PhotoView photoView;
    private Button postCommentButton;
    private TextView authorView;
    private TextView fullnameView;
    private TextView mothernameView;

    class CallClickListener implements View.OnClickListener {
        CallClickListener() {
        }

        /**
         * Uri.fromParts with the tel scheme builds a dial URI from the displayed number;
         * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
         * Before the record loads, the text is whatever the layout sets.
         */
        public void onClick(View v) {
            PeopleDetailActivity.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", PeopleDetailActivity.this.phoneView.getText().toString(), null)));
        }
    }

    class ShareClickListener implements View.OnClickListener {
        ShareClickListener() {
        }

        /**
         * Builds a plain-text message with one "Label : value" line per displayed field, followed
         * by an app link, and hands it to the system share sheet.
         */
        public void onClick(View v) {
            StringBuilder shareText = new StringBuilder();
            shareText.append("Sahu-Samaj \n");
            shareText.append("The Community App \n");
            shareText.append("Fullname : ");
            shareText.append(PeopleDetailActivity.this.fullnameView.getText().toString());
            shareText.append("\n");
            shareText.append("Fathername : ");
            shareText.append(PeopleDetailActivity.this.fathernameView.getText().toString());
            shareText.append("\n");
            shareText.append("Mothernmae : ");
            shareText.append(PeopleDetailActivity.this.mothernameView.getText().toString());
            shareText.append("\n");
            shareText.append("Grandfather : ");
            shareText.append(PeopleDetailActivity.this.grandfatherView.getText().toString());
            shareText.append("\n");
            shareText.append("Grandmother : ");
            shareText.append(PeopleDetailActivity.this.grandmotherView.getText().toString());
            shareText.append("\n");
            shareText.append("Brother/Sister : ");
            shareText.append(PeopleDetailActivity.this.brosisView.getText().toString());
            shareText.append("\n");
            shareText.append("Husband/Wife : ");
            shareText.append(PeopleDetailActivity.this.husbandwifeView.getText().toString());
            shareText.append("\n");
            shareText.append("Birthdate : ");
            shareText.append(PeopleDetailActivity.this.dobView.getText().toString());
            shareText.append("\n");
            shareText.append("Birthtime : ");
            shareText.append("\n");
            shareText.append("Occupation : ");
            shareText.append(PeopleDetailActivity.this.occupationView.getText().toString());
            shareText.append("\n");
            shareText.append("City : ");
            shareText.append(PeopleDetailActivity.this.cityView.getText().toString());
            shareText.append("\n");
            shareText.append("Address : ");
            shareText.append(PeopleDetailActivity.this.addressView.getText().toString());
            shareText.append("\n");
            shareText.append("ContactNo : ");
            shareText.append(PeopleDetailActivity.this.phoneView.getText().toString());
            shareText.append("\n");
            shareText.append("Download app here");
            shareText.append("\n");
            shareText.append("https://play.google.com/store/apps/details?id=com.example.communityapp");
            shareText.append("\n");
            String text = shareText.toString();

            // createChooser makes the app picker appear on every share instead of reusing a
            // remembered default.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            PeopleDetailActivity.this.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    }

    /**
     * Fires once with the current record and again on every change while attached, overwriting all
     * displayed fields each time; a deleted record leaves them as they are.
     */
    class ProfileValueListener implements ValueEventListener {
        ProfileValueListener() {
        }

        public void onDataChange(DataSnapshot dataSnapshot) {
            PeopleProfile post = dataSnapshot.getValue(PeopleProfile.class);
            // A missing record yields null; returning here keeps the previous text in every view.
            if (post == null) {
                return;
            }
            PeopleDetailActivity.this.authorView.setText(post.author);
            PeopleDetailActivity.this.fullnameView.setText(post.fullname);
            PeopleDetailActivity.this.fathernameView.setText(post.fathername);
            PeopleDetailActivity.this.mothernameView.setText(post.mothername);
            PeopleDetailActivity.this.grandfatherView.setText(post.grandfather);
            PeopleDetailActivity.this.grandmotherView.setText(post.grandmother);
            PeopleDetailActivity.this.brosisView.setText(post.brosis);
            PeopleDetailActivity.this.husbandwifeView.setText(post.husbandwife);
            PeopleDetailActivity.this.dobView.setText(post.dob);
            PeopleDetailActivity.this.phoneView.setText(post.contact);
            PeopleDetailActivity.this.occupationView.setText(post.occupation);
            PeopleDetailActivity.this.cityView.setText(post.city);
            PeopleDetailActivity.this.addressView.setText(post.address);

            // Picasso loads the photo URL in the background and shows the hold drawable until it
            // arrives; the application context keeps the request from depending on this activity's
            // context.
            Picasso.with(PeopleDetailActivity.this.getApplicationContext())
                    .load(post.photo)
                    .placeholder(R.drawable.hold)
                    .into(photoView);
        }

        public void onCancelled(DatabaseError databaseError) {

            Toast.makeText(PeopleDetailActivity.this, "Failed to load.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The comment is written only after the single read of users/<uid> returns, and the text is
     * read from the field at that moment, not at click time. push() creates a new child with a
     * generated key, so each post is a separate comment that reaches the adapter through
     * onChildAdded; the field is cleared right after the write is started.
     */
    private void postComment() {
        final String uid = getCurrentUserId();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                PeopleDetailActivity.this.commentsRef.push().setValue(new Comment(uid, dataSnapshot.getValue(Account.class).username, PeopleDetailActivity.this.commentField.getText().toString()));
                PeopleDetailActivity.this.commentField.setText(null);
            }

            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(PeopleDetailActivity.this, "Failed to post comment.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the post button is handled; any other view falls through to default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_post_comment:
                // Only a completely empty field is rejected; text made of spaces is not empty and
                // is posted.
                if (commentField.getText().toString().equals("")) {
                    commentField.setError("Required");

                } else {

                    postComment();
                }
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.peopledetail);

        // The ads SDK is initialised before the banner below requests its first ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView madView = findViewById(R.id.peopledetail);
        madView.loadAd(new AdRequest.Builder().build());
        // The screen cannot work without a record key, so a missing extra throws during onCreate
        // and the activity does not start.
        this.postKey = getIntent().getStringExtra("post_key");
        if (this.postKey == null) {
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }
        this.postRef = FirebaseDatabase.getInstance().getReference().child("People").child(this.postKey);
        // Uses the same key as the profile, so comments are grouped per profile record.
        this.commentsRef = FirebaseDatabase.getInstance().getReference().child("people-comments").child(this.postKey);
        this.authorView = findViewById(R.id.people_author);
        this.fullnameView = findViewById(R.id.people_fullname);
        this.fathernameView = findViewById(R.id.people_fathername);
        this.mothernameView = findViewById(R.id.people_mothername);
        this.grandfatherView = findViewById(R.id.people_grandfather);
        this.grandmotherView = findViewById(R.id.people_grandmother);
        this.brosisView = findViewById(R.id.people_brosis);
        this.husbandwifeView = findViewById(R.id.people_husbandwife);
        this.dobView = findViewById(R.id.people_dob);
        this.phoneView = findViewById(R.id.people_phone);
        this.occupationView = findViewById(R.id.people_occupation);
        this.cityView = findViewById(R.id.people_city);
        this.addressView = findViewById(R.id.people_address);
        this.photoView = findViewById(R.id.buisness_photo);
        this.commentField = findViewById(R.id.field_comment_text);
        this.postCommentButton = findViewById(R.id.button_post_comment);
        this.commentsRecycler = findViewById(R.id.recycler_comments);
        // The activity itself is the click listener; onClick dispatches on the view id.
        this.postCommentButton.setOnClickListener(this);
        this.commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.news_call).setOnClickListener(new CallClickListener());
        findViewById(R.id.news_share).setOnClickListener(new ShareClickListener());
    }

    /**
     * A fresh adapter is built on each start; it begins empty and reloads every comment through
     * onChildAdded, replacing the previous adapter on the RecyclerView.
     */
    public void onStart() {
        super.onStart();
        ValueEventListener postListener = new ProfileValueListener();

        this.postRef.addValueEventListener(postListener);
        this.peopleListener = postListener;
        this.commentsAdapter = new PeopleCommentAdapter(this, this.commentsRef);
        this.commentsRecycler.setAdapter(this.commentsAdapter);
    }

    /**
     * Both listeners are detached so no database callbacks reach the views while the screen is
     * stopped; commentsAdapter is set because onStart runs before onStop.
     */
    public void onStop() {
        super.onStop();
        if (this.peopleListener != null) {

            this.postRef.removeEventListener(this.peopleListener);
        }
        this.commentsAdapter.removeListener();
    }
}
