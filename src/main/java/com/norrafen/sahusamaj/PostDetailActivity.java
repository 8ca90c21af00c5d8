/*
 * Shows one news post from the database's "NewsPost" node, chosen by the key passed in the
 * launching intent, and a live list of its comments kept under the same key in "news-comments".
 * onCreate finds the views and builds both references; onStart attaches a value listener that
 * fills the title, body, author, phone and photo and creates an adapter whose child listener feeds
 * the comment list; onStop detaches both. Posting reads the current user's account once to get a
 * username, then pushes the comment as a new child. The call and share actions read the text
 * currently displayed.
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
import com.norrafen.sahusamaj.model.NewsPost;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
    

    /**
     * Holds the two text views of an item_comment row so binding needs no lookup.
     */
    private static class PostCommentViewHolder extends RecyclerView.ViewHolder {
        public TextView authorView;
        public TextView bodyView;

        public PostCommentViewHolder(View itemView) {
            super(itemView);
            this.authorView = itemView.findViewById(R.id.comment_author);
            this.bodyView = itemView.findViewById(R.id.comment_body);
        }
    }

    /**
     * Keeps comments and their keys in two lists that every add, change and remove updates at the
     * same index, so the index of a key in commentKeys equals the row of its comment.
     */
    private static class PostCommentAdapter extends RecyclerView.Adapter<PostCommentViewHolder> {
        /**
         * Stored so removeListener detaches the instance the constructor registered.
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
             * Each child, including each existing one during the first load, is appended at the
             * end regardless of previousChildKey; with 5 rows the new one becomes index 5.
             */
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Comment newComment = dataSnapshot.getValue(Comment.class);
                PostCommentAdapter.this.commentKeys.add(dataSnapshot.getKey());
                PostCommentAdapter.this.comments.add(newComment);
                PostCommentAdapter.this.notifyItemInserted(PostCommentAdapter.this.comments.size() - 1);
            }

            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Comment newComment = dataSnapshot.getValue(Comment.class);
                String commentKey = dataSnapshot.getKey();
                // -1 means the key was never added, and the update is skipped.
                int commentIndex = PostCommentAdapter.this.commentKeys.indexOf(commentKey);
                if (commentIndex > -1) {
                    PostCommentAdapter.this.comments.set(commentIndex, newComment);
                    PostCommentAdapter.this.notifyItemChanged(commentIndex);
                }
            }

            // Moves are read but not reflected in the list
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Comment newComment = dataSnapshot.getValue(Comment.class);
                String commentKey = dataSnapshot.getKey();
            }

            /**
             * Both lists are trimmed before the notification, so the count seen by the
             * RecyclerView is already reduced.
             */
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String commentKey = dataSnapshot.getKey();
                int commentIndex = PostCommentAdapter.this.commentKeys.indexOf(commentKey);
                if (commentIndex > -1) {
                    PostCommentAdapter.this.commentKeys.remove(commentIndex);
                    PostCommentAdapter.this.comments.remove(commentIndex);
                    PostCommentAdapter.this.notifyItemRemoved(commentIndex);
                }
            }

            /**
             * Shown when the listen is cancelled; rows already loaded remain.
             */
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(PostCommentAdapter.this.context, "Failed to load comments.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Attaching here means the adapter receives data from construction until removeListener is
         * called.
         */
        public PostCommentAdapter(Context context, DatabaseReference ref) {
            this.context = context;
            this.commentsRef = ref;
            ChildEventListener childListener = new CommentChildListener();
            ref.addChildEventListener(childListener);
            this.childListener = childListener;
        }

        public PostCommentViewHolder createCommentHolder(ViewGroup parent, int i) {
            // attachToRoot false leaves adding the row to the RecyclerView.
            return new PostCommentViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_comment, parent, false));
        }

        public void bindComment(PostCommentViewHolder holder, int i) {
            Comment comment = this.comments.get(i);
            holder.authorView.setText(comment.author);
            holder.bodyView.setText(comment.text);
        }

        public int getItemCount() {
            return this.comments.size();
        }

        public PostCommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCommentHolder(viewGroup, i);
        }

        /**
         * Delegates to bindComment, which fills the author and body of row i.
         */
        public void onBindViewHolder(PostCommentViewHolder postCommentViewHolder, int i) {
            bindComment(postCommentViewHolder, i);
        }

        /**
         * Stops further updates; existing rows are kept.
         */
        public void removeListener() {
            if (this.childListener != null) {
                this.commentsRef.removeEventListener(this.childListener);
            }
        }
    }

    private EditText commentField;
    private PostCommentAdapter commentsAdapter;
    private RecyclerView commentsRecycler;
    private DatabaseReference commentsRef;
    /**
     * The post listener attached in onStart, removed again in onStop.
     */
    private ValueEventListener newsListener;
    /**
     * Points at NewsPost/<postKey>, fixed for the life of the activity.
     */
    private DatabaseReference postRef;
    private String postKey;
    private PhotoView photoView;
    private Button postCommentButton;
    private TextView authorView;
    private TextView titleView;
    private TextView bodyView;
    private TextView mobileView;

    class CallClickListener implements View.OnClickListener {
        CallClickListener() {
        }

        /**
         * ACTION_DIAL with a tel URI only pre-fills the dialer with the shown number; the user
         * still places the call.
         */
        public void onClick(View v) {
            PostDetailActivity.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", PostDetailActivity.this.mobileView.getText().toString(), null)));
        }
    }

    class ShareClickListener implements View.OnClickListener {
        ShareClickListener() {
        }

        /**
         * Assembles title, detail, author and phone from the views' current text, one labelled
         * line each, plus an app link, and offers it through the share sheet.
         */
        public void onClick(View v) {
            StringBuilder shareText = new StringBuilder();
            shareText.append("Sahu-Samaj \n");
            shareText.append("The Community App \n");
            shareText.append("Title : ");
            shareText.append(PostDetailActivity.this.titleView.getText().toString());
            shareText.append("\n");
            shareText.append("Detail : ");
            shareText.append(PostDetailActivity.this.bodyView.getText().toString());
            shareText.append("\n");
            shareText.append("Author : ");
            shareText.append(PostDetailActivity.this.authorView.getText().toString());
            shareText.append("\n");
            shareText.append("ContactNo : ");
            shareText.append(PostDetailActivity.this.mobileView.getText().toString());
            shareText.append("\n");
            shareText.append("Download app here");
            shareText.append("\n");
            shareText.append("https://play.google.com/store/apps/details?id=com.example.communityapp");
            shareText.append("\n");
            String text = shareText.toString();

            // createChooser shows the app picker each time rather than a remembered default.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            PostDetailActivity.this.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    }

    class PostValueListener implements ValueEventListener {
        PostValueListener() {
        }

        public void onDataChange(DataSnapshot dataSnapshot) {
            NewsPost post = dataSnapshot.getValue(NewsPost.class);
            // Null means no post at this key; all views keep their current text.
            if (post == null) {
                return;
            }
            PostDetailActivity.this.authorView.setText(post.author);
            PostDetailActivity.this.titleView.setText(post.title);
            PostDetailActivity.this.bodyView.setText(post.body);
            // Picasso fetches the photo in the background, showing the hold drawable meanwhile,
            // while the text fields are already set.
            Picasso.with(PostDetailActivity.this.getApplicationContext())
                    .load(post.photo)
                    .placeholder(R.drawable.hold)
                    .into(photoView);
            PostDetailActivity.this.mobileView.setText(post.mobile);

        }

        public void onCancelled(DatabaseError databaseError) {

            Toast.makeText(PostDetailActivity.this, "Failed to load.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The username is fetched from users/<uid> first, and the comment text is taken from the field
     * only when that read returns; push() adds it as a new child that appears in the list through
     * onChildAdded.
     */
    private void postComment() {
        final String uid = getCurrentUserId();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                PostDetailActivity.this.commentsRef.push().setValue(new Comment(uid, dataSnapshot.getValue(Account.class).username, PostDetailActivity.this.commentField.getText().toString()));
                PostDetailActivity.this.commentField.setText(null);
            }

            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(PostDetailActivity.this, "Failed to post comment.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_post_comment:
                // Only an empty field is refused; whitespace alone still posts.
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
        setContentView(R.layout.largedetail);

        // The ads SDK is initialised before the banner requests an ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView madView = findViewById(R.id.newsdetail);
        madView.loadAd(new AdRequest.Builder().build());
        // A missing key makes onCreate throw, so the activity never shows without a post to load.
        this.postKey = getIntent().getStringExtra("post_key");
        if (this.postKey == null) {
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }
        this.postRef = FirebaseDatabase.getInstance().getReference().child("NewsPost").child(this.postKey);
        // Comments share the post's key, linking each comment list to one post.
        this.commentsRef = FirebaseDatabase.getInstance().getReference().child("news-comments").child(this.postKey);

        this.authorView = findViewById(R.id.news_author);
        this.titleView = findViewById(R.id.news_title);
        this.bodyView = findViewById(R.id.news_body);
        this.commentField = findViewById(R.id.field_comment_text);

        this.photoView = findViewById(R.id.news_photo);
        this.mobileView = findViewById(R.id.mobile_news);
        this.postCommentButton = findViewById(R.id.button_post_comment);
        this.commentsRecycler = findViewById(R.id.recycler_comments);
        this.postCommentButton.setOnClickListener(this);
        this.commentsRecycler.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.news_call).setOnClickListener(new CallClickListener());
        findViewById(R.id.news_share).setOnClickListener(new ShareClickListener());
    }

    /**
     * Each start builds a new adapter that begins empty and reloads all comments, replacing the
     * old one on the RecyclerView.
     */
    public void onStart() {
        super.onStart();
        ValueEventListener postListener = new PostValueListener();

        this.postRef.addValueEventListener(postListener);
        this.newsListener = postListener;
        this.commentsAdapter = new PostCommentAdapter(this, this.commentsRef);
        this.commentsRecycler.setAdapter(this.commentsAdapter);
    }

    /**
     * Detaching both listeners stops database callbacks while the screen is not visible; onStart
     * always set commentsAdapter before this runs.
     */
    public void onStop() {
        super.onStop();
        if (this.newsListener != null) {
            this.postRef.removeEventListener(this.newsListener);
        }
        this.commentsAdapter.removeListener();
    }
}
