/*
 * Feeds a RecyclerView playlist of VideosDataModel rows, each showing a title and a Picasso-loaded
 * thumbnail. onCreateViewHolder inflates player_playlist_item, and ViewHolder looks up its views
 * once per row. onBindViewHolder fills those views from the list entry at that position and
 * attaches a tap handler to the row root. A tap does nothing until setPlayerInterface has been
 * called; after that, YouTube entries go back to the host through PlayerInterface, while other
 * entries start a new ExoPlayerActivity. The adapter keeps the caller's list object rather than a
 * copy.
 */
package com.brilevan.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.VideosDataModel;
import com.brilevan.views.ExoPlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExoPlayerPlayListAdapter extends RecyclerView.Adapter<ExoPlayerPlayListAdapter.ViewHolder> {

    ArrayList<VideosDataModel> videosList;
    Context mContext;

    /**
     * Null until setPlayerInterface is called. The row click handler checks it before either
     * branch, so taps are ignored while it is unset, even for entries that would open
     * ExoPlayerActivity.
     */
    PlayerInterface playerInterface;

    public ExoPlayerPlayListAdapter(ArrayList<VideosDataModel> videosList, Context mContext) {
        this.videosList = videosList;
        this.mContext = mContext;

    }

    @NonNull
    @Override
    public ExoPlayerPlayListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_playlist_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull ExoPlayerPlayListAdapter.ViewHolder holder, final int position) {
        // Declared final so the anonymous click listener below can capture this entry and the
        // position it was bound at.
        final VideosDataModel videosDataModel = videosList.get(position);

        holder.videoTitleTv.setText(videosDataModel.getName());
        // The placeholder drawable shows while the image loads. fit() scales to the ImageView's
        // measured size, and centerInside() keeps the whole thumbnail visible within it.
        Picasso.get().load(videosDataModel.getStreamImage())
                .placeholder(R.drawable.placeholder)
                .fit()
                .centerInside()
                .into(holder.videoThumbnailIv);

        holder.playlistRowRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerInterface != null) {
                    // Case is ignored, so a link type of "YouTube" or "YOUTUBE" also stays in the
                    // current player through the callback. Any other value goes to
                    // ExoPlayerActivity.
                    if (videosDataModel.getLinkType().equalsIgnoreCase("youtube")) {
                        playerInterface.changeVideoFromPlaylist(videosDataModel.getStreamURL(), videosDataModel.getName(), videosDataModel.getDescription(), position);
                    } else {
                        // These extras keys (videoURL, videoDescription, videoTitle, videoId,
                        // type) are the same set LiveStreamVideoAdapter sends, so the receiving
                        // activity reads them under these names.
                        Intent intent = new Intent(mContext, ExoPlayerActivity.class);
                        intent.putExtra("videoURL", videosDataModel.getStreamURL());
                        intent.putExtra("videoDescription", videosDataModel.getDescription());
                        intent.putExtra("videoTitle", videosDataModel.getName());
                        intent.putExtra("videoId", videosDataModel.get_id());
                        intent.putExtra("type", videosDataModel.getType());
                        mContext.startActivity(intent);
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //        videos row elements initialization
        ConstraintLayout playlistRowRootLayout;


        ImageView videoThumbnailIv;
        TextView videoTitleTv, videoTitleDescriptionTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playlistRowRootLayout = itemView.findViewById(R.id.player_playlist_row_root_layout);
            videoThumbnailIv = itemView.findViewById(R.id.player_playlist_thumbnail_iv);
            videoTitleTv = itemView.findViewById(R.id.player_playlist_title_tv);
            videoTitleDescriptionTv = itemView.findViewById(R.id.player_playlist_description_tv);
        }
    }

    /**
     * Implemented by the screen hosting the player. It receives the stream URL, title, description
     * and adapter position of the tapped YouTube entry.
     */
    public interface PlayerInterface {
        void changeVideoFromPlaylist(String videoStreamUrl, String videoTitle, String videoDescription, int position);
    }

    public void setPlayerInterface(PlayerInterface playerInterface) {
        this.playerInterface = playerInterface;
    }
}
