package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brilevan.Utils.ConstantsClass;
import com.brilevan.adapters.YoutubeVideoReviewAdapter;
import com.brilevan.dataModels.CommentDataDataModel;
import com.brilevan.Utils.Prefs;
import com.brilevan.views.ExoPlayerActivity;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.YouTubePlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The video gallery and live TV in home, and the two video players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Signed in, as VerifyOTPActivity and the profile's Facebook login leave it.
        new Prefs(RuntimeEnvironment.getApplication()).setUserApiKey("demo-api-key-1");
        // commit() writes at once rather than in the background, so the flag is already in the
        // "User" preferences when Host.start launches the home screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("isFbLoggedIn", "1").commit();
    }

    @Test
    public void galleryShowsCategoryPlaylistAndVideosAndOpensAVideo() {
        HomeActivity home = Host.start();
        // Drawer item 2 leads to the video gallery; the live test uses item 3 for the live
        // streams.
        Host.drawer(home, 2);
        // The videos shown first; the category and playlist lists are read only after this wait,
        // so their rows are bound by then.
        waitTitles(home, R.id.video_content_rv, R.id.video_title_tv, "Gita Chapter 1|Gita Chapter 2|Upanishad Talk");
        // Choosing category 1 replaces the videos with that category's, as the next wait shows.
        row(home, R.id.video_category_rv, 1).findViewById(R.id.video_main_category_row_cover).performClick();
        waitTitles(home, R.id.video_content_rv, R.id.video_title_tv, "Evening Kirtan|Hare Krishna Kirtan");
        TextView first = row(home, R.id.video_category_rv, 0).findViewById(R.id.video_main_category_row_title);
        TextView second = row(home, R.id.video_category_rv, 1).findViewById(R.id.video_main_category_row_title);
        // After the click, row 1 is orange and row 0 white: only the selected category keeps the
        // highlight colour.
        assertEquals(home.getResources().getColor(R.color.white), first.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.orange_color), second.getCurrentTextColor());
        row(home, R.id.video_playlist_rv, 1).findViewById(R.id.video_subcategory_top_tv).performClick();
        waitTitles(home, R.id.video_content_rv, R.id.video_title_tv, "Govinda Kirtan|Radhe Kirtan");
        // bottom_view marks the selected playlist: it is hidden on row 0 and shown on row 1, the
        // one just clicked.
        assertEquals(View.GONE, row(home, R.id.video_playlist_rv, 0).findViewById(R.id.bottom_view).getVisibility());
        assertEquals(View.VISIBLE, row(home, R.id.video_playlist_rv, 1).findViewById(R.id.bottom_view).getVisibility());

        // Rows 0 and 1 of one playlist open different players, so the player is chosen for each
        // video, not for each list.
        row(home, R.id.video_content_rv, 0).findViewById(R.id.subcategory_row_root_layout).performClick();
        YouTubePlayerActivity youTube = Host.next(home, YouTubePlayerActivity.class);
        assertEquals("Govinda Kirtan", text(youTube, R.id.video_title));
        row(home, R.id.video_content_rv, 1).findViewById(R.id.subcategory_row_root_layout).performClick();
        assertEquals("Radhe Kirtan", text(Host.next(home, ExoPlayerActivity.class), R.id.video_title));
    }

    @Test
    public void liveStreamPausesTheRadioAndOpensItsPlayer() throws Exception {
        HomeActivity home = Host.start();
        // The first channel of the first category in ConstantsClass.Categories; its "2gurl" stream
        // is what the radio plays here.
        JSONObject channel = ConstantsClass.Categories.getJSONObject(0).getJSONArray("subCategories").getJSONObject(0);
        home.radioManager.playOrPause(channel.getString("2gurl"), channel);
        // The radio has to be playing before the live click, or the isPlaying check after it would
        // prove nothing.
        Host.waitFor(() -> home.radioManager.isPlaying());
        Host.drawer(home, 3);
        waitTitles(home, R.id.live_stream_rv, R.id.live_subcategory_name_tv, "Temple Live|Satsang Live");
        row(home, R.id.live_stream_rv, 0).findViewById(R.id.live_subcategory_image_iv).performClick();
        // This is checked straight after the click with no wait, so the radio has to be paused
        // inside the click handling itself.
        assertFalse(home.radioManager.isPlaying());

        ExoPlayerActivity exo = Host.next(home, ExoPlayerActivity.class);
        assertEquals("Temple Live", text(exo, R.id.toolbar_title_tv));
        waitTitles(exo, R.id.exo_comment_rv, R.id.reviewTextView, "Beautiful aarti tonight");
        // Reaching STATE_READY means the stream was fetched and parsed; an HlsManifest shows it
        // was read as an HLS playlist.
        Player player = ((PlayerView) exo.findViewById(R.id.exoplayer)).getPlayer();
        Host.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getCurrentManifest() instanceof HlsManifest);

        // Row 1 of the same live list opens the YouTube player, whose playlist lists every live
        // stream and not only this one.
        row(home, R.id.live_stream_rv, 1).findViewById(R.id.live_subcategory_image_iv).performClick();
        YouTubePlayerActivity youTube = Host.next(home, YouTubePlayerActivity.class);
        assertEquals("Satsang Live", text(youTube, R.id.video_title));
        waitTitles(youTube, R.id.youtube_playlist_rv, R.id.player_playlist_title_tv, "Temple Live|Satsang Live");
    }

    @Test
    public void exoPlayerPlaysTogglesFullscreenAndPostsAComment() {
        HomeActivity home = Host.start();
        Host.drawer(home, 2);
        waitTitles(home, R.id.video_content_rv, R.id.video_title_tv, "Gita Chapter 1|Gita Chapter 2|Upanishad Talk");
        row(home, R.id.video_content_rv, 1).findViewById(R.id.subcategory_row_root_layout).performClick();
        ExoPlayerActivity exo = Host.next(home, ExoPlayerActivity.class);
        assertEquals("Gita Chapter 2", text(exo, R.id.toolbar_title_tv));
        PlayerView playerView = exo.findViewById(R.id.exoplayer);
        // A positive duration shows that the media was loaded, not just that the player view was
        // built.
        Host.waitFor(() -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(playerView.getPlayer().getDuration() > 0);

        // The player view's normal parent; both fullscreen exits below are checked against this
        // same object.
        View frame = exo.findViewById(R.id.main_media_frame);
        View fullscreen = exo.findViewById(R.id.exo_fullscreen_button);
        fullscreen.performClick();
        // Left in fullscreen and back: the player is built again, still fullscreen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(exo);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(exo);
        // Fullscreen shows a dialog, takes the player view out of main_media_frame and asks for
        // landscape, and all three still hold after the pause and resume.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(frame, playerView.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, exo.getRequestedOrientation());
        // A second press dismisses the dialog and puts the view back into the very frame it came
        // from.
        fullscreen.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(frame, playerView.getParent());

        // The video's existing comment; the new comment must end up above it.
        waitTitles(exo, R.id.exo_comment_rv, R.id.reviewTextView, "Waiting for chapter 3");
        EditText comment = exo.findViewById(R.id.normal_video_comment_et);
        // Pressing rate with an empty field sets this error on the field. String.valueOf turns a
        // missing error into "null", so the assert fails rather than throwing.
        exo.findViewById(R.id.normal_video_rate_btn).performClick();
        assertEquals("Field cannot be left blank.", String.valueOf(comment.getError()));
        comment.setText(Host.TYPED);
        exo.findViewById(R.id.normal_video_rate_btn).performClick();
        // Host.TYPED comes first: the newest comment heads the list.
        waitTitles(exo, R.id.exo_comment_rv, R.id.reviewTextView, Host.TYPED + "|Waiting for chapter 3");

        // Turned to landscape: fullscreen, which one press of the button ends.
        Configuration landscape = new Configuration(exo.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly, so the activity handles the rotation itself
        // and is not recreated.
        exo.onConfigurationChanged(landscape);
        assertNotSame(frame, playerView.getParent());
        fullscreen.performClick();
        assertSame(frame, playerView.getParent());
    }

    @Test
    public void youTubePlayerSwitchesInPlaceAndPostsAComment() {
        HomeActivity home = Host.start();
        Host.drawer(home, 2);
        waitTitles(home, R.id.video_content_rv, R.id.video_title_tv, "Gita Chapter 1|Gita Chapter 2|Upanishad Talk");
        row(home, R.id.video_content_rv, 0).findViewById(R.id.subcategory_row_root_layout).performClick();
        YouTubePlayerActivity youTube = Host.next(home, YouTubePlayerActivity.class);
        WebView web = youTube.findViewById(R.id.youtube_webview);
        // The shadow reports the last URL given to the WebView, so no page has to render; this
        // player loads the server's /watch page for v1.
        assertEquals("http://127.0.0.1:8089/watch/v1", shadowOf(web).getLastLoadedUrl());
        assertEquals("First talk on the Gita", text(youTube, R.id.video_description));
        waitTitles(youTube, R.id.youtube_comment_rv, R.id.reviewTextView, "Clear and calm talk");

        // Playlist row 2 also plays in this player, so the same activity changes its title and
        // page in place instead of starting another.
        row(youTube, R.id.youtube_playlist_rv, 2).findViewById(R.id.player_playlist_row_root_layout).performClick();
        assertEquals("Upanishad Talk", text(youTube, R.id.video_title));
        assertEquals("http://127.0.0.1:8089/watch/v9", shadowOf(web).getLastLoadedUrl());
        // An empty string matches a list with no rows: an item count of 0 builds "", so this waits
        // until the first video's comments are gone.
        waitTitles(youTube, R.id.youtube_comment_rv, R.id.reviewTextView, "");
        EditText comment = youTube.findViewById(R.id.youtube_comment_et);
        comment.setText(Host.TYPED);
        youTube.findViewById(R.id.youtube_comment_btn).performClick();
        // The posted comment is the only row, so it was stored for the video now shown, not for
        // the first one.
        waitTitles(youTube, R.id.youtube_comment_rv, R.id.reviewTextView, Host.TYPED);

        // Row 1 plays in ExoPlayerActivity, so the YouTube player starts that activity and
        // finishes itself rather than switching in place.
        row(youTube, R.id.youtube_playlist_rv, 1).findViewById(R.id.player_playlist_row_root_layout).performClick();
        assertEquals("Gita Chapter 2", text(Host.next(youTube, ExoPlayerActivity.class), R.id.video_title));
        assertTrue(youTube.isFinishing());
    }

    @Test
    public void aCommentRowUsedAgainForARatedCommentShowsItsRating() {
        HomeActivity home = Host.start();
        ArrayList<CommentDataDataModel> comments = new ArrayList<>();
        // A rating of "0" hides the stars and "4" must show them; the rated comment is bound
        // second to check that a hidden bar becomes visible again on reuse.
        comments.add(new CommentDataDataModel("Asha", "2024-01-05 08:30", "No stars", "http://127.0.0.1:8089/img/u1.png", "0"));
        comments.add(new CommentDataDataModel("Ravi", "2024-01-06 09:00", "Four stars", "http://127.0.0.1:8089/img/u2.png", "4"));
        YoutubeVideoReviewAdapter adapter = new YoutubeVideoReviewAdapter(home, comments);
        // A bare FrameLayout is enough as the parent for inflating; the adapter is never attached
        // to a RecyclerView, so each bind is called by hand.
        YoutubeVideoReviewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        RatingBar stars = holder.itemView.findViewById(R.id.userRatingBar);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, stars.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(4f, stars.getRating(), 0f);
    }

    private static View row(Activity activity, int list, int position) {
        return Host.row(activity.findViewById(list), position);
    }

    private static String text(Activity activity, int id) {
        // The cast means the id must name a TextView or a subclass of it; any other view throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list's rows show these texts, joined by "|". */
    private static void waitTitles(Activity activity, int list, int textId, String expected) {
        RecyclerView rv = activity.findViewById(list);
        Host.waitFor(() -> {
            // With no adapter yet, or with adapter changes not yet applied, the rows are stale, so
            // the wait goes on.
            if (rv.getAdapter() == null || rv.hasPendingAdapterUpdates()) return false;
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                // A row that is not laid out, such as one below the screen, has no holder, so the
                // whole list must fit at once, which the class's tall h1200dp screen allows.
                if (holder == null) return false;
                titles.append(i == 0 ? "" : "|").append(((TextView) holder.itemView.findViewById(textId)).getText());
            }
            // For example, rows "A" and "B" build "A|B"; the match must be exact, so an extra or a
            // missing row keeps the wait going.
            return titles.toString().equals(expected);
        });
    }
}
