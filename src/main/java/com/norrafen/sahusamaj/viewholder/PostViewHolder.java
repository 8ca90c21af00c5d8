/*
 * Holds the views of one news row and binds a NewsPost to them. The constructor looks the views up
 * by id once. bindToPost sets the title, author, star count and body, loads the photo from
 * Picasso's offline cache and retries over the network on failure, then points the star icon at
 * the caller's listener.
 */
package com.norrafen.sahusamaj.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.NewsPost;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PostViewHolder extends RecyclerView.ViewHolder {

      public TextView titleView;
      public TextView authorView;
      public ImageView starView;
      public TextView numStarsView;
      public TextView bodyView;
      public ImageView photo;
      public TextView phone_news;


    public PostViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.news_title);
        authorView = itemView.findViewById(R.id.post_author);
        starView = itemView.findViewById(R.id.star);
        numStarsView = itemView.findViewById(R.id.post_num_stars);
        bodyView = itemView.findViewById(R.id.post_body);
        photo=itemView.findViewById(R.id.imageView3);
    }

    /**
     * starCount goes through String.valueOf because setText(int) would treat the number as a
     * resource id. The final parameters let the callback reuse them.
     */
    public void bindToPost(final Context context, final NewsPost news, View.OnClickListener starClickListener) {
        titleView.setText(news.title);
        authorView.setText(news.author);
        numStarsView.setText(String.valueOf(news.starCount));
        bodyView.setText(news.body);
        // Load from the offline cache first; on failure, load again with the fallback drawable
        Picasso.with(context).load(news.photo).networkPolicy(NetworkPolicy.OFFLINE).into(photo,new Callback() {
            @Override
            public void onSuccess() {



            }

            @Override
            public void onError() {

                // Retrying without NetworkPolicy.OFFLINE lets Picasso download the photo, and
                // R.drawable.hold fills the view until it arrives.
                Picasso.with(context).load(news.photo).placeholder(R.drawable.hold).into(photo);

            }

        });

        // Reset on each bind so a recycled row's star icon acts on its current post.
        starView.setOnClickListener(starClickListener);
    }

}
