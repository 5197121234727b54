/*
 * Binds comment entries to rows that show the commenter's name, date, comment text, a star rating
 * and a rounded profile picture. Each bind reads one CommentDataDataModel by position and parses
 * its text rating to decide whether the rating bar is shown. It then asks Picasso to load the
 * profile image into the row.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.CommentDataDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class YoutubeVideoReviewAdapter extends RecyclerView.Adapter<YoutubeVideoReviewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CommentDataDataModel> commentsList;

    public YoutubeVideoReviewAdapter(Context context, ArrayList<CommentDataDataModel> commentsList) {
        this.context = context;
        this.commentsList = commentsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached to it, since the
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.comment_data_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommentDataDataModel commentDataDataModel = commentsList.get(position);
        holder.nameTv.setText(commentDataDataModel.getName());
        holder.dateTv.setText(commentDataDataModel.getDate());
        holder.reviewTv.setText(commentDataDataModel.getComment());
        // The rating arrives as text. Float.parseFloat throws on null or non-numeric input, so
        // getRating() must hold a number such as "3.5".
        float rating = Float.parseFloat(commentDataDataModel.getRating());
        // Only a parsed value of exactly zero, such as "0" or "0.0", hides the bar. Any other
        // value, for example "4", shows the bar and sets it to that rating.
        if (rating == 0) {
            holder.userRatingBar.setVisibility(View.GONE);
        } else {
            // A recycled row may have had its bar hidden for a comment without a rating.
            holder.userRatingBar.setVisibility(View.VISIBLE);
            holder.userRatingBar.setRating(rating);
        }

        // fit() sizes the image to the view and centerCrop fills it. The transformation rounds all
        // four corners with a radius of 20 pixels and no margin, and the profile drawable shows
        // while the image loads.
        Picasso.get()
                .load(commentDataDataModel.getImage())
                .placeholder(R.drawable.ic_profile)
                .fit()
                .centerCrop()
                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.userImageView);
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userImageView;
        public TextView nameTv;
        public TextView dateTv;
        /**
         * EmojiAppCompatTextView draws emoji in the comment text through the androidx emoji
         * library.
         */
        EmojiAppCompatTextView reviewTv;
        RatingBar userRatingBar;

        public ViewHolder(View view) {
            super(view);
            userImageView = view.findViewById(R.id.userProfileImage);
            nameTv = view.findViewById(R.id.userNameText);
            dateTv = view.findViewById(R.id.dateText);
            reviewTv = view.findViewById(R.id.reviewTextView);
            userRatingBar = view.findViewById(R.id.userRatingBar);
        }
    }
}
