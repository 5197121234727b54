/*
 * Shows live-stream entries as playlist rows, each with a title and a Picasso-loaded thumbnail,
 * and routes a tap on a row by the entry's link type. A row whose link type equals "youtube",
 * ignoring case, is handed to the registered PlayerInterface so the caller can switch the video in
 * place. Every other row opens ExoPlayerActivity with the entry's details as extras and then
 * finishes the hosting Activity. Taps do nothing until setPlayerInterface has been called, and the
 * context given to the constructor must be an Activity.
 */
package com.brilevan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.R;
import com.brilevan.dataModels.LiveStreamVideoDataModel;
import com.brilevan.views.ExoPlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YTLiveStreamPlaylistAdapter extends RecyclerView.Adapter<YTLiveStreamPlaylistAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list by reference, so changes to it show up on the next bind
     * once the adapter is notified.
     */
    ArrayList<LiveStreamVideoDataModel> liveStreamVideosList;
    Context mContext;
    /**
     * This stays null until setPlayerInterface is called, and while it is null taps on every row
     * are ignored, including non-YouTube rows.
     */
    PlayerInterface playerInterface;

    public YTLiveStreamPlaylistAdapter(ArrayList<LiveStreamVideoDataModel> liveStreamVideosList, Context context) {
        this.liveStreamVideosList = liveStreamVideosList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it to the parent, which the RecyclerView does itself.
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.player_playlist_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final LiveStreamVideoDataModel liveStreamVideoDataModel = liveStreamVideosList.get(position);
        holder.videoTitleTv.setText(liveStreamVideoDataModel.getName());
        Picasso.get()
                .load(liveStreamVideoDataModel.getStreamImage())
                .placeholder(R.drawable.placeholder_videos)
                .fit()
                .centerInside()
                .into(holder.videoThumbnailIv);

        // The listener captures this entry and the bind-time position, so each rebind of a
        // recycled row replaces the previous listener.
        holder.playlistRowRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerInterface != null) {
                    // getLinkType() must not be null or this call throws. Both "YouTube" and
                    // "youtube" take the in-place branch.
                    if (liveStreamVideoDataModel.getLinkType().equalsIgnoreCase("youtube")) {
                        playerInterface.changeVideoFromPlaylist(liveStreamVideoDataModel.getStreamURL(), liveStreamVideoDataModel.getName(), liveStreamVideoDataModel.getDescription(), position);
                    } else {
                        // mContext both starts the activity and, after a cast to Activity,
                        // finishes the current screen. A non-Activity context therefore throws
                        // ClassCastException after the new activity has already been started.
                        Intent intent = new Intent(mContext, ExoPlayerActivity.class);
                        intent.putExtra("videoURL", liveStreamVideoDataModel.getStreamURL());
                        intent.putExtra("videoDescription", liveStreamVideoDataModel.getDescription());
                        intent.putExtra("videoTitle", liveStreamVideoDataModel.getName());
                        intent.putExtra("videoId", liveStreamVideoDataModel.get_id());
                        intent.putExtra("type", liveStreamVideoDataModel.getType());
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveStreamVideosList.size();
    }

    /**
     * The adapter calls this only for YouTube rows, passing the tapped entry's stream URL, name,
     * description and adapter position.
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
