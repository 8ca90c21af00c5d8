// Stand-in for the FirebaseUI list adapter (not served): a RecyclerView adapter over a query of the
// in-memory database stand-in. It listens from construction, redraws on every change of the query's
// result, and stops when cleanup() is called.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int layoutId;
    private final Class<VH> viewHolderClass;
    private final Query query;
    private final ValueEventListener listener;
    private List<DataSnapshot> rows = new ArrayList<>();

    public FirebaseRecyclerAdapter(Class<T> modelClass, int layoutId, Class<VH> viewHolderClass, Query query) {
        this.modelClass = modelClass;
        this.layoutId = layoutId;
        this.viewHolderClass = viewHolderClass;
        this.query = query;
        this.listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<DataSnapshot> children = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    children.add(child);
                }
                rows = children;
                // Redraws every row on each change, while FirebaseUI's adapter follows the query's
                // child events and notifies only the rows inserted, changed, moved or removed.
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        query.addValueEventListener(listener);
    }

    /** Fills one row from its item. */
    protected abstract void populateViewHolder(VH holder, T model, int position);

    /** The reference of the row's item. */
    public DatabaseReference getRef(int position) {
        return rows.get(position).getRef();
    }

    /** Stops following the query. */
    public void cleanup() {
        query.removeEventListener(listener);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException("Cannot make " + viewHolderClass.getName(), ex);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        populateViewHolder(holder, rows.get(position).getValue(modelClass), position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
