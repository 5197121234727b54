/*
 * Fills a RecyclerView of live stream entries, each a name and a Picasso-loaded banner from
 * live_item_row. Tapping the banner cancels a notification, pauses the radio held by the hosting
 * HomeActivity, and starts a player activity chosen by the entry's link type. Either activity
 * receives the same five extras. Because the click handler casts it, the Context given to the
 * constructor has to be a HomeActivity, or a tap throws ClassCastException.
 */
package com.brilevan.adapters;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.brilevan.R;
import com.brilevan.dataModels.LiveStreamVideoDataModel;
import com.brilevan.views.ExoPlayerActivity;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.YouTubePlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LiveStreamVideoAdapter extends RecyclerView.Adapter<LiveStreamVideoAdapter.ViewHolder> {

    /**
     * The empty list created here is replaced by the constructor's argument, so the adapter works
     * on the caller's list object.
     */
    ArrayList<LiveStreamVideoDataModel> liveStreamVideoList = new ArrayList<>();
    Context context;

    public LiveStreamVideoAdapter(ArrayList<LiveStreamVideoDataModel> liveStreamVideoList, Context context) {
        this.liveStreamVideoList = liveStreamVideoList;
        this.context = context;
    }

    @NonNull
    @Override
    public LiveStreamVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_row, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull LiveStreamVideoAdapter.ViewHolder holder, final int position) {
        // Final so the click listener below can read this entry when the tap happens.
        final LiveStreamVideoDataModel liveStreamVideoDataModel = liveStreamVideoList.get(position);

        holder.liveSubCategoryNameTv.setText(liveStreamVideoDataModel.getName());
        Picasso.get()
                .load(liveStreamVideoDataModel.getStreamImage())
                .placeholder(R.drawable.placeholder_banner)
                .fit()
                .centerInside()
                .into(holder.liveSubCategoryImageIv);

        // Only the banner image reacts to taps; the name text has no listener.
        holder.liveSubCategoryImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the system NotificationManager through the application context held by
                // FacebookSdk, then cancels any notification with id 1 before playback starts.
                NotificationManager notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                /* Cancel the previous notification */
                notificationManager.cancel(1);

                ((HomeActivity) LiveStreamVideoAdapter.this.context).radioManager.pause();
                // The radio is paused above before either activity starts. Link type "normal", in
                // any case, opens ExoPlayerActivity. Every other value, including an unexpected
                // one, opens YouTubePlayerActivity.
                if (liveStreamVideoDataModel.getLinkType().equalsIgnoreCase("normal")) {
                    Intent intent = new Intent(context, ExoPlayerActivity.class);
                    intent.putExtra("videoURL", liveStreamVideoDataModel.getStreamURL());
                    intent.putExtra("videoDescription", liveStreamVideoDataModel.getDescription());
                    intent.putExtra("videoTitle", liveStreamVideoDataModel.getName());
                    intent.putExtra("videoId", liveStreamVideoDataModel.get_id());
                    intent.putExtra("type", liveStreamVideoDataModel.getType());
                    LiveStreamVideoAdapter.this.context.startActivity(intent);
                } else {
                    // Carries the same extras keys as the normal branch, so both player activities
                    // read videoURL, videoDescription, videoTitle, videoId and type.
                    Intent intent = new Intent(context, YouTubePlayerActivity.class);
                    intent.putExtra("videoURL", liveStreamVideoDataModel.getStreamURL());
                    intent.putExtra("videoDescription", liveStreamVideoDataModel.getDescription());
                    intent.putExtra("videoTitle", liveStreamVideoDataModel.getName());
                    intent.putExtra("videoId", liveStreamVideoDataModel.get_id());
                    intent.putExtra("type", liveStreamVideoDataModel.getType());
                    LiveStreamVideoAdapter.this.context.startActivity(intent);

                }


            }
        });

    }


    @Override
    public int getItemCount() {
        return liveStreamVideoList.size();
    }

    /**
     * Holds the two views of one row, looked up once when onCreateViewHolder inflates
     * live_item_row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //        videos row elements initialization
        ImageView liveSubCategoryImageIv;

        TextView liveSubCategoryNameTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            liveSubCategoryImageIv = itemView.findViewById(R.id.live_subcategory_image_iv);
            liveSubCategoryNameTv = itemView.findViewById(R.id.live_subcategory_name_tv);
        }
    }
}
