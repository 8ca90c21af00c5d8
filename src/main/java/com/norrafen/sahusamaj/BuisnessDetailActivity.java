/*
 * Displays one business record and its comment thread, both keyed by the "post_key" intent extra,
 * under "Buisness/<key>" and "buisness-comments/<key>" in the Firebase Realtime Database. onCreate
 * binds the views and the call and share buttons. onStart attaches a value listener that fills the
 * fields from a Business snapshot and creates a CommentAdapter that registers its own child
 * listener, and onStop removes both, so each start/stop pair registers and releases them once.
 * Posting reads the current user's account once to get a username, then pushes a Comment under the
 * comments node.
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
import com.norrafen.sahusamaj.model.Business;
import com.norrafen.sahusamaj.model.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The activity itself is the click listener for the post button, and onClick below dispatches on
 * the view id.
 */
public class BuisnessDetailActivity extends BaseActivity implements View.OnClickListener {

    private DatabaseReference businessRef;
    private DatabaseReference commentsRef;
    /**
     * Holds the exact listener instance registered in onStart so that onStop can remove that same
     * instance from businessRef.
     */
    private ValueEventListener businessListener;
    private BuisnessDetailActivity.CommentAdapter commentAdapter;

    private TextView authorView;
    private TextView nameView;
    private TextView ownerView;
    private TextView descriptionView;
    private TextView timingView;
    private TextView addressView;
    private TextView mobileView;
    private TextView emailView;
    private PhotoView photoView;
    private EditText commentField;
    private Button postButton;
    private RecyclerView commentsList;
    private String postKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains
        // the comment field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.buisnessdetail);

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        AdView adView=findViewById(R.id.businessdetail);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Get post key from intent
        postKey = getIntent().getStringExtra("post_key");
        // Both database references below are built from this key, so the screen refuses to start
        // without it.
        if (postKey == null) {
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }

        // Initialize Database
        businessRef = FirebaseDatabase.getInstance().getReference().child("Buisness").child(postKey);
        commentsRef = FirebaseDatabase.getInstance().getReference().child("buisness-comments").child(postKey);

        // Initialize Views
        authorView = findViewById(R.id.buisness_author);
        nameView = findViewById(R.id.buisness_name);
        ownerView = findViewById(R.id.buisness_owner);
        descriptionView = findViewById(R.id.buisness_description);
        timingView = findViewById(R.id.buisness_timing);
        addressView = findViewById(R.id.buisness_address);
        mobileView = findViewById(R.id.buisness_mobile);
        emailView = findViewById(R.id.buisness_email);
        photoView = findViewById(R.id.buisness_photo);
        commentField = findViewById(R.id.field_comment_text);
        postButton = findViewById(R.id.button_post_comment);
        commentsList = findViewById(R.id.recycler_comments);

