/*
 * Plays a video from the intent extras with ExoPlayer, shows its title and description, and lists
 * and posts comments through ReviewRequest. The player is built in onResume through startPlayer
 * and released in onPause. onPause stores the window index and position, which are also kept in
 * the saved instance state, so the next start seeks back to them. Fullscreen moves the single
 * PlayerView between the main_media_frame layout and a fullscreen Dialog, either from the
 * controller's button or on an orientation change. The static exoPlayerReviewRv fills the comment
 * list using the static context and RecyclerView set in onCreate.
 */
package com.brilevan.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.AlertDialogs;
import com.brilevan.Utils.ReviewRequest;
import com.brilevan.adapters.YoutubeVideoReviewAdapter;
import com.brilevan.dataModels.CommentDataDataModel;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class ExoPlayerActivity extends AppCompatActivity {
    private static final String TAG = "ExoPlayerActivity";
    /**
     * Bundle keys for the state saved in onSaveInstanceState and read back in onCreate.
     */
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    private PlayerView mExoPlayerView;
    private MediaSource mVideoSource;
    /**
     * Fields start at 0, not C.INDEX_UNSET (-1), so even a first start seeks to window 0 at
     * position 0 before playing.
     */
    private int mResumeWindow;
    private long mResumePosition;
    private ImageView mFullScreenIcon;
    private Dialog mFullScreenDialog;
    private boolean mExoPlayerFullscreen = false;
    private SimpleExoPlayer player;
    /**
     * Static so that the static exoPlayerReviewRv can build its adapter; it is set to the newest
     * instance in each onCreate.
     */
    private static Context context;
    protected String userAgent;
    public ProgressBar progressBar;

    private String videoURL;
    private String nowPlayingChannelId;
    private String type;

    static RecyclerView normalVideoCommentRv;
    SharedPreferences userdetails;

    SharedPreferences.Editor editor;
    ArrayList<CommentDataDataModel> youtubeVideoCommentArrayList;
    static YoutubeVideoReviewAdapter youtubeVideoReviewAdapter;
    ArrayList<CommentDataDataModel> videoCommentArrayList;
    ImageView videoPostCommentBtn;
    EmojiAppCompatEditText writeCommentEt;
    String userReview;

    ConstraintLayout toolbar;
    ReviewRequest reviewRequest;

    TextView toolbarTitleTv;
    private String userComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        context = ExoPlayerActivity.this;
        userAgent = Util.getUserAgent(this, "MyApplication");

        progressBar = findViewById(R.id.progress_bar);
        // Pans the window when the keyboard opens for the comment field, instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // After the activity is recreated, this restores the playback point and fullscreen flag,
        // which startPlayer and initExoPlayer then apply.
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
        }

        Bundle bundle = getIntent().getExtras();
        // The extras must be present; type must be non-null because startPlayer calls
        // equalsIgnoreCase on it.
        videoURL = bundle.getString("videoURL");
        String videoTitle = bundle.getString("videoTitle");
        String videoDescription = bundle.getString("videoDescription");
        nowPlayingChannelId = bundle.getString("videoId");
        type = bundle.getString("type");
        Log.e(TAG, "onCreate:videoURL::::" + videoURL);

        toolbar = findViewById(R.id.youtube_toolbar_root);
        toolbarTitleTv = findViewById(R.id.toolbar_title_tv);
        TextView videoTitleTv = findViewById(R.id.video_title);
        TextView videoDescriptionTv = findViewById(R.id.video_description);

        toolbarTitleTv.setText(videoTitle);
        videoTitleTv.setText(videoTitle);
        videoDescriptionTv.setText(videoDescription);

        // Loads the existing comments for this type and video id, and later posts new ones from
        // postComment.
        reviewRequest = new ReviewRequest(this, this, type, nowPlayingChannelId);
        reviewRequest.getReview();

        normalVideoCommentRv = findViewById(R.id.exo_comment_rv);
        writeCommentEt = findViewById(R.id.normal_video_comment_et);
        videoPostCommentBtn = findViewById(R.id.normal_video_rate_btn);
        videoPostCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    /**
     * Static entry point for filling the comment list; it makes a new adapter on each call and
     * only works after onCreate has set context and normalVideoCommentRv.
     */
    public static void exoPlayerReviewRv(ArrayList<CommentDataDataModel> videoCommentArrayList) {
        Log.e(TAG, "exoPlayerReviewRv: called");
        youtubeVideoReviewAdapter = new YoutubeVideoReviewAdapter(context, videoCommentArrayList);
        normalVideoCommentRv.setAdapter(youtubeVideoReviewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        normalVideoCommentRv.setLayoutManager(layoutManager);
        // Turns off nested scrolling so the list scrolls with its enclosing container instead of
        // on its own.
        ViewCompat.setNestedScrollingEnabled(normalVideoCommentRv, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the values captured at the last onPause, not the live player position.
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        super.onSaveInstanceState(outState);
    }

    private void initFullscreenDialog() {
        // Uses a fullscreen theme; pressing back while fullscreen first moves the player back into
        // the page and then lets the dialog close.
        mFullScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    private void openFullscreenDialog() {
        // A View can have only one parent, so the player is detached from the page before it is
        // added to the dialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
        mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }

    private void closeFullscreenDialog() {
        // Returns to portrait and puts the PlayerView back into main_media_frame; it assumes the
        // view currently sits in the dialog.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);

        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(mExoPlayerView);
        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
    }

    private void initFullscreenButton() {
        // The controller layout must contain exo_fullscreen_icon and exo_fullscreen_button, or the
        // lookups below return null.
        PlayerControlView controlView = mExoPlayerView.findViewById(R.id.exo_controller);
        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        FrameLayout mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by mExoPlayerFullscreen, which the open and close methods keep in sync
                // with where the view sits.
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();
            }
        });
    }

    private void initExoPlayer() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        RenderersFactory renderersFactory = new DefaultRenderersFactory(this);

        // Adaptive track selection with the bandwidth meter lets the player switch stream quality
        // as the measured bandwidth changes.
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        mExoPlayerView.setPlayer(player);
        // Example: after a pause at window 0, 42000 ms, the new player seeks to (0, 42000) before
        // prepare.
        boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
        if (haveResumePosition)
            mExoPlayerView.getPlayer().seekTo(mResumeWindow, mResumePosition);
        // mVideoSource must have been built by startPlayer; playback starts as soon as it is
        // ready.
        player.prepare(mVideoSource);
        player.setPlayWhenReady(true);
        // The listener only drives the progress bar from playback state changes.
        player.addListener(new PlayerEventListener());


    }

    private void startPlayer() {
        // A null view means a first start or a start after onPause, so the view, dialog, button
        // and media source are all rebuilt.
        if (mExoPlayerView == null) {
            Uri videoUri = Uri.parse(videoURL);
            mExoPlayerView = findViewById(R.id.exoplayer);
            // Paused in fullscreen, the view is still in the dialog.
            if (mExoPlayerView == null)
                mExoPlayerView = mFullScreenDialog.findViewById(R.id.exoplayer);

            // A new Dialog is created on every rebuild, replacing the previous one.
            initFullscreenDialog();
            initFullscreenButton();


            String userAgent = Util.getUserAgent(this, getApplicationContext().getApplicationInfo().packageName);
            // The final true lets HTTP redirects cross between http and https; the connect and
            // read timeouts are the library defaults.
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, null, httpDataSourceFactory);
            // "liveStream", in any case, is played as HLS, and every other type as a single
            // progressive file.
            if (type.equalsIgnoreCase("liveStream")) {

                mVideoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            } else {
                mVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            }

        }

        initExoPlayer();
        // Restores fullscreen after a pause or recreation, because mExoPlayerFullscreen survives
        // both while the dialog does not.
        if (mExoPlayerFullscreen) {
            ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
            mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
            mFullScreenDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only builds a player when none exists, so a resume without a prior pause does not create
        // a second one.
        if (player == null)
            startPlayer();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: called");
        super.onPause();
        if (mExoPlayerView != null && player != null) {
            mResumeWindow = mExoPlayerView.getPlayer().getCurrentWindowIndex();
            // Clamped at 0 so a negative content position is never stored as the resume point.
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            // Clearing both makes the next startPlayer rebuild the view references and media
            // source from scratch.
            mVideoSource = null;

            mExoPlayerView = null;
            releasePlayer();
        }
        // Dismisses the dialog, but the fullscreen flag is left set so startPlayer can show the
        // dialog again.
        if (mFullScreenDialog != null)
            mFullScreenDialog.dismiss();
    }

    public void releasePlayer() {
        // Repeat calls do nothing once player is null; onPause, onBackPressed and onDestroy all
        // call this.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            Log.e(TAG, "onPause: player released");

        }
    }

    /**
     * Landscape moves the player into the dialog and shows it, fullscreen as the button makes it.
     * Portrait moves it back through closeFullscreenDialog.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // This path shows the dialog without setting a requested orientation, unlike
        // openFullscreenDialog, and needs mExoPlayerView to be non-null.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ViewGroup) mExoPlayerView.getParent()).removeView(mExoPlayerView);
            mFullScreenDialog.addContentView(mExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
            mExoPlayerFullscreen = true;
            mFullScreenDialog.show();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeFullscreenDialog();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player and finishes the activity after the default back handling.
        releasePlayer();
        finish();

    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        releasePlayer();
        super.onDestroy();
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.e("EXO", "playbackState" + playWhenReady);
            // The progress bar is visible only while buffering; ready, ended and idle all hide it.
            if (playbackState == Player.STATE_ENDED) {
                Log.e("EXO", "Ended .....");
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
                Log.e("EXO", "Buffering .....");
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void postComment() {
        // escapeJava turns quotes, backslashes, newlines and non-ASCII characters such as emoji
        // into escape sequences, e.g. a quote becomes \" and a newline the two characters \n. The
        // blank check below runs on this untrimmed escaped text.
        userReview = StringEscapeUtils.escapeJava(writeCommentEt.getText().toString());
        userdetails = getSharedPreferences("User", MODE_PRIVATE);
        String isFbLoggedIn = userdetails.getString("isFbLoggedIn", "");
        // An empty api_key means no sign-up yet; after that, a stored isFbLoggedIn of "1" is
        // required before a comment can be sent.
        if (BRadio2.api_key.isEmpty()) {
            new AlertDialogs(this).showSignUpAlert("Please sign-up & update your profile to review this channel.");
        } else {
            if (isFbLoggedIn.equalsIgnoreCase("1")) {
                if (userReview.length() != 0) {
                    try {
                        // Hiding the keyboard can throw when nothing has focus; the exception is
                        // swallowed so the comment is still sent.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    reviewRequest.sendReview("0", userReview);
                    // The input is cleared as soon as the request is issued, without waiting for
                    // its result in this method.
                    writeCommentEt.setText("");
                } else {
                    writeCommentEt.setError("Field cannot be left blank.");
                }
            } else {
                new AlertDialogs(this).showUpdateProfileAlert("Please update your profile to review this channel.");
            }
        }
    }
}
