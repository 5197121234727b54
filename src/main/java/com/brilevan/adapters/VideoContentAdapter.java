/*
 * Lists the videos of a playlist, each row showing a title and a Picasso-loaded thumbnail. Tapping
 * a row pauses the radio and opens a player activity. Taps do nothing until
 * setVideoGalleryInterface has supplied a non-null listener. The click handler only checks that
 * the listener is present and never calls changeVideoFromPlaylist. YouTube links open
 * YouTubePlayerActivity with the playlist and the row position. Every other link type opens
 * ExoPlayerActivity without them.
 */
package com.brilevan.adapters;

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
import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.views.YouTubePlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoContentAdapter extends RecyclerView.Adapter<VideoContentAdapter.ViewHolder> {
    private static final String TAG = "VideoContentAdapter";
    ArrayList<VideosDataModel> videosList;
    Context mContext;
    VideoGalleryInterface videoGalleryInterface;

    public VideoContentAdapter(ArrayList<VideosDataModel> videosList, Context mContext) {
        this.videosList = videosList;
        this.mContext = mContext;
    }

    @Override
    public VideoContentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the row's layout params resolve, but not attached to it,
        // because RecyclerView attaches rows itself.
        View subCategoryRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_item_row, parent, false);
        return new ViewHolder(subCategoryRow);
    }

    @Override
    public void onBindViewHolder(VideoContentAdapter.ViewHolder holder, int position) {
        final VideosDataModel videosDataModel = videosList.get(position);
        holder.videoTitleTv.setText(videosDataModel.getName());

        // fit() waits until the ImageView has been measured, then scales the image down to fit
        // without cropping, and the placeholder shows until loading finishes.
        Picasso.get()
                .load(videosDataModel.getStreamImage())
                .placeholder(R.drawable.placeholder_banner)
                .fit().centerInside()
                .into(holder.videoThumbnailIv);

        holder.subCategoryRowRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoGalleryInterface != null) {
                    // The radio is paused through RadioManager.with(mContext) before either player
                    // activity starts.
                    RadioManager.with(mContext).pause();
                    // The link type is compared ignoring case, and anything other than "youtube"
                    // goes to ExoPlayer.
                    if (videosDataModel.getLinkType().equalsIgnoreCase("youtube")) {
                        Intent youTube = new Intent(mContext, YouTubePlayerActivity.class);
                        youTube.putExtra("videoURL", videosDataModel.getStreamURL());
                        Log.e(TAG, "onClick: " + videosDataModel.getStreamURL());
                        youTube.putExtra("videoDescription", videosDataModel.getDescription());
                        youTube.putExtra("videoTitle", videosDataModel.getName());
                        youTube.putExtra("videoId", videosDataModel.get_id());
                        youTube.putExtra("type", videosDataModel.getType());
                        // This is the row's position captured when it was bound.
                        youTube.putExtra("selectedVideoPosition", position);
                        // The playlist is passed as its string form, so the receiving activity has
                        // to parse it back.
                        youTube.putExtra("videoPlaylist", videosDataModel.getVideoData().toString());


                        mContext.startActivity(youTube);
                    } else {
                        Intent exoPlayer = new Intent(mContext, ExoPlayerActivity.class);
                        exoPlayer.putExtra("videoURL", videosDataModel.getStreamURL());
                        exoPlayer.putExtra("videoDescription", videosDataModel.getDescription());
                        exoPlayer.putExtra("videoTitle", videosDataModel.getName());
                        exoPlayer.putExtra("videoId", videosDataModel.get_id());
                        exoPlayer.putExtra("type", videosDataModel.getType());
                        mContext.startActivity(exoPlayer);
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so videosList must be non-null before the RecyclerView
        // queries the count.
        return videosList.size();
    }

    /**
     * Must be called before any tap can take effect, because the click handler checks this field
     * for null.
     */
    public void setVideoGalleryInterface(VideoGalleryInterface videoGalleryInterface) {
        this.videoGalleryInterface = videoGalleryInterface;
    }

    public interface VideoGalleryInterface {
        void changeVideoFromPlaylist(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout subCategoryRowRootLayout;
        ImageView videoThumbnailIv;
        TextView videoTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            subCategoryRowRootLayout = itemView.findViewById(R.id.subcategory_row_root_layout);
            videoThumbnailIv = itemView.findViewById(R.id.video_thumbnail_iv);
            videoTitleTv = itemView.findViewById(R.id.video_title_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }
}
