package com.norrafen.sahusamaj.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.b.q;
import com.b.b.t;
import com.norrafen.sahusamaj.R;
import com.norrafen.sahusamaj.model.NewsPost;

/**
 * Holds the views of one news row. The ids are the same as in IssueViewHolder.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

      public TextView titleView;
      public TextView authorView;
      public ImageView starView;
      public TextView numStarsView;
      public TextView bodyView;
      public ImageView photo;
      public TextView phone_news;


    /**
     * The views are found once per holder so that repeated binds skip the lookups.
     */
    public PostViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.news_title);
        authorView = (TextView) itemView.findViewById(R.id.post_author);
        starView = (ImageView) itemView.findViewById(R.id.star);
        numStarsView = (TextView) itemView.findViewById(R.id.post_num_stars);
        bodyView = (TextView) itemView.findViewById(R.id.post_body);
        photo=(ImageView) itemView.findViewById(R.id.imageView3);
    }

    /**
     * The parameters are final so the anonymous callback can capture context and news.
     */
    public void bindToPost(final Context context, final NewsPost news, View.OnClickListener starClickListener) {
        titleView.setText(news.title);
        authorView.setText(news.author);
        // Converted to a String because setText(int) expects a resource id.
        numStarsView.setText(String.valueOf(news.starCount));
        bodyView.setText(news.body);
        // Load from the offline cache first; on failure, load again with the fallback drawable
        t.a(context).a(news.photo).a(q.OFFLINE).a(photo,new com.b.b.e() {
            @Override
            public void onSuccess() {



            }

            @Override
            public void onError() {

                t.a(context).a(news.photo).a(R.drawable.hold).a(photo);

            }

        });

        // Reset each bind because recycled holders otherwise keep the previous item's listener.
        starView.setOnClickListener(starClickListener);
    }

}
