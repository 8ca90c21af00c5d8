/*
 * Shows a live list of news entries from a query each subclass supplies, such as
 * NewsListFragment's last 100 children or NewsByStarsFragment's starCount order. Tapping a row
 * opens a detail screen, a long press deletes one's own entry, and a star toggle is attached to
 * each row. onCreateView() sets the root reference and RecyclerView, which onActivityCreated()
 * then wires to a layout manager, a loading dialog and a FirebaseRecyclerAdapter. Deleting and
 * starring act on NewsPost/<key>, and starring goes through a transaction on starCount and the
 * stars map. onDestroy() releases the adapter's listeners and the dialog.
 */
package com.norrafen.sahusamaj.feeds;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.norrafen.sahusamaj.PostDetailActivity;
import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.NewsPost;
import com.norrafen.sahusamaj.viewholder.PostViewHolder;

import java.util.Calendar;

public abstract class PostListFragment extends Fragment {

    /**
     * Zero-based month from the device calendar, so December is 11; it holds 0 until
     * onActivityCreated() runs.
     */
    public int month;
    private DatabaseReference database;
    private FirebaseRecyclerAdapter<NewsPost, PostViewHolder> adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Built once per fragment instance and kept when the view is recreated; row binds only hide
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Custom body for the delete dialog; this class never assigns it, so its value comes from
     * outside.
     */
    public View dialogView;

    /**
     * Applies the star flip as a transaction, so concurrent taps by different users each start
     * from the latest stored post.
     */
    private void toggleStar(DatabaseReference postRef) {
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // The first run may see null cached data; returning success unchanged lets
                // Firebase rerun the handler with the server's value if one exists.
                NewsPost p = mutableData.getValue(NewsPost.class);
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                //Unstar the post and remove self from stars
                if (p.stars.containsKey(getUid())) {
                    // Example: starCount 2 with this uid in stars drops to 1 and the uid leaves
                    // the map; without it, the count rises to 3 and the uid is added as true.
                    p.starCount = p.starCount - 1;
                    p.stars.remove(getUid());
                } else {
                    p.starCount = p.starCount + 1;
                    p.stars.put(getUid(), true);
                }
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            // Errors and aborts are dropped silently; the star icon only changes when the adapter
            // rebinds on new data.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Sets database and recyclerView, which onActivityCreated() below reads, so this must run
     * before onActivityCreated().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //inflate our custom layout for Feed Fragment
        View rootView = inflater.inflate(R.layout.fragment_all_posts, container, false);
        //create firebase obj using FirebaseDatabase
        database = FirebaseDatabase.getInstance().getReference();
        //recycle view in our layout
        recyclerView = rootView.findViewById(R.id.messages_list);
        recyclerView.setHasFixedSize(true);

        return rootView;
    }

    /**
     * Invoked with the root reference on each onActivityCreated(); the query decides which
     * NewsPost children appear and their order.
     */
    public abstract Query getQuery(DatabaseReference databaseReference);

    /**
     * Requires a signed-in user: with none, getCurrentUser() is null and this throws, during row
     * binding and inside the transaction.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Calendar calendar=Calendar.getInstance();                    //getting current date
        month=calendar.get(Calendar.MONTH);                         //store the current month

        layoutManager = new LinearLayoutManager(getActivity());
        // Combined with stack-from-end, this puts the query's last child at the top, so keys
        // ordered a, b, c read c, b, a downward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The dialog is built once and reused, and shown again on every call. No row is bound for
        // an empty query, so it stays up until the user cancels it or onDestroy() dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();

        // The adapter listens to the query, maps each child to NewsPost, and calls
        // populateViewHolder() whenever a row is bound or its data changes.
        adapter= new FirebaseRecyclerAdapter<NewsPost, PostViewHolder>(NewsPost.class, R.layout.item_post, PostViewHolder.class, getQuery(database)) {
            @Override
            protected void populateViewHolder(final PostViewHolder holder, final NewsPost post, int position) {
                // The child key from getRef() identifies the post that delete, open and star act
                // on.
                final DatabaseReference ref = getRef(position);
                final String postKey = ref.getKey();
                // Runs on every bind; because onActivityCreated() shows the dialog on each call, a
                // recreated view shows it until its first row binds.
                progressDialog.hide();
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        AlertDialog.Builder builder=new AlertDialog.Builder(PostListFragment.this.getActivity());
                        builder.setTitle("Delete this News");
                        builder.setView(dialogView);
                        builder.setCancelable(false);

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                    // With assertions off, as usual on Android, a null user throws
                                    // at user.getUid() and the catch shows the retry toast.
                                    assert user != null;
                                    // Deletion is allowed only when the signed-in uid equals the
                                    // post's uid field; otherwise a message shows and nothing is
                                    // written.
                                    if (user.getUid().equals(post.uid)) {
                                        // removeValue() is not awaited, so the toast appears
                                        // before the server confirms; the adapter removes the row
                                        // once the deletion arrives.
                                        database.child("NewsPost").child(postKey).removeValue();
                                        Toast.makeText(PostListFragment.this.getActivity(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(PostListFragment.this.getActivity(), "! That's not posted by you.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(PostListFragment.this.getActivity(), "Error: Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.create().show();
                        // Consumes the long press, so lifting the finger does not also open the
                        // detail screen.
                        return true;
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostListFragment.this.getActivity(), PostDetailActivity.class);
                        intent.putExtra("post_key", postKey);
                        PostListFragment.this.startActivity(intent);
                    }
                });
                // The icon is lit when the current uid is a key in stars; stars must be non-null
                // for this check.
                if (post.stars.containsKey(getUid())) {
                    holder.starView.setImageResource(android.R.drawable.btn_star_big_on);
                } else {
                    holder.starView.setImageResource(android.R.drawable.btn_star_big_off);
                }
                holder.bindToPost(PostListFragment.this.getActivity(), post, new View.OnClickListener() {
                    @Override
                    public void onClick(View starView) {
                        // Built from the root, so the star always targets NewsPost/<key>
                        // regardless of the node getQuery() reads.
                        DatabaseReference globalPostRef = database.child("NewsPost").child(ref.getKey());
                        // Keeps this post cached and synced for the rest of the app's run; it is
                        // never switched off here.
                        globalPostRef.keepSynced(true);
                        toggleStar(globalPostRef);
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where onActivityCreated() never ran and no adapter exists.
        if (adapter != null) {
            // Detaches the adapter's database listeners so nothing binds after the fragment is
            // destroyed.
            adapter.cleanup();
        }
        if (progressDialog != null) {
            // dismiss() tears down the dialog's window, which hide() left in place.
            progressDialog.dismiss();
        }
    }
}
