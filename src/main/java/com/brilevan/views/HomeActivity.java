/*
 * Builds the home screen on top of SliderFunctions, whose inherited views form the bottom player
 * and the slider pager. onCreate picks the channel the pager opens on, fills the home sections
 * from ConstantsClass.Categories and the banners from FullResult, and wires the RecyclerViews for
 * videos, live TV and magazines. Those lists stay empty until the drawer opens them. Each opening
 * sends a POST through postRequest, and the response handler refills the list its adapter already
 * holds and then notifies the adapter. setPlayLogo hands a channel to RadioManager and resyncs the
 * pager, the bottom player and the sections.
 */
package com.brilevan.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.brilevan.Alerts;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.SliderFunctions;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.VolleyRequest;
import com.brilevan.adapters.DrawerItemAdapter;
import com.brilevan.adapters.LiveStreamVideoAdapter;
import com.brilevan.adapters.MagazineArticleAdapter;
import com.brilevan.adapters.MagazineCategoryTopRowAdapter;
import com.brilevan.adapters.MasterVideoCategoryAdapter;
import com.brilevan.adapters.RecyclerViewDataAdapter;
import com.brilevan.adapters.VideoContentAdapter;
import com.brilevan.adapters.VideoSubcategoryAdapter;
import com.brilevan.dataModels.DrawerItemsDataModel;
import com.brilevan.dataModels.LiveStreamVideoDataModel;
import com.brilevan.dataModels.MagazineCategoryDataModel;
import com.brilevan.dataModels.MagazineDataModel;
import com.brilevan.dataModels.MasterVideoCategory;
import com.brilevan.dataModels.SectionDataModel;
import com.brilevan.dataModels.SingleItemModel;
import com.brilevan.dataModels.VideoSubcategoryDataModel;
import com.brilevan.dataModels.VideosDataModel;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.radioPlayer.RadioCallback;
import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.views.fragments.GraphologyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: banners and the radio categories as sections, a drawer opening the other screens,
 * and the video gallery, live TV and magazine shown in place of the sections.
 */
