/*
 * Forms the shared base for screens that list Business records from the Firebase Realtime Database
 * in a RecyclerView, with each subclass choosing the records through buildQuery. onCreateView must
 * run first, since it stores the database root and the list view that onActivityCreated then uses
 * to build a FirebaseRecyclerAdapter over that query. For each row the adapter hides the loading
 * dialog and wires a long press that offers deletion to the author, a tap that opens
 * BuisnessDetailActivity, and a star control that runs toggleStar on the post under "Buisness".
 * onDestroy stops the adapter from listening.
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
import com.norrafen.sahusamaj.BuisnessDetailActivity;
import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.Business;
import com.norrafen.sahusamaj.viewholder.BuisnessViewHolder;

import java.util.Calendar;

public abstract class BusinessListFragment extends Fragment {
    public int currentMonth;
    /**
     * Public and not assigned here; whatever view it holds at a long press becomes the custom
     * content of the delete dialog.
     */
    public View dialogAnchor;
    private DatabaseReference database;
    private ProgressDialog loadingDialog;
    private FirebaseRecyclerAdapter<Business, BuisnessViewHolder> adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.buisness_all_post, container, false);
        database = FirebaseDatabase.getInstance().getReference();
        recyclerView = rootView.findViewById(R.id.buisness_list);
        // Row changes do not resize the RecyclerView itself, so it can skip laying itself out
        // again when items change.
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    /**
     * Called once in each onActivityCreated; the returned query's children must map onto Business,
     * since the adapter deserialises every row as that class.
     */
    public abstract Query buildQuery(DatabaseReference databaseReference);


    public String currentUserId() {
        // Requires a signed-in user: getCurrentUser() returns null otherwise, and the getUid()
        // call then throws NullPointerException.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calendar.MONTH is zero-based, so March yields 2.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        layoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end puts the query's last item at the top: rows A, B, C
        // in query order appear top to bottom as C, B, A.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // Unlike IssueListFragment, the dialog is created and shown only once per instance, and a
        // later onActivityCreated() call does not show it again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }
        // The adapter listens to the subclass query and calls populateViewHolder with each row's
        // deserialised Business and its position.
        adapter = new FirebaseRecyclerAdapter<Business, BuisnessViewHolder>(Business.class, R.layout.buisness_post,
                BuisnessViewHolder.class, buildQuery(database)) {
            @Override
            protected void populateViewHolder(BuisnessViewHolder viewHolder, final Business model, int position) {
                // getRef(position) is the database reference of that row's child; its key serves
                // the delete path, the detail screen and the star path.
                final DatabaseReference itemRef = getRef(position);
                final String postKey = itemRef.getKey();
                // The first row bound hides the dialog; if the query has no children,
                // populateViewHolder never runs and the dialog stays until it is cancelled.
                loadingDialog.hide();
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(BusinessListFragment.this.getActivity());
                        alert.setTitle("Delete this Post");

                        alert.setView(dialogAnchor);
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
                                    // Java assertions are normally off on Android, so a null user
                                    // goes on to getUid(), whose NullPointerException the catch
                                    // below turns into the error toast.
                                    assert user != null;
                                    // Only the author of a post may delete it
                                    if (user.getUid().equals(model.uid)) {
                                        // removeValue() completes asynchronously, so the toast
                                        // appears before the server confirms; the adapter drops
                                        // the row once the removal reaches its query.
                                        database.child("Buisness").child(postKey).removeValue();
                                        Toast.makeText(BusinessListFragment.this.getActivity(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(BusinessListFragment.this.getActivity(), "! That's not posted by you.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(BusinessListFragment.this.getActivity(), "Error: Try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        AlertDialog alert11 = alert.create();
                        alert11.show();
                        return true;
                    }
                });
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BusinessListFragment.this.getActivity(), BuisnessDetailActivity.class);
                        intent.putExtra("post_key", postKey);
                        BusinessListFragment.this.startActivity(intent);
                    }
                });
                // stars maps user ids to true; when it holds the current uid the filled star is
                // shown, otherwise the empty one.
                if (model.stars.containsKey(currentUserId())) {
                    viewHolder.starView.setImageResource(android.R.drawable.btn_star_big_on);
                } else {
                    viewHolder.starView.setImageResource(android.R.drawable.btn_star_big_off);
                }
                viewHolder.bindToPost(BusinessListFragment.this.getActivity(), model, new View.OnClickListener() {
                    public void onClick(View starView) {
                        final DatabaseReference globalPostRef = database.child("Buisness").child(itemRef.getKey());
                        // keepSynced(true) keeps a local copy of this post updated, so the
                        // transaction usually starts from current data.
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
                Business p = mutableData.getValue(Business.class);
                // doTransaction may run several times; with no local copy yet the value is null,
                // and returning it unchanged lets the database fetch the stored post and run it
                // again.
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                // Worked example: starCount 4 with the current uid in stars becomes 3 with the uid
                // removed; without the uid it becomes 5 with the uid added as true.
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

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is assigned only in onActivityCreated(), so it is still null if onDestroy() runs
        // before that.
        if (adapter != null) {
            // cleanup() removes the adapter's database listener, so no more rows are bound after
            // the fragment is gone.
            adapter.cleanup();
        }
    }
}
