/*
 * Binds video entries to playlist rows showing a title and a thumbnail, and decides on a tap
 * whether to switch video in place or open a separate player. Rows whose link type matches
 * "youtube" in any case go to the registered PlayerInterface together with the row position. Any
 * other link type opens ExoPlayerActivity with the URL, description, title, id and type as extras
 * and then finishes the current Activity. Both branches run only after setPlayerInterface has been
 * given a non-null listener.
 */
package com.brilevan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.VideosDataModel;
import com.brilevan.views.ExoPlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YTVideosPlaylistAdapter extends RecyclerView.Adapter<YTVideosPlaylistAdapter.ViewHolder> {

    private static final String TAG = "YTVideosPlaylistAdapter";
    /**
     * The list is kept by reference and not copied, so getItemCount and every bind read its
     * current contents.
     */
    private ArrayList<VideosDataModel> videosList;
    private Context mContext;
    /**
     * Until this is set, the click handler returns without doing anything on every row.
     */
    private PlayerInterface playerInterface;

    public YTVideosPlaylistAdapter(ArrayList<VideosDataModel> videosList, Context context) {
        this.videosList = videosList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the row takes the RecyclerView's layout params but is left for
        // the RecyclerView to attach.
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.player_playlist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final VideosDataModel videosDataModel = videosList.get(position);
        holder.videoTitleTv.setText(videosDataModel.getName());
        Picasso.get()
                .load(videosDataModel.getStreamImage())
                .placeholder(R.drawable.placeholder_videos)
                .fit()
                .centerInside()
                .into(holder.videoThumbnailIv);

        // Each bind installs a new listener that holds this row's model and position, replacing
        // the one from any earlier bind of the same holder.
        holder.playlistRowRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerInterface != null) {
                    // A null link type makes equalsIgnoreCase throw here, so every VideosDataModel
                    // in the list needs one.
                    if (videosDataModel.getLinkType().equalsIgnoreCase("youtube")) {
                        // This logs the tapped position at error level under TAG before the
                        // listener is notified.
                        Log.e(TAG, "onClick: playlistRowRootLayout:::" + position);
                        playerInterface.changeVideoFromPlaylist(videosDataModel.getStreamURL(), videosDataModel.getName(), videosDataModel.getDescription(), position);
                    } else {
                        // The cast to Activity requires the constructor's context to be an
                        // Activity. Otherwise the tap starts ExoPlayerActivity and then throws
                        // when it tries to finish.
                        Intent intent = new Intent(mContext, ExoPlayerActivity.class);
                        intent.putExtra("videoURL", videosDataModel.getStreamURL());
                        intent.putExtra("videoDescription", videosDataModel.getDescription());
                        intent.putExtra("videoTitle", videosDataModel.getName());
                        intent.putExtra("videoId", videosDataModel.get_id());
                        intent.putExtra("type", videosDataModel.getType());
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    /**
     * It receives the stream URL, name, description and adapter position of a tapped YouTube row.
     */
    public interface PlayerInterface {
        void changeVideoFromPlaylist(String videoStreamUrl, String videoTitle, String videoDescription, int position);
    }

    public void setPlayerInterface(PlayerInterface playerInterface) {
        this.playerInterface = playerInterface;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout playlistRowRootLayout;
        ImageView videoThumbnailIv;
        TextView videoTitleTv;
        TextView videoTitleDescriptionTv;

        public ViewHolder(View view) {
            super(view);
            playlistRowRootLayout = view.findViewById(R.id.player_playlist_row_root_layout);
            videoThumbnailIv = view.findViewById(R.id.player_playlist_thumbnail_iv);
            videoTitleTv = view.findViewById(R.id.player_playlist_title_tv);
            videoTitleDescriptionTv = view.findViewById(R.id.player_playlist_description_tv);
        }
    }


}