        postButton.setOnClickListener(this);
        commentsList.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.news_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number dialled is whatever mobileView currently shows, meaning the value set
                // by the latest business snapshot, or the layout's default text if no snapshot has
                // arrived yet. ACTION_DIAL only opens the dialer with the number filled in and
                // does not place the call.
                String mob = mobileView.getText().toString();

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", mob, null));
                startActivity(intent);
            }
        });
        findViewById(R.id.news_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared text is assembled from the current contents of the TextViews, so
                // sharing before the data loads sends the layout's default text.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"Sahu-Samaj \nThe Community App \n" + "BuisnessName : "+ nameView.getText().toString()+"\nOwnerName : " +  ownerView.getText().toString() +"\nDescription : "+descriptionView.getText().toString()
                        +"\nTiming : "+
                        timingView.getText().toString()+
                        "\nAddress : "+addressView.getText().toString()+
                        "\nMobile : "+mobileView.getText().toString()+
                        "\nEmail : "+emailView.getText().toString()+"\nDownload app here\nhttps://play.google.com/store/apps/details?id=com.example.communityapp\n");
                // createChooser shows the app picker on every share instead of reusing a default
                // target.
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Add value event listener to the post
        ValueEventListener businessListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get Business object and use the values to update the UI
                Business business = dataSnapshot.getValue(Business.class);
                // getValue returns null when nothing is stored at the path, for example when the
                // business has been deleted; returning here leaves the previously shown values in
                // place.
                if (business == null) {
                    return;
                }
                authorView.setText(business.author);
                nameView.setText(business.name);
                ownerView.setText(business.owner);
                descriptionView.setText(business.description);
                timingView.setText(business.timing);
                addressView.setText(business.address);
                mobileView.setText(business.mobile);
                emailView.setText(business.email);
                // Picasso shows R.drawable.hold until the image at business.photo has loaded.
                Picasso.with(getApplicationContext()).load(business.photo).placeholder(R.drawable.hold).into(photoView);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Business failed, show a message
                Toast.makeText(BuisnessDetailActivity.this, "Failed to load.", Toast.LENGTH_SHORT).show();
            }
        };
        businessRef.addValueEventListener(businessListener);

        // Keep copy of post listener so we can remove it when app stops
        this.businessListener = businessListener;

        // Listen for comments
        commentAdapter = new BuisnessDetailActivity.CommentAdapter(this, commentsRef);
        commentsList.setAdapter(commentAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Remove post value event listener
        if (businessListener != null) {
            businessRef.removeEventListener(businessListener);
        }

        // Clean up comments listener
        commentAdapter.detachListener();
    }

    private void postComment() {
        // The same uid is used both to look up the account and as the comment's author id.
        final String uid = getCurrentUserId();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user information
                        Account user = dataSnapshot.getValue(Account.class);
                        String authorName = user.username;

                        // Create new comment object
                        String commentText = commentField.getText().toString();
                        Comment comment = new Comment(uid, authorName, commentText);

                        // Push the comment, it will appear in the list
                        commentsRef.push().setValue(comment);

                        // Clear the field
                        commentField.setText(null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(BuisnessDetailActivity.this, "Failed to post comment.", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button_post_comment) {
            // Only an exact empty string is rejected; a comment of only spaces, such as " ",
            // passes this check and is posted.
            if( commentField.getText().toString().equals("")) {
                commentField.setError( "Required" );
            }
            else
                postComment();
        }
    }

    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView authorView;
        public TextView bodyView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            authorView = itemView.findViewById(R.id.comment_author);
            bodyView = itemView.findViewById(R.id.comment_body);
        }
    }

    /**
     * Mirrors the children of commentsRef in arrival order. The listener keeps commentKeys and
     * comments in step, and the RecyclerView is notified of each change by position.
     */
    private static class CommentAdapter extends RecyclerView.Adapter<BuisnessDetailActivity.CommentViewHolder> {

        private Context context;
        private DatabaseReference commentsRef;
        private ChildEventListener childListener;

        /**
         * commentKeys and comments are parallel lists: entry i in one belongs with entry i in the
         * other, and every add, set and remove touches both at the same index.
         */
        private List<String> commentKeys = new ArrayList<>();
        private List<Comment> comments = new ArrayList<>();

        public CommentAdapter(final Context context, DatabaseReference commentsRef) {
            this.context = context;
            this.commentsRef = commentsRef;

            // Create child event listener
            ChildEventListener childListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                    Comment comment = dataSnapshot.getValue(Comment.class);
                    // Appends at the end without using previousChildKey, so the new item's
                    // position is size minus one; for example, the third comment arrives at index
                    // 2.
                    commentKeys.add(dataSnapshot.getKey());
                    comments.add(comment);
                    notifyItemInserted(comments.size() - 1);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                    Comment newComment = dataSnapshot.getValue(Comment.class);
                    String commentKey = dataSnapshot.getKey();

                    // A linear search by key; -1 means the key was never added, and in that case
                    // the change is ignored.
                    int commentIndex = commentKeys.indexOf(commentKey);
                    if (commentIndex > -1) {
                        // Replace with the new data
                        comments.set(commentIndex, newComment);

                        // Update the RecyclerView
                        notifyItemChanged(commentIndex);
                    }
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                    Comment movedComment = dataSnapshot.getValue(Comment.class);
                    String commentKey = dataSnapshot.getKey();
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    String commentKey = dataSnapshot.getKey();

                    int commentIndex = commentKeys.indexOf(commentKey);
                    if (commentIndex > -1) {
                        // Remove data from the list
                        commentKeys.remove(commentIndex);
                        comments.remove(commentIndex);

                        // Update the RecyclerView
                        notifyItemRemoved(commentIndex);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(context, "Failed to load comments.",
                            Toast.LENGTH_SHORT).show();
                }
            };
            // Registering in the constructor means that creating the adapter starts listening, and
            // detachListener must be called to stop it.
            commentsRef.addChildEventListener(childListener);

            // Store reference to listener so it can be removed on app stop
            this.childListener = childListener;
        }

        @Override
        public BuisnessDetailActivity.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the RecyclerView adds the item view to the parent
            // itself.
            View view = inflater.inflate(R.layout.item_comment, parent, false);
            return new BuisnessDetailActivity.CommentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BuisnessDetailActivity.CommentViewHolder holder, int position) {
            Comment comment = comments.get(position);
            holder.authorView.setText(comment.author);
            holder.bodyView.setText(comment.text);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        /**
         * Only the listener is removed; the lists keep their current contents until the adapter is
         * replaced on the next start.
         */
        public void detachListener() {
            if (childListener != null) {
                commentsRef.removeEventListener(childListener);
            }
        }
    }

}
