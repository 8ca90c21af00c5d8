/*
 * Caches the views of one matrimony row and fills them from a Matrimony record: full name, author,
 * date of birth, height, city and education, plus the photo. The constructor resolves the views
 * once, and bindToPost can then run many times as rows are reused. The photo is tried first from
 * Picasso's offline cache and, on failure, loaded again without that limit. The favourite icon
 * forwards taps to the listener passed in.
 */
package com.norrafen.sahusamaj.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.Matrimony;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class MatrimonyViewHolder extends RecyclerView.ViewHolder {

    public TextView fullnameView;
    public TextView authorView;
    public ImageView starView;
    public TextView dobView;
    public TextView heightView;
    public TextView educationView;
    public ImageView photo;
    public TextView cityView;

    public MatrimonyViewHolder(View itemView) {
        super(itemView);

        fullnameView = itemView.findViewById(R.id.shaadi_fullname);
        authorView = itemView.findViewById(R.id.shaadi_author);
        starView = itemView.findViewById(R.id.shaadi_fav);
        dobView = itemView.findViewById(R.id.shaadi_dob);
        heightView = itemView.findViewById(R.id.shaadi_height);
        educationView = itemView.findViewById(R.id.shaadi_education);
        cityView = itemView.findViewById(R.id.shaadi_city);
        photo=itemView.findViewById(R.id.buisness_photo);
    }

    /**
     * Shows no star count, so starCount is not read here. context and matrimony are final so the
     * Picasso callback below can reuse them.
     */
    public void bindToPost(final Context context, final Matrimony matrimony, View.OnClickListener starClickListener) {
        fullnameView.setText(matrimony.fullname);
        authorView.setText(matrimony.author);
        dobView.setText(matrimony.dob);
        heightView.setText(matrimony.height);
        cityView.setText(matrimony.city);
        educationView.setText(matrimony.education);

        // Load from the offline cache first; on failure, load again with the fallback drawable
        Picasso.with(context).load(matrimony.photo).networkPolicy(NetworkPolicy.OFFLINE).into(photo,new Callback() {
            @Override
            public void onSuccess() {



            }

            @Override
            public void onError() {

                // A second request with no network policy, so Picasso can reach the network. The
                // view shows R.drawable.hold until the image loads.
                Picasso.with(context).load(matrimony.photo).placeholder(R.drawable.hold).into(photo);

            }

        });

        // Rebound every time, so after recycling the icon acts on the profile now shown rather
        // than an earlier one.
        starView.setOnClickListener(starClickListener);
    }

}