public class HomeActivity extends SliderFunctions implements
        MasterVideoCategoryAdapter.VideoMainCategoryInterface,
        VideoSubcategoryAdapter.PlaylistInterface,
        VideoContentAdapter.VideoGalleryInterface,
        MagazineCategoryTopRowAdapter.MagazineListChangerInterface,
        MagazineArticleAdapter.MagazineInterface {

    private static final String TAG = "HomeActivity";
    /**
     * Id of the Graphology entry added after the server's magazine categories. changeMagazineList
     * checks for it, so a server category with this same id would also open the fragment.
     */
    private static final String GRAPHOLOGY_ID = "graphology";

    public RadioManager radioManager;
    /**
     * The station the slider pager shows; set before initializingVariableOfPlayMusic() makes the
     * pager adapter, which reads it.
     */
    public static JSONObject onAppStartJsonObject;
    /**
     * Static and replaced by each onCreate, so it refers to the newest home screen's adapter.
     */
    public static RadioCallback radioCallback;

    Context context;
    ListView drawerList;
    LinearLayout homeLayout, videoGalleryLayout, liveTvLayout, magazineLayout;
    View magazineFragmentContainer;
    RecyclerView magazineArticleRv;

    /**
     * The adapter keeps this same list object, so it is cleared and refilled in place and never
     * reassigned. The same holds for the lists below.
     */
    ArrayList<SectionDataModel> sectionList = new ArrayList<>();
    RecyclerViewDataAdapter recyclerViewDataAdapter;

    /**
     * The last video categories response, kept so selectVideoCategory can rebuild the row. It
     * stays null until a response with code 1 arrives.
     */
    JSONArray videoCategoriesArray;
    ArrayList<MasterVideoCategory> videoCategoryList = new ArrayList<>();
    ArrayList<VideoSubcategoryDataModel> videoPlaylistList = new ArrayList<>();
    ArrayList<VideosDataModel> videosList = new ArrayList<>();
    ArrayList<LiveStreamVideoDataModel> liveStreamList = new ArrayList<>();
    ArrayList<MagazineCategoryDataModel> magazineCategoryList = new ArrayList<>();
    ArrayList<MagazineDataModel> magazineList = new ArrayList<>();
    MasterVideoCategoryAdapter masterVideoCategoryAdapter;
    VideoSubcategoryAdapter videoSubcategoryAdapter;
    VideoContentAdapter videoContentAdapter;
    LiveStreamVideoAdapter liveStreamVideoAdapter;
    MagazineCategoryTopRowAdapter magazineCategoryTopRowAdapter;
    MagazineArticleAdapter magazineArticleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        radioManager = RadioManager.with(getApplicationContext());

        // The pager opens on the playing channel, or else on the first channel of the first
        // category.
        if (radioManager.getCurrentJsonObject() != null) {
            // The current channel wins, so reopening the home screen while the radio plays keeps
            // the pager on that station.
            onAppStartJsonObject = radioManager.getCurrentJsonObject();
        } else {
            try {
                // When Categories has no entry, or its first category has no channels, this
                // throws, and the pager keeps whatever the static field held before.
                onAppStartJsonObject = ConstantsClass.Categories.getJSONObject(0)
                        .getJSONArray("subCategories").getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Loads the animated player gif into the home bar once; refreshBottomPlayer later only
        // shows or hides it.
        Glide.with(this).load(R.drawable.player).asGif().crossFade().into(gifImage_home);

        // Reset to true on every new home screen; setPlayLogo sets it to false before rebuilding
        // the pager.
        SliderFirstTime = true;
        initializingVariableOfPlayMusic();

        homeLayout = findViewById(R.id.home_layout);
        videoGalleryLayout = findViewById(R.id.video_gallery_layout);
        liveTvLayout = findViewById(R.id.live_tv_layout);
        magazineLayout = findViewById(R.id.magazine_layout);
        magazineFragmentContainer = findViewById(R.id.magazine_fragment_container);
        magazineArticleRv = findViewById(R.id.magazine_article_rv);

        // Runs after the views are found, since setupMagazine uses magazineArticleRv.
        setupDrawer();
        setupSections();
        loadBanners();
        setupVideoGallery();
        setupLiveTv();
        setupMagazine();

        // Made after setupSections, so recyclerViewDataAdapter is not null when a station change
        // arrives.
        radioCallback = new RadioCallback() {
            @Override
            public void onStationChange() {
                // A station change redraws every section of this screen; the section list itself
                // is not rebuilt.
                recyclerViewDataAdapter.notifyDataSetChanged();
            }
        };

        refreshBottomPlayer();

        // A language was chosen: the app data is loaded again for it, and a new home screen opens.
        if (ConstantsClass.langChangeStatus) {
            // Cleared before the request, so a later onCreate does not start another reload.
            ConstantsClass.langChangeStatus = false;
            new VolleyRequest(this, this).checkConnectivity();
        }
    }

    private void setupDrawer() {
        drawerList = findViewById(R.id.drawer_list);
        // Order matters, because onDrawerItemClick maps the index to an action; for example,
        // position 5 is "Search videos". Moving an entry here needs the same move in that switch.
        DrawerItemsDataModel[] drawerItems = new DrawerItemsDataModel[]{
                new DrawerItemsDataModel(android.R.drawable.ic_menu_view, "Home"),
                new DrawerItemsDataModel(android.R.drawable.btn_star_big_on, "Favourites"),
                new DrawerItemsDataModel(android.R.drawable.ic_media_play, "Videos"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_slideshow, "Live TV"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_agenda, "Magazine"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_search, "Search videos"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_search, "Search magazines"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_recent_history, "Sleep timer"),
                new DrawerItemsDataModel(android.R.drawable.ic_lock_idle_alarm, "Alarm"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_mapmode, "Language"),
                new DrawerItemsDataModel(android.R.drawable.ic_menu_myplaces, "Profile")
        };
        drawerList.setAdapter(new DrawerItemAdapter(this, R.layout.drawer_row, drawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden before the action runs, so it is closed when the user comes
                // back.
                drawerList.setVisibility(View.GONE);
                onDrawerItemClick(position);
            }
        });

        findViewById(R.id.drawer_toggle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onDrawerItemClick(int position) {
        switch (position) {
            case 0:
                showContent(homeLayout);
                break;
            case 1:
                // Favourites, the searches, the timer, the alarm, language and profile open their
                // own screens. The home screen stays underneath, and onResume resyncs it on
                // return.
                startActivity(new Intent(this, FavouriteActivity.class));
                break;
            case 2:
                showContent(videoGalleryLayout);
                // Videos, live TV and magazines are fetched again on every opening, replacing what
                // was shown before.
                loadVideoCategories();
                break;
            case 3:
                showContent(liveTvLayout);
                loadLiveStreams();
                break;
            case 4:
                showContent(magazineLayout);
                loadMagazineCategories();
                break;
            case 5:
                // Both searches use one screen; the "SEARCH_TYPE" extra picks videos or magazines.
                startActivity(new Intent(this, VideoMagazineSearchActivity.class).putExtra("SEARCH_TYPE", "VIDEOS"));
                break;
            case 6:
                startActivity(new Intent(this, VideoMagazineSearchActivity.class).putExtra("SEARCH_TYPE", "MAGAZINE"));
                break;
            case 7:
                startActivity(new Intent(this, TimerActivity.class));
                break;
            case 8:
                startActivity(new Intent(this, StartAlarmActivity.class));
                break;
            case 9:
                startActivity(new Intent(this, ChangeLanguage.class));
                break;
            case 10:
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
            default:
                // Positions outside 0 to 10 do nothing.
                break;
        }
    }

    /**
     * Shows one of the four content parts and hides the others.
     */
    private void showContent(View content) {
        // Views are compared by reference; passing a view other than the four hides all of them.
        homeLayout.setVisibility(content == homeLayout ? View.VISIBLE : View.GONE);
        videoGalleryLayout.setVisibility(content == videoGalleryLayout ? View.VISIBLE : View.GONE);
        liveTvLayout.setVisibility(content == liveTvLayout ? View.VISIBLE : View.GONE);
        magazineLayout.setVisibility(content == magazineLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * One section per radio category, with its ad card fields; channel_positions gets a 0 for
     * each section.
     */
    private void setupSections() {
        RecyclerView homeRecyclerView = findViewById(R.id.home_recycler_view);
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is attached before the list is filled; notifyDataSetChanged at the end shows
        // the sections.
        recyclerViewDataAdapter = new RecyclerViewDataAdapter(this, sectionList);
        homeRecyclerView.setAdapter(recyclerViewDataAdapter);

        sectionList.clear();
        ConstantsClass.channel_positions = new ArrayList<>();
        try {
            // For example, two categories with three and four channels give two sections of three
            // and four tiles, and channel_positions becomes [0, 0].
            for (int i = 0; i < ConstantsClass.Categories.length(); i++) {
                JSONObject category = ConstantsClass.Categories.getJSONObject(i);
                String categoryName = category.getString("name");
                JSONArray channels = category.getJSONArray("subCategories");
                ArrayList<SingleItemModel> items = new ArrayList<>();
                for (int j = 0; j < channels.length(); j++) {
                    JSONObject channel = channels.getJSONObject(j);
                    // name, image and id are required; a missing one throws, and that category and
                    // all later ones are left out.
                    items.add(new SingleItemModel(channel.getString("name"), channel.getString("image"),
                            channel.getString("id"), categoryName));
                }
                // A missing "adType" gives 0, and missing ad fields give empty text.
                SectionDataModel section = new SectionDataModel(category.optInt("adType"), categoryName, items);
                section.setHeaderId(category.getString("id"));
                section.setAdImgUrl(category.optString("adImage"));
                section.setRedirectLink(category.optString("adLink"));
                // The two adds are adjacent with nothing that can throw between them, so
                // channel_positions always has as many entries as sectionList, even when parsing
                // stops early.
                sectionList.add(section);
                ConstantsClass.channel_positions.add(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerViewDataAdapter.notifyDataSetChanged();
    }

    /**
     * One image per banner; a tap opens the banner's channels in SeeAllActivity.
     */
    private void loadBanners() {
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        // Banners come from FullResult, not from Categories; without a "banner" array there are no
        // images.
        JSONArray banners = ConstantsClass.FullResult.optJSONArray("banner");
        if (banners == null) return;
        // Views are only appended, one per banner in array order; the container is not cleared
        // first.
        for (int i = 0; i < banners.length(); i++) {
            // Declared final so the click listener below can capture this banner.
            final JSONObject banner = banners.optJSONObject(i);
            ImageView bannerImage = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (300 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(8, 8, 8, 8);
            bannerImage.setLayoutParams(params);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Accessibility services read out the banner's name.
            bannerImage.setContentDescription(banner.optString("name"));
            Glide.with(this).load(banner.optString("bannerImage")).placeholder(R.drawable.placeholder_banner).into(bannerImage);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner goes to the next screen through this static field, with the
                    // "source" extra marking it as a banner.
                    ConstantsClass.SelectedBannerObject = banner;
                    Intent intent = new Intent(HomeActivity.this, SeeAllActivity.class);
                    intent.putExtra("source", "banner");
                    startActivity(intent);
                }
            });
            bannerContainer.addView(bannerImage);
        }
    }

    private void setupVideoGallery() {
        RecyclerView categoryRv = findViewById(R.id.video_category_rv);
        categoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The video adapters get this activity as their listener, which is why it implements their
        // interfaces.
        masterVideoCategoryAdapter = new MasterVideoCategoryAdapter(this, this, videoCategoryList);
        categoryRv.setAdapter(masterVideoCategoryAdapter);

        RecyclerView playlistRv = findViewById(R.id.video_playlist_rv);
        playlistRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoSubcategoryAdapter = new VideoSubcategoryAdapter(videoPlaylistList, this);
        videoSubcategoryAdapter.setOnClickInterface(this);
        playlistRv.setAdapter(videoSubcategoryAdapter);

        RecyclerView videosRv = findViewById(R.id.video_content_rv);
        videosRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        videoContentAdapter = new VideoContentAdapter(videosList, this);
        videoContentAdapter.setVideoGalleryInterface(this);
        // The vertical list below the two horizontal rows holds the videos of the selected
        // playlist.
        videosRv.setAdapter(videoContentAdapter);
    }

    private void setupLiveTv() {
        RecyclerView liveRv = findViewById(R.id.live_stream_rv);
        liveRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liveStreamVideoAdapter = new LiveStreamVideoAdapter(liveStreamList, this);
        liveRv.setAdapter(liveStreamVideoAdapter);
    }

    private void setupMagazine() {
        RecyclerView categoryRv = findViewById(R.id.magazine_category_rv);
        categoryRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        magazineCategoryTopRowAdapter = new MagazineCategoryTopRowAdapter(magazineCategoryList, this);
        magazineCategoryTopRowAdapter.setOnClickInterface(this);
        categoryRv.setAdapter(magazineCategoryTopRowAdapter);

        magazineArticleRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        magazineArticleAdapter = new MagazineArticleAdapter(magazineList, this);
        magazineArticleAdapter.setMagazineInterface(this);
        magazineArticleRv.setAdapter(magazineArticleAdapter);
    }

    /**
     * Posts params to base_url + endpoint; errors are only logged.
     */
    private void postRequest(String endpoint, final Map<String, String> params, Response.Listener<String> listener) {
        // Volley delivers the listener and error callbacks on the main thread, so the handlers may
        // touch views and adapters.
        StringRequest request = new StringRequest(Request.Method.POST, ConstantsClass.base_url + endpoint, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only reach the log: there is no toast and no retry, and the lists
                        // keep their previous contents.
                        Log.e(TAG, "onErrorResponse: " + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these values as the form body of the POST.
                return params;
            }
        };
        // One shared queue from BRadio2 serves all of these requests.
        BRadio2.requestQueue.add(request);
    }

    private void loadVideoCategories() {
        Map<String, String> params = new HashMap<>();
        // Of the requests here, only this one carries the "apiKey" field.
        params.put("apiKey", BRadio2.api_key);
        postRequest(ConstantsClass.video_categories, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other code, or a parse error, leaves the gallery as it was.
                    if (jsonObject.getInt("code") == 1) {
                        videoCategoriesArray = jsonObject.getJSONArray("categories");
                        // Position 0 opens the first category and, through it, its first playlist.
                        selectVideoCategory(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Highlights the category at position, lists its playlists and loads the first playlist.
     */
    private void selectVideoCategory(int position) throws JSONException {
        // The row is rebuilt with fresh objects each time, with the new position marked selected.
        // For example, with 3 categories, position 1 highlights the second and lists its
        // playlists.
        videoCategoryList.clear();
        for (int i = 0; i < videoCategoriesArray.length(); i++) {
            JSONObject category = videoCategoriesArray.getJSONObject(i);
            videoCategoryList.add(new MasterVideoCategory(category.getString("_id"), category.getString("name"),
                    category.optString("image"), i == position));
        }
        masterVideoCategoryAdapter.notifyDataSetChanged();

        videoPlaylistList.clear();
        // Guards an empty array: with no categories, the playlists and videos end up empty.
        if (position < videoCategoriesArray.length()) {
            JSONArray playlists = videoCategoriesArray.getJSONObject(position).getJSONArray("playlists");
            for (int j = 0; j < playlists.length(); j++) {
                JSONObject playlist = playlists.getJSONObject(j);
                videoPlaylistList.add(new VideoSubcategoryDataModel(playlist.getString("_id"), playlist.getString("name"),
                        playlist.optString("image"), playlist.optString("linkType"), playlist.optString("type")));
            }
        }
        videoSubcategoryAdapter.notifyDataSetChanged();

        // With no playlists, the videos are cleared at once instead of waiting for a request.
        if (videoPlaylistList.isEmpty()) {
            videosList.clear();
            videoContentAdapter.notifyDataSetChanged();
        } else {
            // The first playlist is loaded automatically, which also marks it as selected.
            changePlaylist(videoPlaylistList.get(0).getVideoStationId(), 0);
        }
    }

    @Override
    public void onVideoMainCategoryClickListener(String categoryId, int position) {
        try {
            // Works from position alone, indexing videoCategoriesArray.
            selectVideoCategory(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the playlist at position (selected) and loads its videos.
     */
    @Override
    public void changePlaylist(String playlistId, int position) {
        for (int i = 0; i < videoPlaylistList.size(); i++) {
            // Exactly one playlist stays selected when position is in range; an out-of-range
            // position clears them all.
            videoPlaylistList.get(i).setSelected(i == position);
        }
        videoSubcategoryAdapter.notifyDataSetChanged();
        // Both static fields are set at tap time, before the videos arrive.
        BRadio2.selectedPlaylist = playlistId;
        ConstantsClass.selectedCategoryInVideoGallery = playlistId;

        Map<String, String> params = new HashMap<>();
        params.put("playlistId", playlistId);
        postRequest(ConstantsClass.videos, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        JSONArray videos = jsonObject.getJSONArray("videos");
                        // The list is cleared only after a code 1 response yields its array, so a
                        // failed request keeps the old videos on screen.
                        videosList.clear();
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject video = videos.getJSONObject(i);
                            videosList.add(new VideosDataModel(video.getString("_id"), video.getString("name"),
                                    video.getString("streamURL"), video.optString("description"), video.optString("category"),
                                    video.optString("streamImage"), video.getString("linkType"), video.optString("type"),
                                    false, videos));
                        }
                        videoContentAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * VideoContentAdapter opens the players itself; nothing to do here.
     */
    @Override
    public void changeVideoFromPlaylist(int position) {

    }

    private void loadLiveStreams() {
        // There are no parameters, so the POST body is empty.
        postRequest(ConstantsClass.live_streams, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // A stream missing _id, name, streamURL or linkType throws, and the
                        // adapter is then not notified.
                        JSONArray streams = jsonObject.getJSONArray("liveStreams");
                        liveStreamList.clear();
                        for (int i = 0; i < streams.length(); i++) {
                            JSONObject stream = streams.getJSONObject(i);
                            liveStreamList.add(new LiveStreamVideoDataModel(stream.getString("_id"), stream.getString("name"),
                                    stream.getString("streamURL"), stream.optString("description"), stream.optString("streamImage"),
                                    stream.getString("linkType"), stream.optString("type")));
                        }
                        liveStreamVideoAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The magazine categories, followed by a Graphology entry that shows GraphologyFragment.
     */
    private void loadMagazineCategories() {
        postRequest(ConstantsClass.magazine_categories, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // A response without "categories" throws, and the row stays as it was.
                        JSONArray categories = jsonObject.getJSONArray("categories");
                        magazineCategoryList.clear();
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject category = categories.getJSONObject(i);
                            // Only "_id" and "name" are read for each category.
                            magazineCategoryList.add(new MagazineCategoryDataModel(category.getString("_id"), category.getString("name")));
                        }
                        // Always added last, after the server's categories. When the server sends
                        // none, this entry sits at index 0 and is selected first.
                        magazineCategoryList.add(new MagazineCategoryDataModel(GRAPHOLOGY_ID, "Graphology"));
                        // Selects and loads the first entry, just as a tap on it would.
                        changeMagazineList(magazineCategoryList.get(0).getVideoStationId(), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void changeMagazineList(String categoryId, int position) {
        for (int i = 0; i < magazineCategoryList.size(); i++) {
            // The same one-selected rule applies as for the playlists.
            magazineCategoryList.get(i).setSelected(i == position);
        }
        magazineCategoryTopRowAdapter.notifyDataSetChanged();

        // The constant comes first, so a null id falls through to the request instead of failing
        // here.
        if (GRAPHOLOGY_ID.equals(categoryId)) {
            magazineArticleRv.setVisibility(View.GONE);
            magazineFragmentContainer.setVisibility(View.VISIBLE);
            // replace swaps in a new fragment on every selection; commit carries out the change
            // later, not at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.magazine_fragment_container, new GraphologyFragment())
                    .commit();
            return;
        }
        // The article list and the fragment container take turns, so only one of them is visible.
        magazineFragmentContainer.setVisibility(View.GONE);
        magazineArticleRv.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        postRequest(ConstantsClass.magazines, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // magazineList is replaced only after this array is read; the fields are
                        // as described in MagazineDataModel.
                        JSONArray magazines = jsonObject.getJSONArray("magazines");
                        magazineList.clear();
                        for (int i = 0; i < magazines.length(); i++) {
                            JSONObject magazine = magazines.getJSONObject(i);
                            magazineList.add(new MagazineDataModel(magazine.getString("_id"), magazine.getString("name"),
                                    magazine.optString("description"), magazine.optString("category"), magazine.optString("streamImage"),
                                    magazine.optString("type"), magazine.getString("magazineUrl"), magazine.optString("publishDate")));
                        }
                        magazineArticleAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * MagazineArticleAdapter opens the article itself; nothing to do here.
     */
    @Override
    public void changeArticleFromCategory(int position) {

    }

    /**
     * Plays (or pauses) the tapped channel, the same way as SeeAllActivity; the pager follows the
     * channel's category.
     */
    public void setPlayLogo(JSONObject obj) {
        // When offline, only the toast shows; neither the radio nor the screen changes.
        if (CommonFunctions.isOnline(this)) {

            // Set to false before initializingVariableOfPlayMusic below rebuilds the pager.
            SliderFirstTime = false;
            onAppStartJsonObject = obj;

            try {
                // "2gurl" is the stream url. A channel lacking it is only logged, and the screen
                // below is refreshed anyway.
                radioManager.playOrPause(obj.getString("2gurl"), obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // After playOrPause, so the panel's favourite is the new channel's.
            initializingVariableOfPlayMusic();

            // Shows the channel RadioManager now holds; the two lines after it then set the Pause
            // look.
            refreshBottomPlayer();

            play_pause_btn.setImageResource(R.drawable.play_40);
            PlayPauseTextview.setText("Pause");

            // Restarts the gif animation in the home bar.
            Glide.with(this).load(R.drawable.player).asGif().crossFade().into(gifImage_home);

            recyclerViewDataAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Syncs the bottom player with RadioManager, as SeeAllActivity does.
     */
    private void refreshBottomPlayer() {
        Log.e(TAG, "isRadioPlaying: " + radioManager.isPlaying());

        // The label reads "Pause" while playing and "Play" otherwise. INVISIBLE, unlike GONE,
        // keeps the gif's space in the layout.
        if (radioManager.isPlaying()) {
            play_pause_btn.setImageResource(R.drawable.play_40);
            PlayPauseTextview.setText("Pause");
            gifImage_home.setVisibility(View.VISIBLE);
        } else {
            play_pause_btn.setImageResource(R.drawable.pause_40);
            PlayPauseTextview.setText("Play");
            gifImage_home.setVisibility(View.INVISIBLE);
        }

        // With no current channel, the name, category and image keep their previous values.
        if (radioManager.getCurrentJsonObject() != null) {
            try {
                JSONObject radioDetailJson = radioManager.getCurrentJsonObject();
                reflectCategoryName.setText(radioDetailJson.getString("categoryName"));
                reflectName.setText(radioDetailJson.getString("name"));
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
     * Sleep timer warning, 10 s before the end. TimerActivity calls it on an instance made with
     * new, so the dialog goes on the foreground screen that Alerts holds. Cancel keeps the radio
     * playing.
     */
    public void showAlert(Context context) {
        // Returns the screen last registered with Alerts, as onResume here does, or null, in which
        // case no dialog appears.
        Activity activity = Alerts.current();
        if (activity == null) return;
        // Reset before showing, so only a Cancel press on this dialog sets it to true; OK and the
        // timeout leave it false.
        ConstantsClass.popupCancelPressed = false;
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Sleep timer")
                .setMessage("Radio will stop playing in 10 seconds.")
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConstantsClass.popupCancelPressed = true;
                    }
                })
                .create();
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. After 10000 ms the dialog closes if it is still open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked first because the user may already have closed the dialog.
                if (dialog.isShowing()) dialog.dismiss();
            }
        }, 10000);
    }

    @Override
    protected void onResume() {
        // isVisible and the Alerts registration mark this as the foreground screen, which
        // showAlert on another instance relies on.
        ConstantsClass.isVisible = true;
        Alerts.register(this);
        refreshBottomPlayer();
        changeFavColor();
        recyclerViewDataAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onPause() {
        ConstantsClass.isVisible = false;
        // Undoes both marks set in onResume.
        Alerts.unregister(this);
        super.onPause();
    }

    /**
     * Closes the drawer, then goes back from the video, live or magazine part to the sections.
     */
    @Override
    public void onBackPressed() {
        // Back leaves the screen only from the sections, with the drawer closed.
        if (drawerList.getVisibility() == View.VISIBLE) {
            drawerList.setVisibility(View.GONE);
        } else if (homeLayout.getVisibility() != View.VISIBLE) {
            showContent(homeLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // TimerActivity calls this on an instance made with new, which has no context.
        if (getBaseContext() == null) return;
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourse() {
        return R.layout.activity_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated logo_menu be shown.
        getMenuInflater().inflate(R.menu.logo_menu, menu);
        return true;
    }
}
