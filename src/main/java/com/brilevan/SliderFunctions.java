/*
 * Runs a sliding-up radio player panel as an abstract base activity; subclasses supply the layout
 * through getLayoutResourse(). onCreate sets up EmojiCompat, inflates that layout, and calls
 * configureSlider() to find the views, wire the panel and button listeners, and start loading
 * general comments. It then loads a banner ad and registers a local receiver that keeps the
 * controls in step with RadioManager. The station pager is built separately in
 * initializingVariableOfPlayMusic(), which must run before anything touches sliderViewpager. The
 * favourite button follows either the selected page (selectedSubCategoryId) or the playing
 * station, and comments are fetched and posted with Volley on BRadio2.requestQueue, then shown by
 * the inner SliderCommentsAdapter.
 */
package com.brilevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.brilevan.Utils.AlertDialogs;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.VolleyRequest;
import com.brilevan.adapters.SliderViewpagerAdapter;
import com.brilevan.dataModels.CommentDataDataModel;
import com.brilevan.helpers.BlurBuilder;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.helpers.SharedReference;
import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.views.ChooseLoginTypeActivity;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.ReviewActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view id looked up below must exist in the subclass layout, because the results are used
 * without null checks. This class is the click listener for the share, post-comment, review and
 * toggle views that configureSlider() registers.
 */
