/*
 * Plays a video or live stream by loading its URL into a WebView and keeps a playlist and a
 * comment list beside it. The "type" extra chooses the data source: videos come in as a JSON
 * string in the intent, while live streams are fetched from the server. Comments are loaded
 * through ReviewRequest, which hands its results back to the static youTubeReviewRv, so the static
 * context and youtubeCommentRv must be set before that callback arrives. A tap on a playlist row
 * calls changeVideoFromPlaylist. That method loads the new URL, takes the row's id from whichever
 * list matches the type, and replaces reviewRequest. Because of this, the comments that are shown
 * and any comment that is posted follow the video currently playing.
 */
package com.brilevan.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevan.BRadio2;
import com.brilevan.R;
import com.brilevan.Utils.AlertDialogs;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.ReviewRequest;
import com.brilevan.adapters.YTLiveStreamPlaylistAdapter;
import com.brilevan.adapters.YTVideosPlaylistAdapter;
import com.brilevan.adapters.YoutubeVideoReviewAdapter;
import com.brilevan.dataModels.CommentDataDataModel;
import com.brilevan.dataModels.LiveStreamVideoDataModel;
import com.brilevan.dataModels.VideosDataModel;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a YouTube video or live stream in a WebView, with its playlist and comments. A youtube
 * row of the playlist switches the video in place; any other row opens ExoPlayerActivity.
 */
public class YouTubePlayerActivity extends AppCompatActivity implements YTVideosPlaylistAdapter.PlayerInterface, YTLiveStreamPlaylistAdapter.PlayerInterface {
    private static final String TAG = "YouTubePlayerActivity";

    /**
     * Static so the static youTubeReviewRv can reach them, as in ExoPlayerActivity. They hold the
     * most recently created instance.
     */
    private static Context context;
    /**
     * Assigned in every onCreate, so a newer instance of this screen takes it over from an older
     * one.
     */
    static RecyclerView youtubeCommentRv;

    WebView webView;
    TextView videoTitleTv;
    TextView videoDescriptionTv;
    RecyclerView playlistRv;
    EditText commentEt;
    Button commentBtn;

    /**
     * Only the value "liveStream", in any letter case, selects the live playlist. Any other value,
     * including null, takes the video path.
     */
    String type;
    String videoId;
    /**
     * Only one of the two lists is filled, the one that matches type, and changeVideoFromPlaylist
     * indexes it by the row position.
     */
    ArrayList<VideosDataModel> videosList = new ArrayList<>();
    ArrayList<LiveStreamVideoDataModel> liveStreamsList = new ArrayList<>();
    YTLiveStreamPlaylistAdapter liveStreamPlaylistAdapter;
    /**
     * Replaced each time the video changes, so postComment always sends to the current videoId.
     */
    ReviewRequest reviewRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        // Must be set before getReview is called below, because youTubeReviewRv builds its adapter
        // with this context.
        context = YouTubePlayerActivity.this;

        Bundle bundle = getIntent().getExtras();
        String videoURL = bundle.getString("videoURL");
        String videoTitle = bundle.getString("videoTitle");
        String videoDescription = bundle.getString("videoDescription");
        videoId = bundle.getString("videoId");
        type = bundle.getString("type");
        // Falls back to 0 when the extra is absent, so the playlist then stays at its first row.
        int selectedVideoPosition = bundle.getInt("selectedVideoPosition", 0);
        String videoPlaylist = bundle.getString("videoPlaylist");

