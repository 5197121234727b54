/*
 * Shows the row of video playlist names at the top of the video gallery. Each name is drawn as
 * selected or unselected from its model's isSelected flag, which controls a bottom line and the
 * background color. Once setOnClickInterface has supplied a listener, tapping a name passes the
 * station id and position to changePlaylist. The tap then stores that id in
 * BRadio2.selectedPlaylist and ConstantsClass.selectedCategoryInVideoGallery. This adapter never
 * changes isSelected, so the highlight only moves when the models' flags change and the rows are
 * bound again.
 */
package com.brilevan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.dataModels.VideoSubcategoryDataModel;

import java.util.ArrayList;

public class VideoSubcategoryAdapter extends RecyclerView.Adapter<VideoSubcategoryAdapter.ViewHolder> {
    /**
     * The constructor replaces this list with the caller's list, and getItemCount then requires
     * that list to be non-null.
     */
    ArrayList<VideoSubcategoryDataModel> videosStationList = new ArrayList<>();
    Context context;
    PlaylistInterface playlistInterface;

    public VideoSubcategoryAdapter(ArrayList<VideoSubcategoryDataModel> stationData, Context context) {
        this.videosStationList = stationData;
        this.context = context;
    }

    @Override
    public VideoSubcategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View subCategoryRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_subcategory_top_row, parent, false);
        return new ViewHolder(subCategoryRow);
    }

    @Override
    public void onBindViewHolder(VideoSubcategoryAdapter.ViewHolder holder, int position) {
        final VideoSubcategoryDataModel videoSubcategoryDataModel = videosStationList.get(position);
        holder.videoSubCategoryTopNameTv.setText(videoSubcategoryDataModel.getStationName());
        holder.videoSubCategoryTopNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistInterface != null) {
                    // The listener runs before the two static fields are written, so during
                    // changePlaylist they still hold the previously selected id.
                    playlistInterface.changePlaylist(videoSubcategoryDataModel.getVideoStationId(),position);
                    BRadio2.selectedPlaylist = videoSubcategoryDataModel.getVideoStationId();
                    ConstantsClass.selectedCategoryInVideoGallery = videoSubcategoryDataModel.getVideoStationId();
                    Log.e("TAG", "onClick: "+ BRadio2.selectedPlaylist);

                }
            }
        });

        // Both branches set the line and the background, because a recycled holder would otherwise
        // keep the look of its earlier row.
        if(videoSubcategoryDataModel.isSelected()) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.videoSubCategoryTopNameTv.setBackgroundColor(Color.parseColor("#2c2c2c"));
        }
        else{
            holder.lineView.setVisibility(View.GONE);
            holder.videoSubCategoryTopNameTv.setBackgroundColor(Color.parseColor("#ff3a00"));
        }
        Log.e("sub category", "video sub category :: " + videoSubcategoryDataModel.isSelected());
    }

    @Override
    public int getItemCount() {
        return videosStationList.size();
    }

    /**
     * Taps on names are ignored until a listener has been set here.
     */
    public void setOnClickInterface(PlaylistInterface playlistInterface) {
        this.playlistInterface = playlistInterface;
    }

    public interface PlaylistInterface {
        void changePlaylist(String playlistId,int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView videoSubCategoryTopNameTv;
        View lineView;

        public ViewHolder(View itemView) {
            super(itemView);
            videoSubCategoryTopNameTv = itemView.findViewById(R.id.video_subcategory_top_tv);
            lineView = itemView.findViewById(R.id.bottom_view);
        }
    }
}