public abstract class SliderFunctions extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SliderFunctions";

    public static final String MyPREFERENCES = "MyPrefs";
    public static final int LOOPS = 1000;
    /**
     * PAGES and FIRST_PAGE are static, so they are shared by every screen built on this class.
     */
    public static int PAGES;
    /**
     * Computed once, when the class is initialised, from the value PAGES has at that moment.
     * Assigning PAGES later leaves FIRST_PAGE as it was unless FIRST_PAGE is reassigned as well.
     */
    public static int FIRST_PAGE = PAGES * LOOPS / 2;

    public SlidingUpPanelLayout slidingLayout;
    public URL url;
    public AudioManager mAudioManager;
    public boolean SliderFirstTime;
    public ViewPager sliderViewpager;
    public SliderViewpagerAdapter sliderViewpagerAdapter;
    public ImageButton play_pause_btn;
    public ImageView gifImage_home;
    public CoordinatorLayout coordinatorLayout;
    public Context SliderContext;
    public ImageView play;
    public TextView PlayPauseTextview;
    public String isFbLoggedIn;
    public String fbUserEmail;
    public String fbUserId;
    public String fbUserName;
    SharedPreferences userdetails;
    public ImageView reviewChannelIv;
    //favorite button
    public ImageView fav_icon;
    TextView fav_text;
    ConstraintLayout sliderInnerRoot;
    RadioManager radioManager;
    HomeActivity homeActivity;
    IntentFilter intentFilter;
    ConstraintLayout sliderPlayerRootLayout;

    //popup selected song
    public ImageView reflectImage;
    public TextView reflectName;
    public TextView reflectCategoryName;
    /**
     * Comments
     */
    CommentDataDataModel commentDataDataModel;
    RecyclerView recyclerView;
    SliderCommentsAdapter sliderCommentsAdapter;
    ArrayList<CommentDataDataModel> sliderCommentsArrayList;

    FrameLayout popupholder;
    ImageView toggleIv;

    TextView toggletxt;

    String userComment;
    SharedReference SharedReferenceObject;
    EmojiAppCompatEditText sliderCommentET;
    ImageView postCommentBtn;

    /**
     * Set by closeSlider(): true only when that call moved an expanded or anchored panel to
     * collapsed.
     */
    boolean panelCollapsed;
    private int mCurrentAudioFocusState = 0;
    CommonFunctions commonFunctions;
    private Context context;
    private LinearLayout laBar;
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    int c = 0;
    /**
     * Both ids stay null until a page has been selected in the pager
     * (initializingVariableOfPlayMusic resets them). While they are null, changeFavColor() falls
     * back to the playing station.
     */
    String selectedCategoryId = null;
    String selectedSubCategoryId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radioManager = RadioManager.with(getApplicationContext());
        // EmojiCompat is initialised before setContentView so that the emoji widgets in the
        // layout, such as the comment field, find it ready when they are inflated.
        // setReplaceAll(true) makes it render every emoji it supports, not only those the system
        // font lacks.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config.setReplaceAll(true));
        // The layout must be in place before configureSlider(), which looks up views with
        // findViewById and calls methods on them straight away.
        setContentView(getLayoutResourse());
        configureSlider();
        homeActivity = new HomeActivity();
        intentFilter = new IntentFilter("com.journaldev.broadcastreceiver.PLAY");

        popupholder = findViewById(R.id.popup_holder);

        loadSliderGoogleAd();

        // This registration is paired with the unregisterReceiver call in onDestroy, so the
        // receiver lives exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationActionReceiver, new IntentFilter(ConstantsClass.NOTIFICATION_RECEIVER));
    }

    /*
     * Updates the player controls when the radio service reports play, pause or a station change
     * */
    private BroadcastReceiver notificationActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action arrives in the "message" extra.
            String intentMsg = intent.getStringExtra("message");

            Log.d("receiver", "Got message: " + intentMsg);
            // checkRadioStatus() runs for every message before the action-specific branch. The
            // buttons, label and song card are therefore refreshed even when the action matches
            // none of the branches.
            checkRadioStatus();
            // Play: the animated GIF is shown and the buttons get play_40 with the label "Pause".
            // These are the same images checkRadioStatus() uses while the radio is playing.
            if (intentMsg == ConstantsClass.ACTION_PLAY) {

                //setting play logo
                Glide.with(SliderFunctions.this)
                        .load(R.drawable.player)
                        .asGif()
                        .crossFade()
                        .into(gifImage_home);
                gifImage_home.setVisibility(View.VISIBLE);
                play_pause_btn.setImageResource(R.drawable.play_40);
                play_pause_btn.setImageResource(R.drawable.play_40);
                play.setImageResource(R.drawable.play_40);
                PlayPauseTextview.setText("Pause");
            } else if (intentMsg == ConstantsClass.ACTION_PAUSE) {

                // Pause: the animated GIF is hidden but left in the layout (INVISIBLE), so the
                // layout does not shift.
                gifImage_home.setVisibility(View.INVISIBLE);
                play_pause_btn.setImageResource(R.drawable.pause_40);

            } else if (intentMsg == "2BRADIO.ACTION_STATION_CHANGED") {
                // Station change: the shared start object is set to the station RadioManager now
                // holds before the adapter is told. onStationChange() and
                // HomeActivity.radioCallback can then read the new station.
                HomeActivity.onAppStartJsonObject = radioManager.getCurrentJsonObject();
                sliderViewpagerAdapter.onStationChange();
                sliderViewpagerAdapter.notifyDataSetChanged();
                if (HomeActivity.radioCallback != null) HomeActivity.radioCallback.onStationChange();
            }
        }
    };

    /**
     * Layout resource that onCreate inflates. It must contain every view this class looks up.
     */
    protected abstract int getLayoutResourse();

    private void configureSlider() {

        // Sign-in flags are read from the "User" preferences. isFbLoggedIn is "1" when the profile
        // is complete, and onResume reads it again.
        userdetails = getSharedPreferences("User", MODE_PRIVATE);
        isFbLoggedIn = userdetails.getString("isFbLoggedIn", "");
        // loadSliderReviews() runs first because it assigns recyclerView, which gets a touch
        // listener further down in this method.
        loadSliderReviews();

        context = this;
        SliderContext = this;
        SharedReferenceObject = new SharedReference(this);
 
        slidingLayout = findViewById(R.id.sliding_layout);
        laBar = findViewById(R.id.bar);
        LinearLayout bottomView = findViewById(R.id.sliderBottomView);

        // The panel has one drag view: the pager is not looked up yet, so the bar is set last.
        slidingLayout.setDragView(sliderViewpager);
        slidingLayout.setDragView(laBar);

        reflectImage = findViewById(R.id.reflect_selected_song_image);
        reflectName = findViewById(R.id.reflect_selected_song_name);
        reflectCategoryName = findViewById(R.id.reflect_selected_song_Categoryname);
        play_pause_btn = findViewById(R.id.pause_btn);
        gifImage_home = findViewById(R.id.gifImg_home);

        reviewChannelIv = findViewById(R.id.review_channel_iv);
        reviewChannelIv.setOnClickListener(this);

        sliderPlayerRootLayout = findViewById(R.id.play_music_section);

        commonFunctions = new CommonFunctions();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The collapsed bar fades as the panel opens: offset 0 gives alpha 1, offset 0.5
                // gives 0.5, and a fully expanded panel (offset 1) makes the bar transparent.
                laBar.setAlpha(1 - slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("CHECKSTATE", "onPanelStateChanged " + newState);
                // The state is read back from the layout and compared by enum name. Only EXPANDED,
                // COLLAPSED and DRAGGING have an effect; any other state leaves the views as they
                // are.
                String sliderState = slidingLayout.getPanelState().toString();
                if (sliderState.equals("EXPANDED")) {
                    laBar.setVisibility(View.INVISIBLE);
                    checkRadioStatus();
                }
                if (sliderState.equals("COLLAPSED")) {
                    showSliderViewpager();
                }
                if (sliderState.equals("DRAGGING")) {
                    try {
                        // While the panel is dragged, the pager jumps to the page of its station
                        // (the channel last played), so the expanded panel opens on it.
                        int currentStationIndex = CommonFunctions.getSubCategoryIndex(HomeActivity.onAppStartJsonObject.getString("id"));
                        Log.e(TAG, "currentStationIndex: " + currentStationIndex);
                        sliderViewpager.setCurrentItem(currentStationIndex);
                    } catch (JSONException e) {
                        // If the station has no "id", the pager stays on its current page, but the
                        // bar is still made visible below.
                        e.printStackTrace();
                    }
                    laBar.setVisibility(View.VISIBLE);

                }

            }
        });

        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the faded area collapses the panel and hides the bar in a single step.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                laBar.setVisibility(View.INVISIBLE);
            }
        });

        LinearLayout togglelayout = findViewById(R.id.toggle_linear_layout);
        togglelayout.setOnClickListener(this);

        toggleIv = findViewById(R.id.Updown_img);
        toggletxt = findViewById(R.id.UpDown_txt);

        //play logo
        LinearLayout now_playing_share_linear_layout = findViewById(R.id.now_playing_lin);
        play = findViewById(R.id.button3);
        PlayPauseTextview = findViewById(R.id.now_playing_text);

        LinearLayout sharing = findViewById(R.id.now_playing_share_linear_layout);
        sharing.setOnClickListener(this);

        //fav
        LinearLayout fav_linear = findViewById(R.id.fav_linear);

        // Touching the comment list hides the pager to give the list more room. Returning false
        // lets the list still scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSliderViewpager();
                return false;
            }
        });

        fav_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*..........favourite Stations..........*/
                if (CommonFunctions.isOnline(SliderFunctions.this)) {

                    // An empty api_key means the user is not signed in, so the favourite action
                    // opens the login choice screen instead.
                    if (BRadio2.api_key.isEmpty()) {
                        Intent naviIntent = new Intent(SliderFunctions.this, ChooseLoginTypeActivity.class);
                        startActivity(naviIntent);
                    } else {

                        Log.d(TAG, "categoryId: " + selectedCategoryId + " & subCategoryId: " + selectedSubCategoryId);

                        // request to add and remove favorite channel
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // After a 100 ms delay the current state is read from the label
                                // colour: orange (set by changeFavColor or Initialize) means
                                // favourite, so the station is removed; any other colour adds it.
                                // The request carries the selected page's ids.
                                if (ContextCompat.getColor(SliderFunctions.this, R.color.orange_color) == fav_text.getCurrentTextColor()) {
                                    new VolleyRequest(context, SliderFunctions.this).volleyRemoveFavouriteRequest(selectedCategoryId, selectedSubCategoryId);
                                } else {
                                    new VolleyRequest(context, SliderFunctions.this).volleyAddFavouriteRequest(selectedCategoryId, selectedSubCategoryId);
                                }
                            }
                        }, 100);
                    }
                } else {
                    Toast.makeText(SliderFunctions.this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
                }
            }
        });

        now_playing_share_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.isOnline(SliderFunctions.this)) {
                    // The play label toggles the radio based on its live state. The icons are then
                    // updated through the broadcast that RadioManager sends back.
                    if (radioManager.isPlaying()) {

                        radioManager.pause();
                    } else {
                        radioManager.resume();
                    }
                } else {
                    Toast.makeText(SliderFunctions.this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();

                }
            }
        });

        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "play_pause_btn clicked");
                if (CommonFunctions.isOnline(SliderFunctions.this)) {
                    if (radioManager.isPlaying()) {

                        radioManager.pause();
                    } else {
                        radioManager.resume();
                    }
                } else {
                    Toast.makeText(SliderFunctions.this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();

                }
            }
        });

        /*Post comment*/
        sliderCommentET = findViewById(R.id.sliderComment_ET);
        postCommentBtn = findViewById(R.id.post_comment_btn);
        postCommentBtn.setOnClickListener(this);

        sliderCommentET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the comment field only warns a signed-out user or one with an
                // incomplete profile. It returns false, so the field still takes focus, and it
                // hides the pager to make room for the keyboard.
                if (BRadio2.api_key.isEmpty()) {
                    new AlertDialogs(SliderFunctions.this).showSignUpAlert("Please sign-up & update your profile to review this channel.");
                } else if (!isFbLoggedIn.equalsIgnoreCase("1")) {
                    new AlertDialogs(SliderFunctions.this).showUpdateProfileAlert("Please update your profile to review this channel.");
                }

                hideSliderViewpager();

                return false;
            }
        });
    }

    /**
     * Brings the controls in line with RadioManager. When stopped, the buttons show pause_40 and
     * the label reads "Play"; when playing, they show play_40 and "Pause".
     */
    private void checkRadioStatus() {
        Log.d(TAG, "checkRadioStationStatus: " + radioManager.isPlaying());
        if (!radioManager.isPlaying()) {
            play_pause_btn.setImageResource(R.drawable.pause_40);
            play.setImageResource(R.drawable.pause_40);
            PlayPauseTextview.setText("Play");
        } else {
            play_pause_btn.setImageResource(R.drawable.play_40);
            play.setImageResource(R.drawable.play_40);
            PlayPauseTextview.setText("Pause");
        }

        // With a current station, its category, name and image fill the selected-song card. The
        // same image is also fetched again to blur it for the pager background. A missing key
        // stops the update at that point.
        if (radioManager.getCurrentJsonObject() != null) {
            try {
                JSONObject jsonObject = radioManager.getCurrentJsonObject();

                String categoryName = jsonObject.getString("categoryName");
                String SubCategory_Name = jsonObject.getString("name");

                reflectCategoryName.setText(categoryName);
                reflectName.setText(SubCategory_Name);
                Glide.with(context)
                        .load(jsonObject.getString("image"))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(reflectImage);

                // Each call starts a new background download, so repeated status checks each fetch
                // the image again.
                new DownloadImageTask().execute(jsonObject.getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //intialize the radio stations
    public void initializingVariableOfPlayMusic() {

        // sliderViewpager, sliderViewpagerAdapter and fav_text are assigned only through this
        // method. The DRAGGING handler, hideSliderViewpager(), showSliderViewpager(), the toggle
        // and DownloadImageTask all need it to have run first.
        sliderInnerRoot = findViewById(R.id.slider_inner_root);
        sliderViewpager = findViewById(R.id.sliderViewpager);
        sliderViewpagerAdapter = new SliderViewpagerAdapter(this, getSupportFragmentManager());

        sliderViewpager.setAdapter(sliderViewpagerAdapter);
        sliderViewpager.setPageTransformer(true, sliderViewpagerAdapter);
        // The pager starts at FIRST_PAGE, which is derived from PAGES and LOOPS.
        sliderViewpager.setCurrentItem(FIRST_PAGE);

        // Three pages on each side are kept alive, so neighbouring pages that peek in beside the
        // current one don't have to be rebuilt while swiping.
        sliderViewpager.setOffscreenPageLimit(3);
        sliderViewpager.setClipToPadding(false);
        sliderViewpager.setPadding(40, 0, 40, 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 4;
        // A negative margin pulls the pages together so the neighbours overlap the current one. On
        // a 1080-pixel-wide screen, width is 270 and the margin is -540, half the screen, on top
        // of the 40-pixel side padding.
        sliderViewpager.setPageMargin(-(width * 2));
        // A new pager has no page selected yet, so the favourite is the playing channel's.
        selectedCategoryId = null;
        selectedSubCategoryId = null;
        Initialize();

        sliderViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int index) {

                Log.d(TAG, "onPageSelected: " + index + " &color is: " + fav_text.getCurrentTextColor());

                // Ids are read 400 ms after the page settles. The category is the pager's own,
                // and the sub-category comes from the selected page index within that category.
                // The favourite colours are refreshed only after both are set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            selectedCategoryId = sliderViewpagerAdapter.category.getString("id");
                            selectedSubCategoryId = CommonFunctions.getSubCategoryIdByIndex(selectedCategoryId, index);
                            Log.d(TAG, "categoryId: " + selectedCategoryId + " & subCategoryId: " + selectedSubCategoryId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        changeFavColor();
                    }
                }, 400);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    //favorite
    public void Initialize() {
        // Colours the favourite button for the station RadioManager is playing. With no current
        // station, or a station that has no "id", the button keeps or gets the default colour.
        fav_icon = findViewById(R.id.fav_icon);
        fav_text = findViewById(R.id.fav_text);

        if (radioManager.getCurrentJsonObject() != null) {
            try {
                Log.e(TAG, "isInFavorite: " + commonFunctions.isInFavourite(radioManager.getCurrentJsonObject().getString("id")));
                // A station counts as a favourite when CommonFunctions finds its "id".
                if (commonFunctions.isInFavourite(radioManager.getCurrentJsonObject().getString("id"))) {
                    fav_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.orange_color), PorterDuff.Mode.MULTIPLY);
                    fav_text.setTextColor(getResources().getColor(R.color.orange_color));

                } else {
                    fav_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.image_default_color), PorterDuff.Mode.MULTIPLY);
                    fav_text.setTextColor(getResources().getColor(R.color.image_default_color));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fav_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.image_default_color), PorterDuff.Mode.MULTIPLY);
            fav_text.setTextColor(getResources().getColor(R.color.image_default_color));
        }
    }

    /**
     * Colours the favourite button for selectedSubCategoryId, the station of the selected page,
     * which may differ from the one playing. Before any page is selected, the button is the playing station's.
     */
    public void changeFavColor() {
        if (selectedSubCategoryId == null) {
            Initialize();
            return;
        }
        if (commonFunctions.isInFavourite(selectedSubCategoryId)) {
            fav_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.orange_color), PorterDuff.Mode.MULTIPLY);
            fav_text.setTextColor(getResources().getColor(R.color.orange_color));
        } else {
            fav_icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.image_default_color), PorterDuff.Mode.MULTIPLY);
            fav_text.setTextColor(getResources().getColor(R.color.image_default_color));
        }
    }

    /**
     * set playing bottom logo for pause and play
     */
    public void setPlayLogo1(final JSONObject jsonObject) {
        // Starts or toggles the given station. While offline, only a toast is shown and nothing
        // else changes.
        if (CommonFunctions.isOnline(SliderFunctions.this)) {
            HomeActivity.onAppStartJsonObject = jsonObject;
            try {
                // The stream address is the station's "2gurl" value. If that key is missing,
                // playOrPause is skipped, but the favourite colours and the toggle below still
                // run.
                radioManager.playOrPause(jsonObject.getString("2gurl"), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Initialize();


            // After playOrPause, this reads the live state and flips it: a playing radio is
            // paused, a stopped one resumed. The button image is set here, before any broadcast
            // arrives.
            if (radioManager.isPlaying()) {

                play_pause_btn.setImageResource(R.drawable.pause_40);

                radioManager.pause();
            } else {
                play_pause_btn.setImageResource(R.drawable.play_40);
                radioManager.resume();
            }
        } else {
            Toast.makeText(SliderFunctions.this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The adapter is attached with an empty list, so getItemCount() returns 0 until
     * getGeneralComments() replaces the list.
     */
    public void loadSliderReviews() {
        recyclerView = findViewById(R.id.sliderRecyclerView);
        sliderCommentsAdapter = new SliderCommentsAdapter();
        sliderCommentsArrayList = new ArrayList<CommentDataDataModel>();
        recyclerView.setAdapter(sliderCommentsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        sliderCommentsAdapter.notifyDataSetChanged();
        getGeneralComments();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A Facebook sign-in on the profile screen counts when the panel's screen comes back.
        isFbLoggedIn = userdetails.getString("isFbLoggedIn", "");
    }

    public void closeSlider() {

        // panelCollapsed records whether this call actually collapsed an open panel (expanded or
        // anchored). It is false when the panel was already closed or not yet set up.
        if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            panelCollapsed = true;
        } else {

            panelCollapsed = false;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy() keeps station broadcasts from reaching the views
        // of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationActionReceiver);
        super.onDestroy();
    }

    public void hideSliderViewpager() {
        // GONE removes the pager from the layout so the comments and keyboard get its space. The
        // toggle then shows the down arrow.
        sliderViewpager.setVisibility(View.GONE);
        toggleIv.setImageResource(R.drawable.arrow_down);
        toggletxt.setText(R.string.down);
    }

    public void showSliderViewpager() {
        // Runs whenever the panel settles collapsed, so the next time it is opened the pager is
        // showing.
        sliderViewpager.setVisibility(View.VISIBLE);
        toggleIv.setImageResource(R.drawable.arrow_up);
        toggletxt.setText(R.string.up);
    }


    /**
     * Posts userComment as a general comment. On code 1 it confirms with a toast and reloads the
     * list; other codes change nothing on screen, and an error gives the text back to the field.
     */
    public void sendGeneralComments() {

        // Posted with the apiKey; the server identifies the author from that key.
        final String url = ConstantsClass.base_url + ConstantsClass.add_general_comment;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 1 counts as success. A reply that is not JSON or has no "code" is
                    // only printed.
                    if (code == 1) {
                        Toast.makeText(SliderFunctions.this, "Comment published", Toast.LENGTH_SHORT).show();
                        getGeneralComments();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The field was cleared when the comment was sent: it gets the text back.
                        sliderCommentET.setText(StringEscapeUtils.unescapeJava(userComment));
                        Toast.makeText(SliderFunctions.this, "Server error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // ratings is sent as "0". In the list, a row whose rating parses to 0 shows no
                // rating bar.
                map.put("ratings", "0");
                map.put("comment", SliderFunctions.this.userComment);
                map.put("apiKey", BRadio2.api_key);
                return map;
            }
        };
        // Volley delivers both listeners on the main thread, so they can update views directly.
        BRadio2.requestQueue.add(request);

    }

    public void getGeneralComments() {

        Log.e(TAG, "getGeneralComments: Called");
        // Fetches the general comment list. The call has no body parameters.
        final String url = ConstantsClass.base_url + ConstantsClass.view_general_comment;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The adapter reads sliderCommentsArrayList directly in getItemCount() and
                    // onBindViewHolder(), so the new list is built apart and takes the field's
                    // place only when code is 1, right before notifyDataSetChanged().
                    ArrayList<CommentDataDataModel> comments = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONArray commentsArray = jsonObject.getJSONArray("commentsArr");
                        // Every entry must have name, text, time, image and rating. If one is
                        // missing, the loop stops with a JSONException before the field is
                        // replaced, so the old list stays on screen.
                        for (int i = 0; i < commentsArray.length(); i++) {
                            JSONObject object = commentsArray.getJSONObject(i);
                            String Name = object.getString("name");
                            String comment = object.getString("text");
                            String date = object.getString("time");
                            String image = object.getString("image");
                            String rating = object.getString("rating");

                            CommentDataDataModel dataModel = new CommentDataDataModel(Name, date, comment, image, rating);
                            comments.add(dataModel);
                        }
                        sliderCommentsArrayList = comments;
                        sliderCommentsAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, and the current list stays as it is.
                        Log.e(TAG, "onErrorResponse: GET-REVIEW" + error.toString());
                    }
                }
        );
        BRadio2.requestQueue.add(request);
    }

    private void loadSliderGoogleAd() {
        // MobileAds is initialised with the app id string before the first ad request is made.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        AdView adView = findViewById(R.id.slider_inner_google_adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now_playing_share_linear_layout:
                // Opens the system chooser with a plain-text share. The subject and body are fixed
                // strings.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "Bhakti World App";
                String shareSub = "I have experienced Bhakti with Bhakti World App. Sharing it with you please download Bhakti World App and listen to divine music filling your life with peace and prosperity \nhttps://app.example/download";
                intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                intent.putExtra(Intent.EXTRA_TEXT, shareSub);
                startActivity(Intent.createChooser(intent, "Share via"));

                break;
            case R.id.post_comment_btn:

                // The text is escaped as a Java string (newlines become \n, quotes are escaped)
                // before it is sent. The error handler reverses this with unescapeJava to restore
                // the field.
                userComment = StringEscapeUtils.escapeJava(sliderCommentET.getText().toString());
                if (BRadio2.api_key.isEmpty()) {
                    new AlertDialogs(SliderFunctions.this).showSignUpAlert("Please sign-up & update your profile to review this channel.");
                } else {
                    if (isFbLoggedIn.equalsIgnoreCase("1")) {
                        // The length is checked after escaping. Empty input is still empty, while
                        // input with only spaces passes the check.
                        if (userComment.length() != 0) {
                            try {
                                InputMethodManager inputMethodManager = (InputMethodManager)
                                        SliderFunctions.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // If no view has focus, getCurrentFocus() is null and the
                                // resulting exception is swallowed, so posting goes ahead anyway.
                                inputMethodManager.hideSoftInputFromWindow(
                                        SliderFunctions.this.getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                            }

                            sendGeneralComments();
                            // The field is cleared as soon as the request is queued, because the
                            // reply arrives later. On a Volley error, sendGeneralComments() puts
                            // the text back.
                            sliderCommentET.setText("");

                        } else {
                            // Blank input shows an error on the field and sends no request.
                            sliderCommentET.setError("Field cannot be left blank.");
                        }

                    } else {
                        new AlertDialogs(SliderFunctions.this).showUpdateProfileAlert("Please update your profile to review this channel.");

                    }

                }
                break;

            case R.id.review_channel_iv:
                // Same checks as posting a comment: sign-up first, then a completed profile,
                // before ReviewActivity opens.
                if (BRadio2.api_key.isEmpty()) {
                    new AlertDialogs(SliderFunctions.this).showSignUpAlert("Please sign-up & update your profile to review this channel.");
                } else {
                    if (isFbLoggedIn.equalsIgnoreCase("1")) {
                        startActivity(new Intent(SliderFunctions.this, ReviewActivity.class));
                    } else {
                        new AlertDialogs(SliderFunctions.this).showUpdateProfileAlert("Please update your profile to review this channel.");

                    }

                }
                break;

            case R.id.toggle_linear_layout:
                Log.e(TAG, "onClick: toggle_linear_layout::: CALLED");
                // The current direction is taken from the label text. Any text other than "Up"
                // shows the pager.
                if (toggletxt.getText().equals("Up")) {
                    sliderViewpager.setVisibility(View.GONE);
                    toggleIv.setImageResource(R.drawable.arrow_down);
                    toggletxt.setText(R.string.down);
                } else {
                    sliderViewpager.setVisibility(View.VISIBLE);
                    toggleIv.setImageResource(R.drawable.arrow_up);
                    toggletxt.setText(R.string.up);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Displays sliderCommentsArrayList from the enclosing activity. Replacing that list must be
     * followed by notifyDataSetChanged(), as getGeneralComments() does.
     */
    public class SliderCommentsAdapter extends RecyclerView.Adapter<SliderCommentsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_data_row, parent, false);
            return new ViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            try {
                // The row model is kept in the outer field commentDataDataModel, which every bind
                // overwrites. It holds whichever comment was bound last.
                commentDataDataModel = sliderCommentsArrayList.get(position);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            holder.nameText.setText(commentDataDataModel.getName());
            holder.dateText.setText(commentDataDataModel.getDate());
            holder.receivesText.setText(commentDataDataModel.getComment());
            // The rating must be numeric text. A value of 0 hides the bar, and any other value is
            // drawn, including fractions such as 3.5.
            float rvalue = Float.parseFloat(commentDataDataModel.getRating());
            if(rvalue==0){
                holder.userRatingBar.setVisibility(View.GONE);
            }else {
                // A recycled row may have had its bar hidden for a comment without a rating.
                holder.userRatingBar.setVisibility(View.VISIBLE);
                holder.userRatingBar.setRating(rvalue);
            }
            // The avatar is scaled to fit the view, cropped, and given 20-pixel rounded corners on
            // all sides. A placeholder shows while it loads.
            Picasso.get().load(commentDataDataModel.getImage()).placeholder(R.drawable.ic_profile).fit().centerCrop()
                    .transform(new RoundedCornersTransformation(20, 0,
                            RoundedCornersTransformation.CornerType.ALL)).into(holder.userImageView);
        }


        @Override
        public int getItemCount() {
            // This reads the outer list every time it is called, so it reflects the latest
            // replacement.
            return sliderCommentsArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView userImageView;
            TextView nameText, dateText;
            EmojiAppCompatTextView receivesText;
            RatingBar userRatingBar;

            /**
             * The row views are looked up once here so that binding does not search the layout
             * again.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                userImageView = itemView.findViewById(R.id.userProfileImage);
                nameText = itemView.findViewById(R.id.userNameText);
                dateText = itemView.findViewById(R.id.dateText);
                receivesText = itemView.findViewById(R.id.reviewTextView);
                userRatingBar = itemView.findViewById(R.id.userRatingBar);
            }
        }
    }

    // Downloads the station image and sets a blurred copy as the viewpager background
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is used. checkRadioStatus() passes the station's "image"
            // URL.
            String url = strings[0];
            Bitmap bm = null;
            try {

                try (InputStream in = new java.net.URL(url).openStream()) {

                    // decodeStream returns null for data it cannot decode. The stream is closed by
                    // try-with-resources either way.
                    bm = BitmapFactory.decodeStream(in);
                }

            } catch (Exception e) {
                // Network or URL failures are logged, and null is returned, so no background is
                // set.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. Only a decoded image replaces the pager background, so a
            // failed download keeps the previous one.
            if (result != null) {
                Bitmap blurredBitmap = BlurBuilder.blur(SliderFunctions.this, result);
                BitmapDrawable backgroundBitmap = new BitmapDrawable(getResources(), blurredBitmap);
                sliderViewpager.setBackgroundDrawable(backgroundBitmap);
            }
        }
    }
}
