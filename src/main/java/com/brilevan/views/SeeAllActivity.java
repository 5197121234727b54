/*
 * Shows the channels of one category or one banner as a tappable list, with a header image and the
 * bottom player panel inherited from SliderFunctions. onCreate reads the "source" extra to pick
 * the category or banner JSON held in ConstantsClass and copies each sub-category's fields into
 * four parallel lists, which the inner adapter renders directly. Tapping a row looks the channel
 * up by its ID and hands it to setPlayLogo, which plays it through RadioManager and redraws the
 * panel. The row's dot button opens popupmenu for adding or removing a favourite or for sharing.
 * onResume and onPause keep the shared visibility flags and the Alerts registration in step with
 * the screen being in front.
 */
package com.brilevan.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilevan.Alerts;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.SliderFunctions;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.VolleyRequest;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.radioPlayer.RadioManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeAllActivity extends SliderFunctions {


    CommonFunctions commonFunctions = new CommonFunctions();
    JSONObject playobject = new JSONObject();

    int row_index = -1;
    Context context;
    RecyclerView recyclerView;
    /**
     * ChannelName, ChannelImageURl, ChannelDescription and ChannelID are parallel: index i in each
     * belongs to the same row. Both load methods append to all four together, and getItemCount
     * uses ChannelName's size.
     */
    ArrayList<String> ChannelName;
    ArrayList<String> ChannelImageURl;
    ArrayList<String> ChannelDescription;
    ArrayList<String> ChannelID;
    ImageView header_banner_image;
    String header_image_url;
    Boolean firsttime;
    RadioManager radioManager;
    /**
     * favcategoryid is set only in the see_all branch of onCreate. favsubcategoryid is overwritten
     * by each add or remove tap in popupmenu, and both values are passed to the favourite
     * requests.
     */
    String favcategoryid, favsubcategoryid;
    private SeeAllAdapter seeAllAdapter;

    int lastBoundPosition;

    private static final String TAG = "SeeAllActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        radioManager = RadioManager.with(getApplicationContext());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        firsttime = true;

        header_banner_image = findViewById(R.id.see_all_channel_category_img);


        String whatToShow;

        // A fresh launch takes "source" from the intent extras, and a recreated screen takes the
        // copy saved by onSaveInstanceState. With no extras, whatToShow stays null, neither branch
        // below matches, and the list stays empty under the default title.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                whatToShow = null;
            } else {
                whatToShow = extras.getString("source");
            }
        } else {
            whatToShow = (String) savedInstanceState.getSerializable("source");

        }

        recyclerView = findViewById(R.id.recyclerview1);
        ChannelName = new ArrayList<>();
        ChannelDescription = new ArrayList<>();
        ChannelImageURl = new ArrayList<>();
        ChannelID = new ArrayList<>();
        ChannelName.clear();
        ChannelImageURl.clear();
        ChannelDescription.clear();
        ChannelID.clear();
        // The adapter must be attached before the load methods run, because they call
        // notifyDataSetChanged on it.
        seeAllAdapter = new SeeAllAdapter(ChannelName);
        recyclerView.setAdapter(seeAllAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Loads the animated player GIF into the panel; refreshBottomPlayer then decides whether
        // it is visible.
        Glide.with(this).load(R.drawable.player).asGif().crossFade().into(gifImage_home);

        // The title is set before loading and the header after it. If a load method throws on a
        // sub-category that is missing a key, the rows added before that entry stay and the header
        // gets no image. For example, a banner whose third entry lacks "description" shows two
        // rows and no header picture.
        if("banner".equalsIgnoreCase(whatToShow)){
            try {
                actionBar.setTitle(ConstantsClass.SelectedBannerObject.getString("name"));
                LoadChannelsForBanner();
                header_image_url = ConstantsClass.SelectedBannerObject.getString("bannerImage");
                Glide.with(this).load(header_image_url).placeholder(R.drawable.placeholder_banner).into(header_banner_image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("see_all".equalsIgnoreCase(whatToShow)){
            try {
                actionBar.setTitle(ConstantsClass.SeeAllCategoryObject.getString("name"));
                LoadChannelsForSeeAll();
                header_image_url = ConstantsClass.SeeAllCategoryObject.getString("image");
                favcategoryid = ConstantsClass.SeeAllCategoryObject.getString("id");
                Glide.with(this).load(header_image_url).placeholder(R.drawable.placeholder_banner).into(header_banner_image);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // setPlayLogo clears this flag once the user starts a channel from this screen.
        SliderFirstTime = true;

        initializingVariableOfPlayMusic();

        // Brings the panel in line with whatever RadioManager is already playing when the screen
        // opens.
        refreshBottomPlayer();
    }


    /**
     * Copies the name, image, description and id of each entry in the category's "subCategories"
     * array into the four row lists, and keeps the array in ConstantsClass.Category_SubCategory. A
     * missing key throws JSONException out to onCreate's catch, which stops the loop at that
     * entry.
     */
    public void LoadChannelsForSeeAll() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        // This runs from onCreate before the list is first laid out, so that first layout reads
        // the lists after the loop has filled them.
        seeAllAdapter.notifyDataSetChanged();

        ConstantsClass.Category_SubCategory = ConstantsClass.SeeAllCategoryObject.getJSONArray("subCategories");

        for (int i = 0; i < ConstantsClass.Category_SubCategory.length(); i++) {
            jsonObject = ConstantsClass.Category_SubCategory.getJSONObject(i);
            String name = jsonObject.getString("name");
            String image = jsonObject.getString("image");
            String description = jsonObject.getString("description");
            String id = jsonObject.getString("id");


            ChannelName.add(name);
            ChannelImageURl.add(image);
            ChannelDescription.add(description);
            ChannelID.add(id);
        }
    }

    /**
     * Does the same copy as LoadChannelsForSeeAll, but reads SelectedBannerObject and keeps the
     * array in ConstantsClass.Banner_SubCategory.
     */
    public void LoadChannelsForBanner() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        seeAllAdapter.notifyDataSetChanged();

        ConstantsClass.Banner_SubCategory = ConstantsClass.SelectedBannerObject.getJSONArray("subCategories");

        for (int i = 0; i < ConstantsClass.Banner_SubCategory.length(); i++) {
            jsonObject = ConstantsClass.Banner_SubCategory.getJSONObject(i);
            String name = jsonObject.getString("name");
            String image = jsonObject.getString("image");
            String description = jsonObject.getString("description");
            String id = jsonObject.getString("id");


            ChannelName.add(name);
            ChannelImageURl.add(image);
            ChannelDescription.add(description);
            ChannelID.add(id);
        }
    }

    /**
     * Plays the given channel JSON through RadioManager using its "2gurl" stream address, then
     * refreshes the bottom panel. When offline, it only shows a toast and changes nothing.
     */
    public void setPlayLogo(JSONObject obj) {
        if (CommonFunctions.isOnline(this)) {

            SliderFirstTime = false;
            // HomeActivity's static field now holds the same object that is passed to playOrPause.
            HomeActivity.onAppStartJsonObject = obj;

            try {
                // If "2gurl" is missing, playback is skipped, but the panel below is still
                // refreshed.
                radioManager.playOrPause(obj.getString("2gurl"),obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // After playOrPause, so the panel's favourite is the new channel's.
            initializingVariableOfPlayMusic();

            refreshBottomPlayer();

            play_pause_btn.setImageResource(R.drawable.play_40);
            PlayPauseTextview.setText("Pause");

            Glide.with(this).load(R.drawable.player).asGif().crossFade().into(gifImage_home);

        } else {
            Toast.makeText(this,"No Internet Connectivity",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Mirrors RadioManager's state in the panel. While playing, it shows the play_40 image, a
     * "Pause" label and the GIF; otherwise it shows pause_40, "Play" and hides the GIF. With no
     * current channel, the name, category and image views keep what they had. If "categoryName" or
     * "name" is missing, neither text is set; if only "image" is missing, the texts update but the
     * picture does not.
     */
    private void refreshBottomPlayer() {
        Log.e(TAG, "isRadioPlaying: "+ radioManager.isPlaying());

        if (radioManager.isPlaying()){
            play_pause_btn.setImageResource(R.drawable.play_40);
            PlayPauseTextview.setText("Pause");
            gifImage_home.setVisibility(View.VISIBLE);
        }else {
            play_pause_btn.setImageResource(R.drawable.pause_40);
            PlayPauseTextview.setText("Play");
            gifImage_home.setVisibility(View.INVISIBLE);
        }

        if (radioManager.getCurrentJsonObject() !=null){
            try {
                JSONObject radioDetailJson = radioManager.getCurrentJsonObject();
                String categoryName = radioDetailJson.getString("categoryName");
                String sub_channel_name = radioDetailJson.getString("name");
                reflectCategoryName.setText(categoryName);
                reflectName.setText(sub_channel_name);
                Glide.with(context).load(radioDetailJson.getString("image"))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(reflectImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads rows directly from the activity's four lists, so refilling them and calling
     * notifyDataSetChanged is all a change needs.
     */
    public class SeeAllAdapter extends RecyclerView.Adapter<SeeAllAdapter.ViewHolder> {

        public SeeAllAdapter(ArrayList<String> stringArrayList) {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // position indexes all four lists, which hold equal counts.
            holder.ChannelNametextview.setText(ChannelName.get(position));
            holder.ChannelDescriptiontextview.setText(ChannelDescription.get(position));
            Glide.with(SeeAllActivity.this).load(ChannelImageURl.get(position)).placeholder(R.drawable.placeholder).into(holder.ChannelImageimageview);
            lastBoundPosition = position;

            // The listener captures this bind's position. A tap records row_index, rebinds every
            // row, then fetches the channel JSON by that row's ID and plays it.
            holder.See_All_Channel_Row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row_index = position;
                    notifyDataSetChanged();

                    try {

                        // If the lookup throws JSONException, nothing is played and the tap only
                        // rebinds the list.
                        playobject = CommonFunctions.getSubCategoryJsonObject(ChannelID.get(position));

                        setPlayLogo(playobject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


            holder.Dot_Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The popup's actions need the network, so an offline tap shows a toast
                    // instead.
                    if (CommonFunctions.isOnline(SeeAllActivity.this)){
                        popupmenu(position,v);
                    }else {
                        Toast.makeText(SeeAllActivity.this,"No Internet Connectivity",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return ChannelName.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView ChannelNametextview, ChannelDescriptiontextview;
            ImageView ChannelImageimageview;
            LinearLayout See_All_Channel_Row, See_All_Channel_Menu_Layout;
            ImageView Dot_Button, RowPlayerGif;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                ChannelNametextview = itemView.findViewById(R.id.seeallchannel_name);
                ChannelDescriptiontextview = itemView.findViewById(R.id.seeallchannel_desc);
                ChannelImageimageview = itemView.findViewById(R.id.see_all_channel_img);
                See_All_Channel_Row = itemView.findViewById(R.id.see_all_channel_linearlayout);
                See_All_Channel_Menu_Layout = itemView.findViewById(R.id.see_all_channel_row_menu_layout);
                Dot_Button = itemView.findViewById(R.id.dot_btn);
                RowPlayerGif = itemView.findViewById(R.id.rowplayericon);
            }
        }

        /**
         * Every position gets its own view type, so a holder is only bound to the row it was
         * created for and the position captured by its listeners stays that row's.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Shows the row popup anchored at v. position is a row position into ChannelID. Exactly one
     * of "add" (item1) and "remove" (item2) is visible, chosen by isInFavourite.
     */
    public void popupmenu(final int position,View v)
    {
        // Looked up by the row's ChannelID when the popup opens; the add-or-remove choice below is
        // fixed until the popup is opened again.
        Boolean isfav = commonFunctions.isInFavourite(ChannelID.get(position));
        // Building the popup menu from the add_fav_menu resource
        MenuBuilder menuBuilder = new MenuBuilder(SeeAllActivity.this);
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.add_fav_menu, menuBuilder);

        MenuPopupHelper helper = new MenuPopupHelper(SeeAllActivity.this, menuBuilder, v);


        MenuItem favMenuItem = menuBuilder.findItem(R.id.item1);
        MenuItem remfavMenuItem = menuBuilder.findItem(R.id.item2);

        if (!isfav){
            favMenuItem.setVisible(true);
            remfavMenuItem.setVisible(false);
        }else {
            favMenuItem.setVisible(false);
            remfavMenuItem.setVisible(true);
        }


        // Setting a click listener for the items of popup menu
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item1:

                        try {
                            // If the id lookup throws, favsubcategoryid keeps any value from an
                            // earlier tap, and that value is what gets sent.
                            favsubcategoryid = CommonFunctions.getSubCategoryId(ChannelID.get(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With an empty BRadio2.api_key, which SplashActivity loads from Prefs,
                        // the login-type screen opens and no request is sent; item2 follows the
                        // same rule.
                        if (BRadio2.api_key.isEmpty()){
                            startActivity(new Intent(SeeAllActivity.this, ChooseLoginTypeActivity.class));
                        }else {
                            // Adding Favourite
                            new VolleyRequest(context, SeeAllActivity.this).volleyAddFavouriteRequest(favcategoryid, favsubcategoryid);
                        }


                        return true;

                    case R.id.item2:

                        try {
                            favsubcategoryid = CommonFunctions.getSubCategoryId(ChannelID.get(position));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (BRadio2.api_key.isEmpty()){
                            startActivity(new Intent(SeeAllActivity.this, ChooseLoginTypeActivity.class));
                        }else {
                            // Remove Favourite
                           new VolleyRequest(context, SeeAllActivity.this).volleyRemoveFavouriteRequest(favcategoryid, favsubcategoryid);
                        }
                        return true;

                    // Shares a fixed subject and text as plain text through the system chooser.
                    case R.id.item3:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BHAKTI WORLD App");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://deeplink.me/share.example");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share via"));

                        return true;

                    default:
                        // Returning false leaves items this menu does not know to default
                        // handling.
                        return false;
                }
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        // Displaying the popup
        helper.show();
    }


    /**
     * onCreate reads "source" back from here when the screen is made again, as when the phone turns.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value comes from the launching intent, so it is null when no extra was given, and
        // after recreation onCreate then shows neither list.
        outState.putSerializable("source", getIntent().getStringExtra("source"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // These are set before super.onResume. onPause clears the same flags and unregisters, so
        // Alerts stays registered only while this screen is resumed.
        ConstantsClass.isVisible = true;
        ConstantsClass.seeAllisVisible = true;
        Alerts.register(this);
        // Picks up playback changes made while this screen was not in front.
        refreshBottomPlayer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConstantsClass.isVisible = false;
        ConstantsClass.seeAllisVisible = false;
        Alerts.unregister(this);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected int getLayoutResourse() {
        return R.layout.slidinguppanel_see_all_channel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logo_menu, menu);
        return true;
    }

}
