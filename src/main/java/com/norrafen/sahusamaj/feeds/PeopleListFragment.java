/*
 * Shows a live list of profile entries from a query each subclass supplies, with tap to open a
 * detail screen, long press to delete one's own entry, and a star toggle. onCreateView() sets the
 * root reference and RecyclerView, which onActivityCreated() then wires to a layout manager, a
 * loading dialog and a FirebaseRecyclerAdapter. Each bound row hides the dialog and attaches its
 * listeners. Deleting and starring both act on People/<key>, and starring goes through a
 * transaction on starCount and the stars map. onDestroy() releases the adapter's listeners and the
 * dialog.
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
import com.norrafen.sahusamaj.PeopleDetailActivity;
import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.PeopleProfile;
import com.norrafen.sahusamaj.viewholder.PeopleViewHolder;

import java.util.Calendar;

public abstract class PeopleListFragment extends Fragment {

    /**
     * Zero-based month from the device calendar, so January is 0; it holds 0 until
     * onActivityCreated() runs.
     */
    public int month;
    private DatabaseReference database;
    private FirebaseRecyclerAdapter<PeopleProfile, PeopleViewHolder> adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Built once per fragment instance and kept when the view is recreated; row binds hide it
     * instead of dismissing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Custom body for the delete dialog; this class never assigns it, so its value comes from
     * outside.
     */
    public View dialogView;

    /**
     * Runs the star flip as a transaction, so taps from several users each apply to the latest
     * stored profile rather than overwriting one another.
     */
    private void toggleStar(DatabaseReference postRef) {
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // The handler may first run on cached data that is null; returning success
                // unchanged lets Firebase rerun it with the server's value if one exists.
                PeopleProfile p = mutableData.getValue(PeopleProfile.class);
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                //Unstar the post and remove self from stars
                if (p.stars.containsKey(getUid())) {
                    // Example: starCount 5 with this uid in stars becomes 4 and the uid is
                    // removed; tapping again restores 5 and puts the uid back as true.
                    p.starCount = p.starCount - 1;
                    p.stars.remove(getUid());
                } else {
                    p.starCount = p.starCount + 1;
                    p.stars.put(getUid(), true);
                }
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            // Failures and aborts are not reported; the icon changes only when the adapter rebinds
            // on new data.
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
        View rootView = inflater.inflate(R.layout.people_all_post, container, false);
        //create firebase obj using FirebaseDatabase
        database = FirebaseDatabase.getInstance().getReference();
        //recycle view in our layout
        recyclerView = rootView.findViewById(R.id.people_list);
        recyclerView.setHasFixedSize(true);

        return rootView;
    }

    /**
     * Called with the root reference each time onActivityCreated() runs; the query sets which
     * children show and in what order.
     */
    public abstract Query getQuery(DatabaseReference databaseReference);

    /**
     * Needs a signed-in user: with none, getCurrentUser() is null and this throws, both in row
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
        // Together with stack-from-end, this draws the query's last child at the top, so children
        // ordered a, b, c show as c, b, a from the top down.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // The dialog is shown only when it is first created. Later calls leave it hidden, because
        // binding a row hides it. With no rows it stays up until cancelled or onDestroy()
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        // The adapter listens to the query, maps each child to PeopleProfile, and calls
        // populateViewHolder() as rows are bound or the data changes.
        adapter= new FirebaseRecyclerAdapter<PeopleProfile, PeopleViewHolder>(PeopleProfile.class, R.layout.people_post, PeopleViewHolder.class, getQuery(database)) {
            @Override
            protected void populateViewHolder(final PeopleViewHolder holder, final PeopleProfile profile, int position) {
                // The child key from getRef() names the entry that delete, open and star all act
                // on.
                final DatabaseReference ref = getRef(position);
                final String postKey = ref.getKey();
                // Runs on every bind, but only the first has an effect; hide() keeps the dialog
                // for later reuse.
                progressDialog.hide();
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        AlertDialog.Builder builder=new AlertDialog.Builder(PeopleListFragment.this.getActivity());
                        builder.setTitle("Delete this Information");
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
                                    // Only the user whose uid matches the entry's uid field may
                                    // delete it; anyone else gets a message and nothing is
                                    // written.
                                    if (user.getUid().equals(profile.uid)) {
                                        // The removal is not awaited, so the success toast shows
                                        // before the server confirms it; the adapter drops the row
                                        // once the change arrives.
                                        database.child("People").child(postKey).removeValue();
                                        Toast.makeText(PeopleListFragment.this.getActivity(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(PeopleListFragment.this.getActivity(), "! That's not posted by you.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(PeopleListFragment.this.getActivity(), "Error: Try again.", Toast.LENGTH_SHORT).show();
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
                        Intent intent = new Intent(PeopleListFragment.this.getActivity(), PeopleDetailActivity.class);
                        intent.putExtra("post_key", postKey);
                        PeopleListFragment.this.startActivity(intent);
                    }
                });
                // The icon is filled if the current uid is a key in stars, which must be non-null
                // here.
                if (profile.stars.containsKey(getUid())) {
                    holder.starView.setImageResource(android.R.drawable.btn_star_big_on);
                } else {
                    holder.starView.setImageResource(android.R.drawable.btn_star_big_off);
                }
                holder.bindToPost(PeopleListFragment.this.getActivity(), profile, new View.OnClickListener() {
                    @Override
                    public void onClick(View starView) {
                        // The path is built from the root, so the star always targets People/<key>
                        // whatever node getQuery() reads.
                        DatabaseReference globalPostRef = database.child("People").child(ref.getKey());
                        // keepSynced(true) keeps this entry cached and synced for the rest of the
                        // app's run; nothing here turns it off.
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
            // Stops the adapter's database listeners so no rows are bound after the fragment is
            // gone.
            adapter.cleanup();
        }
        if (progressDialog != null) {
            // dismiss() removes the dialog's window for good, which hide() leaves in place.
            progressDialog.dismiss();
        }
    }
}
