/*
 * Forms the shared base for screens that list IssuePost records in a RecyclerView, each subclass
 * picking the records through buildQuery. onCreateView stores the database root and the list view,
 * which onActivityCreated then needs to show the loading dialog and attach a
 * FirebaseRecyclerAdapter over the subclass query. Each bound row hides the dialog, deletes its
 * post under "Issue" after confirmation when the signed-in user wrote it, opens
 * IssueDetailActivity on a tap, and toggles the user's star through a transaction. onDestroy
 * releases the adapter.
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
import com.norrafen.sahusamaj.IssueDetailActivity;
import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.IssuePost;
import com.norrafen.sahusamaj.viewholder.IssueViewHolder;

import java.util.Calendar;

public abstract class IssueListFragment extends Fragment {
    public int currentMonth;
    /**
     * Public and not assigned here; its current view is handed to the delete dialog as custom
     * content on each long press.
     */
    public View dialogAnchor;
    private DatabaseReference database;
    private ProgressDialog loadingDialog;
    private FirebaseRecyclerAdapter<IssuePost, IssueViewHolder> adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.issue_all_post, container, false);
        // Root reference from which the query, the delete path and the star path are all built.
        database = FirebaseDatabase.getInstance().getReference();
        recyclerView = rootView.findViewById(R.id.issue_list);
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    /**
     * Runs once per onActivityCreated; every child the query returns is deserialised as IssuePost.
     */
    public abstract Query buildQuery(DatabaseReference databaseReference);


    public String currentUserId() {
        // Precondition: a user is signed in, otherwise getCurrentUser() is null and getUid()
        // throws NullPointerException.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero-based, so January gives 0 and December 11.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        layoutManager = new LinearLayoutManager(getActivity());
        // Together with stack-from-end this shows the query's last child first: keys K1, K2, K3 in
        // query order appear top to bottom as K3, K2, K1.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            // Cancelable, so the back key can dismiss the dialog while rows are still loading.
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage("Loading...");
        }
        // Shown on every onActivityCreated() call even when the dialog already exists, unlike
        // BusinessListFragment.
        loadingDialog.show();
        adapter = new FirebaseRecyclerAdapter<IssuePost, IssueViewHolder>(IssuePost.class, R.layout.issue_post,
                IssueViewHolder.class, buildQuery(database)) {
            @Override
            protected void populateViewHolder(IssueViewHolder viewHolder, final IssuePost model, int position) {
                // The row's database reference; its key names the child to delete, the detail to
                // open and the post to star.
                final DatabaseReference itemRef = getRef(position);
                final String postKey = itemRef.getKey();
                // Runs on every bind, and hiding an already hidden dialog has no effect; with an
                // empty result nothing is bound, so the dialog stays up until cancelled.
                loadingDialog.hide();
                // Returning true consumes the long press, so the tap listener does not also fire.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(IssueListFragment.this.getActivity());
                        alert.setTitle("Delete this Post");

                        alert.setView(dialogAnchor);
                        // Not cancelable, so only Cancel or Delete closes the dialog.
                        alert.setCancelable(false);
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                    // Assertions are normally disabled on Android, so a null user
                                    // reaches getUid() and its exception is caught below as the
                                    // error toast.
                                    assert user != null;
                                    // Only the author of a post may delete it
                                    if (user.getUid().equals(model.uid)) {
                                        // The removal is asynchronous; the success toast does not
                                        // wait for the server, and the row disappears when the
                                        // change reaches the adapter's query.
                                        database.child("Issue").child(postKey).removeValue();
                                        Toast.makeText(IssueListFragment.this.getActivity(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(IssueListFragment.this.getActivity(), "! That's not posted by you.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(IssueListFragment.this.getActivity(), "Error: Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        AlertDialog alert11 = alert.create();
                        alert11.show();
                        return true;
                    }
                });
                // The detail screen receives the child's key under the extra "post_key".
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(IssueListFragment.this.getActivity(), IssueDetailActivity.class);
                        intent.putExtra("post_key", postKey);
                        IssueListFragment.this.startActivity(intent);
                    }
                });
                // The icon reflects whether the current uid is a key in stars, read from the row's
                // snapshot, not from the server at click time.
                if (model.stars.containsKey(currentUserId())) {
                    viewHolder.starView.setImageResource(android.R.drawable.btn_star_big_on);
                } else {
                    viewHolder.starView.setImageResource(android.R.drawable.btn_star_big_off);
                }
                viewHolder.bindToPost(IssueListFragment.this.getActivity(), model, new View.OnClickListener() {
                    public void onClick(View starView) {
                        final DatabaseReference globalPostRef = database.child("Issue").child(itemRef.getKey());
                        // Keeping this node synced gives the transaction a recent local value to
                        // start from.
                        globalPostRef.keepSynced(true);
                        toggleStar(globalPostRef);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    // Adds or removes the current user's star on the post inside a transaction
    private void toggleStar(DatabaseReference postRef) {
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                IssuePost p = mutableData.getValue(IssuePost.class);
                // Null means no local value yet; returning it unchanged makes the database fetch
                // the stored post and rerun doTransaction.
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                // Worked example: a post with starCount 0 and no entry for the user becomes 1 with
                // the uid mapped to true; a second toggle takes it back to 0.
                if (p.stars.containsKey(currentUserId())) {
                    p.starCount = p.starCount - 1;
                    p.stars.remove(currentUserId());
                } else {
                    p.starCount = p.starCount + 1;
                    p.stars.put(currentUserId(), true);
                }
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            // Left empty, so neither a committed nor a failed transaction is reported to the user.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null until onActivityCreated() assigns it, so an onDestroy() call before then
        // skips cleanup.
        if (adapter != null) {
            // cleanup() detaches the adapter's listener from the query so it stops receiving
            // updates.
            adapter.cleanup();
        }
    }
}
