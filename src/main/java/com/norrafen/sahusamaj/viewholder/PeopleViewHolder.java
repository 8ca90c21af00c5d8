/*
 * Caches the views of one people row and binds a PeopleProfile to them: full name, author, star
 * count, date of birth, father's name, city and address. The constructor finds each view once.
 * bindToPost sets the texts, loads the photo from Picasso's offline cache with a network retry if
 * that fails, and hooks the favourite icon to the caller's listener.
 */
package com.norrafen.sahusamaj.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.PeopleProfile;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PeopleViewHolder extends RecyclerView.ViewHolder {


    public TextView fullnameView;
    public TextView authorView;
    public ImageView starView;
    public TextView numStarsView;
    public TextView dobView;
    public TextView fatherView;
    public TextView addressView;
    public ImageView photo;
    public TextView cityView;

    public PeopleViewHolder(View itemView) {
        super(itemView);

        fullnameView = itemView.findViewById(R.id.people_fullname);
        authorView = itemView.findViewById(R.id.people_author);
        starView = itemView.findViewById(R.id.people_fav);
        numStarsView = itemView.findViewById(R.id.post_num_stars);
        dobView = itemView.findViewById(R.id.people_dob);
        fatherView = itemView.findViewById(R.id.people_father);
        addressView = itemView.findViewById(R.id.people_address);
        cityView = itemView.findViewById(R.id.people_city);
        photo=itemView.findViewById(R.id.buisness_photo);
    }

    /**
     * context and people are final because the anonymous callback reads them when it retries the
     * photo load.
     */
    public void bindToPost(final Context context, final PeopleProfile people, View.OnClickListener starClickListener) {

        fullnameView.setText(people.fullname);
        authorView.setText(people.author);
        // String.valueOf is needed because setText(int) would treat the star count as a string
        // resource id. For example, a count of 3 would be looked up as resource 3 instead of
        // showing "3".
        numStarsView.setText(String.valueOf(people.starCount));
        dobView.setText(people.dob);
        fatherView.setText(people.fathername);
        cityView.setText(people.city);
        addressView.setText(people.address);
        // Load from the offline cache first; on failure, load again with the fallback drawable
        Picasso.with(context).load(people.photo).networkPolicy(NetworkPolicy.OFFLINE).into(photo,new Callback() {
            @Override
            public void onSuccess() {



            }

            @Override
            public void onError() {

                // No network policy this time, so the photo can be fetched from the network.
                // R.drawable.hold stands in while it loads.
                Picasso.with(context).load(people.photo).placeholder(R.drawable.hold).into(photo);

            }

        });

        // Reassigned on every bind so a reused row's icon targets the profile it now shows.
        starView.setOnClickListener(starClickListener);
    }

}
