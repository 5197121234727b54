/*
 * Shows the user's favourite stations in a two-column grid and plays one when its cell is tapped.
 * loadfavourites matches each favourite id from the settings user object against the subcategories
 * of the shared category tree. Each match adds an entry to three parallel lists, and the inner
 * adapter reads those lists directly. A tap looks up the full station object by id and passes it
 * to setPlayLogo, which hands it to the shared RadioManager. refreshBottomPlayer then redraws the
 * bottom player strip from the manager's state, as it also does on create and on restart. The
 * visibility flags and the Alerts registration are only in place between onResume and onPause.
 */
package com.brilevan.views;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilevan.Alerts;
import com.brilevan.R;
import com.brilevan.SliderFunctions;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.VolleyRequest;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.radioPlayer.RadioManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends SliderFunctions {

    /**
     * Parallel lists: index i in the name, image and id lists always describes the same favourite,
     * because loadfavourites adds to all three together in one step. Any change that adds or
     * removes an entry must touch all three, or binding will pair the wrong name, image and id.
     */
    ArrayList<String> FavouriteChannelsName,FavouriteChannelsID;
    ArrayList<String> FavouriteChannelsImages;
    RecyclerView recyclerView;
    private FavouriteAdapter favouriteAdapter;
    Boolean firsttime;
    RadioManager radioManager;
    private static final String TAG = "FavouriteActivity";
    int row_index = -1;
    /**
     * Holds the station object for the most recently tapped cell, as returned by
     * CommonFunctions.getSubCategoryJsonObject.
     */
    JSONObject playobject = new JSONObject();

    CommonFunctions commonFunctions = new CommonFunctions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared player built from the application context; it supplies the playing state and
        // current station that refreshBottomPlayer reads.
        radioManager = RadioManager.with(getApplicationContext());
        VolleyRequest volleyRequest = new VolleyRequest(getApplicationContext(), this);
        volleyRequest.volleyFavouriteRequest();
        firsttime = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FavouriteChannelsName = new ArrayList<>();
        FavouriteChannelsImages = new ArrayList<>();
        FavouriteChannelsID = new ArrayList<>();

        FavouriteChannelsName.clear();
        FavouriteChannelsImages.clear();
        FavouriteChannelsID.clear();

        // The adapter is given the name list, but it counts and binds items from the activity's
        // three lists. Adding to those lists and calling notifyDataSetChanged is therefore enough
        // to update the grid.
        favouriteAdapter = new FavouriteAdapter(FavouriteChannelsName);
        recyclerView = findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // A span count of 2 lays the cards out two per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(favouriteAdapter);

        Glide.with(this).load(R.drawable.player).asGif().crossFade().into(gifImage_home);

        try {
            // Runs after the adapter is attached, so each notifyDataSetChanged inside
            // loadfavourites reaches the grid. A JSONException is only logged, and whatever was
            // added before it stays on screen.
            loadfavourites();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initializingVariable();

        SliderFirstTime = true;
        initializingVariableOfPlayMusic();


        refreshBottomPlayer();
    }


    /**
     * Nested search: for every favourite id, it walks every category and every subcategory in
     * ConstantsClass.FullResult and appends each subcategory whose id matches. Example: favourites
     * ["12","40"], category A with subcategories 7 and 12, and category B with 40. The pass for
     * "12" adds A's 12, and the pass for "40" adds B's 40, giving two cells in favourite order. A
     * favourite listed twice, or an id that several subcategories share, yields one cell per
     * match.
     */
    public void loadfavourites() throws JSONException {

        JSONObject category_object;
        JSONObject FullResultObject = new JSONObject();
        JSONObject categoryObject = new JSONObject();
        ConstantsClass.User_JsonObject = ConstantsClass.FullSettingsResult.optJSONObject("user");
        // A user who has never saved a favourite may come without the list: nothing to show.
        if (ConstantsClass.User_JsonObject == null || ConstantsClass.User_JsonObject.optJSONArray("favSubCategoryId") == null) return;
        ConstantsClass.Favourites_JsonArray = ConstantsClass.User_JsonObject.optJSONArray("favSubCategoryId");
        for(int m=0;m<ConstantsClass.Favourites_JsonArray.length();m++) {
            String sub_category_id = ConstantsClass.Favourites_JsonArray.optString(m);
            // The shared static fields Categories and Category_SubCategory are reassigned on every
            // pass. Any other code reading them afterwards sees the last category visited.
            ConstantsClass.Categories = ConstantsClass.FullResult.optJSONArray("category");
            for (int i = 0; i < ConstantsClass.Categories.length(); i++) {
                category_object = ConstantsClass.Categories.optJSONObject(i);
                ConstantsClass.Category_SubCategory = category_object.optJSONArray("subCategories");
                for (int j = 0; j < ConstantsClass.Category_SubCategory.length(); j++) {
                    JSONObject sub_cat_object = ConstantsClass.Category_SubCategory.optJSONObject(j);
                    String name = sub_cat_object.optString("name");
                    String image = sub_cat_object.optString("image");
                    String id = sub_cat_object.optString("id");
                    // The comparison ignores case, so ids "ab1" and "AB1" count as the same
                    // station.
                    if (sub_category_id.equalsIgnoreCase((id))) {
                        FavouriteChannelsName.add(name);
                        FavouriteChannelsImages.add(image);
                        FavouriteChannelsID.add(id);
                    }

                }
                // Called once per category scanned, whether or not anything was added, so the grid
                // redraws while the search is still running.
                favouriteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutResourse() {
        return R.layout.slidinguppanel_my_fav_channel;
    }

    public void initializingVariable(){

    }

    /**
     * Only when online does it update the now-playing views via PlaySubStation, toggle playback,
     * and publish the station. When offline it shows a toast instead. In both cases it ends by
     * redrawing the bottom strip from the manager's real state.
     */
    public void setPlayLogo(JSONObject obj){
        if(CommonFunctions.isOnline(this)) {
            commonFunctions.PlaySubStation(getApplicationContext(), obj, reflectCategoryName, reflectName,
                    play_pause_btn, reflectImage, gifImage_home, play, PlayPauseTextview);
            try {
                // The stream address is read from the "2gurl" key. If that key is missing, the
                // exception is logged and playback is not toggled, but the remaining steps below
                // still run.
                radioManager.playOrPause(obj.getString("2gurl"),obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SliderFirstTime = false;
            // Stores the tapped station in HomeActivity's static field so that screen sees the
            // same station.
            HomeActivity.onAppStartJsonObject = obj;
            initializingVariableOfPlayMusic();
            Glide.with(this).load(R.drawable.player).asGif().crossFade().into(gifImage_home);
        }
        else
            Toast.makeText(this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();

        refreshBottomPlayer();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true so the up arrow counts as handled once onBackPressed has closed the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        // Both flags are set before super and cleared in onPause, so they are true only while this
        // screen is resumed. Alerts registration follows the same pairing; every register must be
        // matched by the unregister in onPause.
        ConstantsClass.isVisible = true;
        ConstantsClass.favouriteActivityisVisible = true;
        Alerts.register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConstantsClass.isVisible = false;
        ConstantsClass.favouriteActivityisVisible = false;
        Alerts.unregister(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Redraws the strip before super, because playback may have changed while another screen
        // was in front.
        refreshBottomPlayer();
        super.onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logo_menu, menu);
        return true;
    }

    /**
     * Derives the strip from RadioManager alone. While playing, it shows the play_40 image, the
     * label "Pause" and the animated gif. Otherwise it shows pause_40, "Play" and hides the gif;
     * the gif is made invisible rather than gone, so its space stays reserved.
     */
    private void refreshBottomPlayer() {
        Log.e(TAG, "isRadioPlaying: "+radioManager.isPlaying() );
        Log.d(TAG, "isGif Visible: "+(gifImage_home.getVisibility()==View.VISIBLE) );
        if(radioManager.isPlaying()) {
            play_pause_btn.setImageResource(R.drawable.play_40);
            PlayPauseTextview.setText("Pause");
            gifImage_home.setVisibility(View.VISIBLE);
        } else {
            play_pause_btn.setImageResource(R.drawable.pause_40);
            PlayPauseTextview.setText("Play");
            gifImage_home.setVisibility(View.INVISIBLE);
        }


        // The keys categoryName, name and image are read in that order. If one is missing, the
        // catch stops the update there. For example, with no "image" key, both texts are already
        // updated but the old picture stays.
        if (radioManager.getCurrentJsonObject() != null) {
            try {
                JSONObject currentJsonObject = radioManager.getCurrentJsonObject();
                String categoryName = currentJsonObject.getString("categoryName");
                String channelName = currentJsonObject.getString("name");
                reflectCategoryName.setText(categoryName);
                reflectName.setText(channelName);
                Glide.with(this).load(currentJsonObject.getString("image"))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop().into(reflectImage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

        public FavouriteAdapter(ArrayList<String> myDataset) {
            stringArrayList = myDataset;
        }


        ArrayList<String> stringArrayList;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_row, parent, false);

            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Binds by adapter position straight from the activity lists, which rely on those
            // lists staying the same length.
            holder.ChannelNametextview.setText(FavouriteChannelsName.get(position));
            Glide.with(FavouriteActivity.this).load(FavouriteChannelsImages.get(position))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.ChannelImageimageview);
            holder.ChannelCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the cell is bound. notifyDataSetChanged rebinds
                    // every visible cell, so each listener is rebuilt with its current position.
                    row_index = position;
                    notifyDataSetChanged();
                    try {
                        // Resolves the stored id to the full station object before playing. A
                        // JSONException is logged and nothing plays.
                        playobject = CommonFunctions.getSubCategoryJsonObject(FavouriteChannelsID.get(position));
                        setPlayLogo(playobject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the stable id, so an id follows the slot rather than the
            // station.
            return position;
        }

        @Override
        public int getItemCount() {
            return FavouriteChannelsName.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView ChannelNametextview;
            ImageView ChannelImageimageview;
            ConstraintLayout ChannelCell;
            public ViewHolder(View itemView) {
                super(itemView);
                ChannelNametextview = itemView.findViewById(R.id.favouritechannel_textview);
                ChannelImageimageview = itemView.findViewById(R.id.favouritechannel_imageview);
                ChannelCell = itemView.findViewById(R.id.favourite_cell);

            }
        }
    }

}