        webView = findViewById(R.id.youtube_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        videoTitleTv = findViewById(R.id.video_title);
        videoDescriptionTv = findViewById(R.id.video_description);
        playlistRv = findViewById(R.id.youtube_playlist_rv);
        youtubeCommentRv = findViewById(R.id.youtube_comment_rv);
        commentEt = findViewById(R.id.youtube_comment_et);
        commentBtn = findViewById(R.id.youtube_comment_btn);

        playVideo(videoURL, videoTitle, videoDescription);

        playlistRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Turns off the list's own nested scrolling so that it moves with its parent instead of
        // scrolling by itself.
        ViewCompat.setNestedScrollingEnabled(playlistRv, false);
        if ("liveStream".equalsIgnoreCase(type)) {
            // The adapter starts with the empty list; getLiveStreams fills that same list and then
            // notifies the adapter.
            liveStreamPlaylistAdapter = new YTLiveStreamPlaylistAdapter(liveStreamsList, this);
            liveStreamPlaylistAdapter.setPlayerInterface(this);
            playlistRv.setAdapter(liveStreamPlaylistAdapter);
            getLiveStreams();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(videoPlaylist);
                // Every element must have all eight keys. A missing key throws and ends the loop,
                // and the rows added before it are kept: if the third item lacks "category", the
                // list shows two rows.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject video = jsonArray.getJSONObject(i);
                    videosList.add(new VideosDataModel(video.getString("_id"), video.getString("name"), video.getString("streamURL"),
                            video.getString("description"), video.getString("category"), video.getString("streamImage"),
                            video.getString("linkType"), video.getString("type"), false, jsonArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            YTVideosPlaylistAdapter videosPlaylistAdapter = new YTVideosPlaylistAdapter(videosList, this);
            videosPlaylistAdapter.setPlayerInterface(this);
            playlistRv.setAdapter(videosPlaylistAdapter);
            // Brings the row of the video that opened this screen into view.
            playlistRv.scrollToPosition(selectedVideoPosition);
        }

        // Fetches the comments for the starting video; the results arrive through youTubeReviewRv.
        reviewRequest = new ReviewRequest(this, this, type, videoId);
        reviewRequest.getReview();

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    /**
     * Loads the video's page, the stream URL it was given.
     */
    private void playVideo(String videoURL, String videoTitle, String videoDescription) {
        // Logs each URL that is loaded, at error level so it shows up in the log.
        Log.e(TAG, "playVideo: " + videoURL);
        webView.loadUrl(videoURL);
        videoTitleTv.setText(videoTitle);
        videoDescriptionTv.setText(videoDescription);
    }

    /**
     * Called by the playlist adapters for a youtube row. The row's own id, for the comments, is
     * taken from the list by position.
     */
    @Override
    public void changeVideoFromPlaylist(String videoStreamUrl, String videoTitle, String videoDescription, int position) {
        playVideo(videoStreamUrl, videoTitle, videoDescription);
        if ("liveStream".equalsIgnoreCase(type)) {
            // Position is a row index into the list of the current type, and that row's id becomes
            // the target for comments.
            this.videoId = liveStreamsList.get(position).get_id();
        } else {
            this.videoId = videosList.get(position).get_id();
        }
        // A fresh ReviewRequest is built for the new id, because the old one stays bound to the
        // previous video.
        reviewRequest = new ReviewRequest(this, this, type, this.videoId);
        reviewRequest.getReview();
    }

    /**
     * Live streams come without a playlist extra, so the list is loaded from the server.
     */
    private void getLiveStreams() {
        String URL = ConstantsClass.base_url + ConstantsClass.live_streams;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object holding a "liveStreams" array; any other
                            // shape throws and is only printed.
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("liveStreams");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject stream = jsonArray.getJSONObject(i);
                                liveStreamsList.add(new LiveStreamVideoDataModel(stream.getString("_id"), stream.getString("name"),
                                        stream.getString("streamURL"), stream.getString("description"), stream.getString("streamImage"),
                                        stream.getString("linkType"), stream.getString("type")));
                            }
                            // The adapter is told about the new rows only after the whole array
                            // has been read.
                            liveStreamPlaylistAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged, and the live playlist stays empty.
                        Log.e(TAG, "getLiveStreams: " + error);
                    }
                });
        BRadio2.requestQueue.add(stringRequest);
    }

    /**
     * Called by ReviewRequest.getReview when the screen it was given is a YouTubePlayerActivity.
     * It fills the comment list of the last created activity.
     */
    public static void youTubeReviewRv(ArrayList<CommentDataDataModel> videoCommentArrayList) {
        Log.e(TAG, "youTubeReviewRv: called");
        // A new adapter is set on every call, so the latest results replace the earlier comment
        // list completely.
        youtubeCommentRv.setAdapter(new YoutubeVideoReviewAdapter(context, videoCommentArrayList));
        youtubeCommentRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(youtubeCommentRv, false);
    }

    private void postComment() {
        String comment = commentEt.getText().toString().trim();
        // An empty api key means the user is not signed in. This is checked first, so a signed-out
        // user gets the sign-up alert even when the comment box is empty.
        if (BRadio2.api_key.isEmpty()) {
            new AlertDialogs(this).showSignUpAlert("Please sign-up & update your profile to review this channel.");
        } else if (comment.length() == 0) {
            commentEt.setError("Field cannot be left blank.");
        } else {
            // escapeJava turns quotes, backslashes, line breaks and non-ASCII characters into Java
            // escape sequences, so a typed line break is sent as a backslash followed by n. The
            // "0" is passed through as it is.
            reviewRequest.sendReview("0", StringEscapeUtils.escapeJava(comment));
            // The box is cleared as soon as the comment is queued, not after the server answers.
            commentEt.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that its page, and any playback in
        // it, is torn down together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
