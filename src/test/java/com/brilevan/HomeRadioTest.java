/*
 * Drives the home screen under Robolectric from a fresh Host setup and the app opened to home.
 * Each test taps rows, pager pages, the panel button or the drawer, then pumps the main looper
 * until the radio service and the screen agree. A media info provider records the source each
 * prepared player was given, so a test can check which stream a tap chose. The helpers look up
 * rows and pages only after layout has bound them. They read the notification's actions back from
 * the service's last foreground notification, so a channel must be playing before those actions
 * exist.
 */
package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilevan.Utils.ConstantsClass;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.SeeAllActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;


/** The home screen, the radio service with its notification, and the player panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeRadioTest {

    /**
     * Holds the data source of the last player prepared, written by the provider installed in
     * setUp; it stays null until something plays.
     */
    private static DataSource played;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // Installed after Host.setUp, which sets its own provider, so this one is in force. Every
        // source gets a 600000 ms duration and no preparation delay, so players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played = dataSource;
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        // Follows the splash screen through to home, so every test begins with the server data
        // loaded and the sections bound.
        home = Host.start();
    }

    @Test
    public void aChannelTappedOnHomePlaysAndThePanelShowsIt() {
        // A pool of one row, as with many sections: the tap's rebinding hands rows to other sections.
        ((RecyclerView) home.findViewById(R.id.home_recycler_view)).getRecycledViewPool().setMaxRecycledViews(0, 1);
        // Section 0 is Bhajans and position 1 is its second channel; the stream, title and id
        // asserted below belong to that channel.
        channel(0, 1).performClick();
        Host.waitFor(() -> Host.service.isPlaying());
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8089/media/s2.mp3"), played);
        assertEquals("Krishna Bhajan", text(R.id.reflect_selected_song_name));
        assertEquals("Bhajans", text(R.id.reflect_selected_song_Categoryname));
        assertEquals("Pause", text(R.id.now_playing_text));
        // The id of the playing channel is kept in the "commentSettings" preferences; the empty
        // default makes a missing key fail the assertion.
        assertEquals("s2", home.getSharedPreferences("commentSettings", 0).getString("nowPlayingChannelId", ""));
        // The row is looked up again rather than kept, since rebinding after the tap may have
        // handed the old view to another section. The filter is compared by value with a newly
        // built one.
        assertEquals(playingTint(), ((ImageView) channel(0, 1).findViewById(R.id.play_icon_subcategory_iv)).getColorFilter());
        // The ad card as the data gives it: Bhajans has one (adType 1), Aarti none (adType 0).
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        // Only sections 0 and 1 are checked, one with an ad type and one without, so both branches
        // of the ad card are covered.
        assertEquals(View.VISIBLE, sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_root_layout).getVisibility());
        assertEquals(View.GONE, sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ad_root_layout).getVisibility());
    }

    @Test
    public void theNotificationsNextAndPauseMoveTheRadioAndThePanelFollows() {
        channel(0, 1).performClick();
        Host.waitFor(() -> Host.service.isPlaying());
        // Sends the intent held by the notification's next action straight to the service, as the
        // system would on a button tap; the start id is arbitrary.
        Host.service.onStartCommand(action(2), 0, 1);
        // Waits on the title and on playback together, since the next stream has to prepare before
        // isPlaying turns true again.
        Host.waitFor(() -> "Ram Bhajan".equals(text(R.id.reflect_selected_song_name)) && Host.service.isPlaying());
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8089/media/s3.mp3"), played);
        Notification shown = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals("Ram Bhajan", shown.extras.getString(Notification.EXTRA_TITLE));
        // The system's media controls reach the service's session, whose callbacks drive the radio.
        MediaSessionCompat session = Host.service.getMediaSession();
        // The notification carries the platform token of the service's own session; system media
        // controls find the session through it.
        assertEquals(session.getSessionToken().getToken(), shown.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertTrue(session.isActive());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getController().getPlaybackState().getState());
        // The playing tint must move with the radio to the third row of the same section; the row
        // may need a rebind first, hence the wait.
        Host.waitFor(() -> playingTint().equals(((ImageView) channel(0, 2).findViewById(R.id.play_icon_subcategory_iv)).getColorFilter()));

        // action(1) reads the latest notification, which is the one posted for the playing
        // channel, so this sends its pause action.
        Host.service.onStartCommand(action(1), 0, 2);
        Host.waitFor(() -> "Play".equals(text(R.id.now_playing_text)));
        assertFalse(Host.service.isPlaying());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.gifImg_home).getVisibility());
        // After the pause the service posts a new notification, whose middle action now carries
        // the play action; it is read through the same index.
        assertEquals("2BRADIO.ACTION_PLAY", action(1).getAction());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, Host.service.getMediaSession().getController().getPlaybackState().getState());
    }

    @Test
    public void thePanelsButtonPausesAndResumes() throws Exception {
        // The first Bhajans channel; only the toggling of the button matters here, not which
        // stream plays.
        channel(0, 0).performClick();
        Host.waitFor(() -> Host.service.isPlaying());
        home.findViewById(R.id.pause_btn).performClick();
        Host.waitFor(() -> "Play".equals(text(R.id.now_playing_text)));
        assertFalse(Host.service.isPlaying());
        // The image resource itself is checked, so the test fails if the text changed while the
        // button kept the pause drawable.
        assertFalse(buttonShowsBars());
        home.findViewById(R.id.pause_btn).performClick();
        Host.waitFor(() -> "Pause".equals(text(R.id.now_playing_text)) && Host.service.isPlaying());
        assertTrue(buttonShowsBars());
        assertEquals(View.VISIBLE, home.findViewById(R.id.gifImg_home).getVisibility());
        // The pager's background: the channel's image, blurred.
        Host.waitFor(() -> home.findViewById(R.id.sliderViewpager).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void beforeAnythingPlaysThePagerSwipesAndThePanelOpensAndClosesOnItsStation() {
        ViewPager pager = home.findViewById(R.id.sliderViewpager);
        // Moves off page 0 before anything plays, so the last assertion can show that opening and
        // closing the panel brings the pager back to page 0.
        pager.setCurrentItem(1);
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        // A tap on the bar opens the panel, which slides frame by frame as drawing would move it
        // (computeScroll).
        home.findViewById(R.id.bar).performClick();
        // Nothing draws under Robolectric, so each poll calls computeScroll to advance the slide
        // one step; without it the state would not reach EXPANDED and the wait would time out.
        Host.waitFor(() -> { panel.computeScroll(); return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED; });
        // Closing is asked for directly on the panel rather than through a tap, and then stepped
        // the same way.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        Host.waitFor(() -> { panel.computeScroll(); return panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED; });
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aTappedPagerPagePlaysThatChannel() {
        // Section 1 is Aarti; playing from it is what fills the pager with that section's
        // channels.
        channel(1, 0).performClick();
        Host.waitFor(() -> Host.service.isPlaying());
        // The pager now holds the Aarti channels.
        page("Evening Aarti").performClick();
        Host.waitFor(() -> "Evening Aarti".equals(text(R.id.reflect_selected_song_name)) && Host.service.isPlaying());
        // Evening Aarti's stream is the s5 source on the local server.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8089/media/s5.mp3"), played);
        // The page of the channel playing: playOrPause pauses it and setPlayLogo1 resumes it.
        page("Evening Aarti").performClick();
        // A condition that already holds only runs the final idle in waitFor, letting the tap's
        // posted work finish before the checks.
        Host.waitFor(() -> true);
        // Checked right after that idle: the second tap must leave the radio playing, not paused.
        assertTrue(Host.service.isPlaying());
        assertEquals("Pause", text(R.id.now_playing_text));
    }

    @Test
    public void seeAllAndABannerOpenSeeAll() {
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        // Taps the "see all" label of section 0, Bhajans, which the title check below expects.
        sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.see_all_tv).performClick();
        // Host.next pops the started intent, so the banner tap below finds its own intent next.
        SeeAllActivity seeAll = Host.next(home, SeeAllActivity.class);
        assertEquals("see_all", seeAll.getIntent().getStringExtra("source"));
        assertEquals("Bhajans", seeAll.getSupportActionBar().getTitle());

        ((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0).performClick();
        SeeAllActivity banner = Host.next(home, SeeAllActivity.class);
        assertEquals("banner", banner.getIntent().getStringExtra("source"));
        // JSONObject does not override equals, so this passes only if the screen stored the very
        // object at index 0 of the banner array.
        assertEquals(ConstantsClass.FullResult.optJSONArray("banner").optJSONObject(0), ConstantsClass.SelectedBannerObject);
        assertEquals(ConstantsClass.SelectedBannerObject.optString("name"), banner.getSupportActionBar().getTitle());
        // The phone turns: the screen is made again from its saved state.
        SeeAllActivity turned = Robolectric.buildActivity(SeeAllActivity.class, banner.getIntent()).setup().recreate().get();
        // A second instance is built and recreated from the same intent; its title and its two
        // list items must come back in the new instance.
        assertEquals(banner.getSupportActionBar().getTitle(), turned.getSupportActionBar().getTitle());
        assertEquals(2, ((RecyclerView) turned.findViewById(R.id.recyclerview1)).getAdapter().getItemCount());
    }

    @Test
    public void theDrawerOpensEachScreen() {
        // An empty name marks a drawer entry that starts no activity. The others give the short
        // class name, with the search type added for the search screen.
        String[] screens = {"", "FavouriteActivity", "", "", "", "VideoMagazineSearchActivity VIDEOS",
                "VideoMagazineSearchActivity MAGAZINE", "TimerActivity", "StartAlarmActivity", "ChangeLanguage", "UserProfileActivity"};
        home.findViewById(R.id.drawer_toggle_btn).performClick();
        ListView drawer = home.findViewById(R.id.drawer_list);
        // The entry count must match the table, so an added or removed entry fails here before any
        // tap.
        assertEquals(screens.length, drawer.getCount());
        for (int i = 0; i < screens.length; i++) {
            // The item view comes straight from the adapter, unattached, which is enough to reach
            // the click listener; the drawer is not reopened between taps.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            // getNextStartedActivity pops the intent, so each pass sees only what its own tap
            // started, and null when it started nothing.
            Intent started = shadowOf(home).getNextStartedActivity();
            // The short class name is relative to the package and begins with ".views.", which is
            // stripped to leave the bare class name.
            String opened = started == null ? "" : started.getComponent().getShortClassName().replace(".views.", "");
            if (started != null && started.hasExtra("SEARCH_TYPE")) opened += " " + started.getStringExtra("SEARCH_TYPE");
            assertEquals(screens[i], opened);
        }
    }

    /**
     * Returns a channel's row view. It waits first for the section to be bound, then for that
     * section's inner list to lay out the channel at position.
     */
    private View channel(int section, int position) {
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        Host.waitFor(() -> sections.findViewHolderForAdapterPosition(section) != null);
        RecyclerView row = sections.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.recycler_view_list);
        Host.waitFor(() -> row.findViewHolderForAdapterPosition(position) != null);
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Finds a pager page by its name label, polling because pages are added as the pager lays out.
     * found is an array so the lambda can write to it, and the last matching child wins.
     */
    private View page(String name) {
        ViewPager pager = home.findViewById(R.id.sliderViewpager);
        View[] found = new View[1];
        Host.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (name.equals(((TextView) pager.getChildAt(i).findViewById(R.id.slider_page_name)).getText().toString()))
                    found[0] = pager.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the bar's play/pause button shows the pause sign: two bars, with a gap in the middle. */
    private boolean buttonShowsBars() throws IOException {
        // The id of the resource the button's drawable was made from, so the raw image file can be
        // opened.
        int shown = shadowOf(((ImageButton) home.findViewById(R.id.pause_btn)).getDrawable()).getCreatedFromResId();
        BufferedImage image = ImageIO.read(home.getResources().openRawResource(shown));
        // The top byte of an ARGB pixel is its alpha. A fully transparent centre, the gap between
        // the bars, reads as true, and any image with an opaque centre reads as false.
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) >>> 24 == 0;
    }

    private String text(int id) {
        // Assumes the id belongs to a TextView in home; a different view type throws
        // ClassCastException.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The intent of the notification's action at index (0 prev, 1 pause or play, 2 next), as its PendingIntent holds it. */
    private static Intent action(int index) {
        // The outer shadow gives the last foreground notification, and the inner one unwraps the
        // action's PendingIntent to the intent it was made from.
        return shadowOf(shadowOf(Host.service).getLastForegroundNotification().actions[index].actionIntent).getSavedIntent();
    }

    private static PorterDuffColorFilter playingTint() {
        // The opaque ARGB colour in SRC_ATOP mode that tints a playing channel's icon; a new
        // filter is built each time and compared to the view's by value.
        return new PorterDuffColorFilter(0xFFFF6600, PorterDuff.Mode.SRC_ATOP);
    }
}
