/*
 * Caches the views of one business row and fills them from a Business record. The constructor
 * looks up each view by id once, so rebinding a reused row costs only setter calls. bindToPost
 * copies author, star count, name, owner, address and phone into text views, loads the photo with
 * Picasso and attaches the caller's star click listener.
 */
package com.norrafen.sahusamaj.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.Business;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class BuisnessViewHolder extends RecyclerView.ViewHolder {

      public TextView shopnameView;
      public TextView authorView;
      public ImageView starView;
      public TextView numStarsView;
      public TextView nameView;
      public TextView ownerView;
      public TextView addressView;
      public TextView phoneView;
      public ImageView photo;

    public BuisnessViewHolder(View itemView) {
        super(itemView);

        authorView = itemView.findViewById(R.id.buisness_author);
        starView = itemView.findViewById(R.id.star);
        numStarsView = itemView.findViewById(R.id.post_num_stars);
        nameView = itemView.findViewById(R.id.buisness_name);
        ownerView = itemView.findViewById(R.id.buisness_owner);
        addressView = itemView.findViewById(R.id.buisness_address);
        phoneView = itemView.findViewById(R.id.buisness_phone);
        photo=itemView.findViewById(R.id.buisness_photo);
    }

    /**
     * context and buisness are final because the anonymous Picasso callback uses both again in its
     * retry.
     */
    public void bindToPost(final Context context, final Business buisness, View.OnClickListener starClickListener) {
        authorView.setText(buisness.author);
        numStarsView.setText(String.valueOf(buisness.starCount));
        nameView.setText(buisness.name);
        ownerView.setText(buisness.owner);
        addressView.setText(buisness.address);
        phoneView.setText(buisness.mobile);
        // Load from the offline cache first; on failure, load again with the fallback drawable
        Picasso.with(context).load(buisness.photo).networkPolicy(NetworkPolicy.OFFLINE).into(photo,new Callback() {
            @Override
            public void onSuccess() {



            }

            @Override
            public void onError() {

                // This retry sets no network policy, so Picasso may fetch the image over the
                // network. R.drawable.hold fills the view until the image arrives.
                Picasso.with(context).load(buisness.photo).placeholder(R.drawable.hold).into(photo);

            }

        });

        // Set again on every bind, so a reused row's star icon reports to the listener for its
        // current item rather than the previous one.
        starView.setOnClickListener(starClickListener);
    }

}
