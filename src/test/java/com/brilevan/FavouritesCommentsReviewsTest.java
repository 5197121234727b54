/*
 * Checks favourites, comments and reviews on the channel panel of the home and see-all screens, as
 * well as the favourites list and the signed-out paths, by clicking through Robolectric screens.
 * signIn writes an API key, and optionally the Facebook flag, into preferences before home starts,
 * because the screens use these to decide what a click does. The playing channel is read from
 * RadioManager and favourites from CommonFunctions. The panel's favourite state is read from the
 * text colour of fav_text, where orange means favourite. Results arrive asynchronously, so
 * assertions wait through Host.waitFor, and texts and pages also wait until their lists are
 * filled.
 */
package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.brilevan.Utils.Prefs;
import com.brilevan.helpers.CommonFunctions;
import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.views.ChooseLoginTypeActivity;
import com.brilevan.views.FavouriteActivity;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.ReviewActivity;
import com.brilevan.views.SeeAllActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The panel's favourite and comments, see all, favourites and channel reviews. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesCommentsReviewsTest {

    /**
     * The application, whose preferences signIn and one test write directly.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void panelFavouriteFollowsTheServerAndACommentIsPostedAndListed() {
        // The Facebook flag is on, which posting a comment needs.
        signIn(true);
        HomeActivity home = Host.start();
        // Plays s2, the second channel of the first section.
        play(home, 1);
        TextView favourite = home.findViewById(R.id.fav_text);
        int orange = ContextCompat.getColor(app, R.color.orange_color);
        // Tapping the panel's favourite saves the playing channel, and the orange colour confirms
        // it.
        home.findViewById(R.id.fav_linear).performClick();
        Host.waitFor(() -> favourite.getCurrentTextColor() == orange);
        ((ViewPager) home.findViewById(R.id.sliderViewpager)).setCurrentItem(2);
        Host.waitFor(() -> favourite.getCurrentTextColor() != orange);
        // This tap saves the selected page's channel, so both s2 and s3 end up as favourites.
        home.findViewById(R.id.fav_linear).performClick();
        Host.waitFor(() -> favourite.getCurrentTextColor() == orange);
        assertTrue(new CommonFunctions().isInFavourite("s2") && new CommonFunctions().isInFavourite("s3"));

        RecyclerView comments = home.findViewById(R.id.sliderRecyclerView);
        EditText field = home.findViewById(R.id.sliderComment_ET);
        // One comment is already listed before posting.
        assertEquals(Arrays.asList("Lovely channels, thank you!"), texts(comments, R.id.reviewTextView));
        home.findViewById(R.id.post_comment_btn).performClick();
        // An empty field is refused with a field error.
        assertEquals("Field cannot be left blank.", field.getError());
        field.setText(Host.TYPED);
        home.findViewById(R.id.post_comment_btn).performClick();
        Host.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // The new comment is listed first, above the older one.
        assertEquals(Arrays.asList(Host.TYPED, "Lovely channels, thank you!"), texts(comments, R.id.reviewTextView));
    }

    @Test
    public void panelFavouriteIsTheTappedChannelsAlsoAfterAPageWasSelectedAndASignInOnTheProfileCounts() {
        // Signed in without Facebook, so the comment at the end is posted only after the flag is
        // set.
        signIn(false);
        HomeActivity home = Host.start();
        TextView favourite = home.findViewById(R.id.fav_text);
        int orange = ContextCompat.getColor(app, R.color.orange_color);
        // s1 is already a favourite, so the colour is orange at once, with no wait.
        play(home, 0);
        assertEquals(orange, favourite.getCurrentTextColor());
        ((ViewPager) home.findViewById(R.id.sliderViewpager)).setCurrentItem(2);
        Host.waitFor(() -> favourite.getCurrentTextColor() != orange);
        // Tapping channel s2 after the swipe makes the tapped channel, not the swiped page, the
        // one the button saves: s2 is added and s3 is not.
        play(home, 1);
        home.findViewById(R.id.fav_linear).performClick();
        Host.waitFor(() -> favourite.getCurrentTextColor() == orange);
        assertTrue(new CommonFunctions().isInFavourite("s2"));
        assertFalse(new CommonFunctions().isInFavourite("s3"));

        // What the profile's Facebook login stores; then home comes back and its panel posts.
        app.getSharedPreferences("User", 0).edit().putString("isFbLoggedIn", "1").commit();
        // The pause and resume pair lets home pick up the new flag before the comment is posted.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ((EditText) home.findViewById(R.id.sliderComment_ET)).setText("Signed in now");
        home.findViewById(R.id.post_comment_btn).performClick();
        RecyclerView comments = home.findViewById(R.id.sliderRecyclerView);
        // Two items: the earlier comment and this one.
        Host.waitFor(() -> comments.getAdapter().getItemCount() == 2);
    }

    @Test
    public void seeAllsPagerHoldsThePlayingCategoryAndHomesOwnPagerStillSwipes() {
        signIn(true);
        HomeActivity home = Host.start();
        // Row 1 of home is the second section, and its see-all opens that category.
        Host.row(home.findViewById(R.id.home_recycler_view), 1).findViewById(R.id.see_all_tv).performClick();
        SeeAllActivity seeAll = Host.next(home, SeeAllActivity.class);
        Host.row(seeAll.findViewById(R.id.recyclerview1), 0).performClick();
        // Row 0 of see-all plays s4.
        Host.waitFor(() -> "s4".equals(playing()));
        ViewPager pager = seeAll.findViewById(R.id.sliderViewpager);
        // The see-all pager holds only the two channels of that category, not home's three.
        assertEquals(Arrays.asList("Evening Aarti", "Morning Aarti"), pages(pager));
        TextView favourite = seeAll.findViewById(R.id.fav_text);
        int orange = ContextCompat.getColor(app, R.color.orange_color);
        // Page 1 shows a channel that is not a favourite, and the tap saves it as s5.
        pager.setCurrentItem(1);
        Host.waitFor(() -> favourite.getCurrentTextColor() != orange);
        seeAll.findViewById(R.id.fav_linear).performClick();
        Host.waitFor(() -> favourite.getCurrentTextColor() == orange);
        assertTrue(new CommonFunctions().isInFavourite("s5"));

        ViewPager homePager = home.findViewById(R.id.sliderViewpager);
        // Home's own pager still has its three channels and accepts a page change.
        homePager.setCurrentItem(2);
        assertEquals(Arrays.asList("Bhajan Radio", "Krishna Bhajan", "Ram Bhajan"), pages(homePager));
    }

    @Test
    public void favouriteAddedFromSeeAllShowsInFavouritesAndThePanelUntilRemovedAndAFavouritePlays() {
        signIn(false);
        HomeActivity home = Host.start();
        // Section 0's see-all lists its three channels in order.
        Host.row(home.findViewById(R.id.home_recycler_view), 0).findViewById(R.id.see_all_tv).performClick();
        SeeAllActivity seeAll = Host.next(home, SeeAllActivity.class);
        RecyclerView rows = seeAll.findViewById(R.id.recyclerview1);
        assertEquals(Arrays.asList("Bhajan Radio", "Krishna Bhajan", "Ram Bhajan"), texts(rows, R.id.seeallchannel_name));
        Host.row(rows, 1).performClick();
        Host.waitFor(() -> "s2".equals(playing()));

        TextView favourite = seeAll.findViewById(R.id.fav_text);
        int orange = ContextCompat.getColor(app, R.color.orange_color);
        // Row 1 is the playing channel s2, so adding it from the row menu also turns the panel's
        // fav_text orange.
        menu(seeAll, 1, "Add to favourites");
        Host.waitFor(() -> favourite.getCurrentTextColor() == orange);
        // The favourites screen shows the two existing favourites and then the one just added,
        // last.
        assertEquals(Arrays.asList("Bhajan Radio", "Morning Aarti", "Krishna Bhajan"), texts(favourites(home), R.id.favouritechannel_textview));
        menu(seeAll, 1, "Remove from favourites");
        Host.waitFor(() -> favourite.getCurrentTextColor() != orange);
        RecyclerView favourites = favourites(home);
        assertEquals(Arrays.asList("Bhajan Radio", "Morning Aarti"), texts(favourites, R.id.favouritechannel_textview));
        // Row 1, Morning Aarti, plays s4, and the pager of that screen then holds its category.
        Host.row(favourites, 1).performClick();
        Host.waitFor(() -> "s4".equals(playing()));
        assertEquals(Arrays.asList("Evening Aarti", "Morning Aarti"), pages(((Activity) favourites.getContext()).findViewById(R.id.sliderViewpager)));
    }

    @Test
    public void aReviewOfThePlayingChannelNeedsACommentAndAStarAndIsListed() {
        signIn(true);
        HomeActivity home = Host.start();
        play(home, 0);
        // The review screen opens for the playing channel, s1.
        home.findViewById(R.id.review_channel_iv).performClick();
        ReviewActivity review = Host.next(home, ReviewActivity.class);
        RecyclerView reviews = review.findViewById(R.id.ratingBarRecyclerView);
        // One review is already there.
        assertEquals(Arrays.asList("Peaceful every morning"), texts(reviews, R.id.reviewTextView));
        EditText field = review.findViewById(R.id.writeRevicesEdittext);
        RatingBar stars = review.findViewById(R.id.ratingBar);
        View send = review.findViewById(R.id.ratingButton);
        field.setText("Calm voice");
        send.performClick();
        // Text without a star is refused.
        assertEquals("Field & rate cannot be left blank.", field.getError());
        field.setText("");
        // The error is cleared so the next assertion sees an error set by the second click, not
        // the first.
        field.setError(null);
        stars.setRating(4);
        send.performClick();
        // A star without text is refused the same way.
        assertEquals("Field & rate cannot be left blank.", field.getError());
        field.setText(Host.TYPED);
        send.performClick();
        Host.waitFor(() -> reviews.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(Host.TYPED, "Peaceful every morning"), texts(reviews, R.id.reviewTextView));
        // The new review is listed first and keeps the four stars it was given.
        assertEquals(4f, ((RatingBar) Host.row(reviews, 0).findViewById(R.id.userRatingBar)).getRating(), 0f);
    }

    @Test
    public void signedOutFavouritesOpenSignInCommentAndReviewAlertAndBannerChannelsShare() {
        HomeActivity home = Host.start();
        // When signed out, the favourite button opens the login type choice.
        home.findViewById(R.id.fav_linear).performClick();
        Host.next(home, ChooseLoginTypeActivity.class);
        // Comment and review clicks each show an alert dialog instead of starting a screen, and
        // assertNotSame proves the second click built its own dialog.
        home.findViewById(R.id.post_comment_btn).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(comment.isShowing());
        home.findViewById(R.id.review_channel_iv).performClick();
        assertNotSame(comment, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0).performClick();
        SeeAllActivity seeAll = Host.next(home, SeeAllActivity.class);
        assertEquals(Arrays.asList("Krishna Bhajan", "Morning Aarti"), texts(seeAll.findViewById(R.id.recyclerview1), R.id.seeallchannel_name));
        menu(seeAll, 0, "Add to favourites");
        // Adding a favourite from the row menu also needs sign-in.
        Host.next(seeAll, ChooseLoginTypeActivity.class);
        menu(seeAll, 0, "Share");
        // Share goes through the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(seeAll).getNextStartedActivity().getAction());
        // A guest's settings carry no favourites list: the screen opens empty.
        assertEquals(0, favourites(home).getAdapter().getItemCount());
    }

    private void signIn(boolean facebook) {
        // Writes a key to Prefs so the screens treat the user as signed in.
        new Prefs(app).setUserApiKey("demo-api-key-1");
        // apply writes to disk later, but the in-memory preferences see the value at once, so a
        // screen started right after reads it.
        if (facebook) app.getSharedPreferences("User", 0).edit().putString("isFbLoggedIn", "1").apply();
    }

    private String playing() {
        JSONObject channel = RadioManager.with(app).getCurrentJsonObject();
        // With nothing playing the result is null, which never equals an expected id.
        return channel == null ? null : channel.optString("id");
    }

    /** Taps the channel at this position of the first home section. */
    private void play(HomeActivity home, int position) {
        View section = Host.row(home.findViewById(R.id.home_recycler_view), 0);
        Host.row(section.findViewById(R.id.recycler_view_list), position).findViewById(R.id.itemcell).performClick();
        // Ids follow the position in the first section: position 0 is "s1", and position 1 is
        // "s2".
        String id = "s" + (position + 1);
        Host.waitFor(() -> id.equals(playing()));
    }

    /** Opens the favourites from the home drawer: their list. */
    private static RecyclerView favourites(HomeActivity home) {
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        // Drawer position 1 opens the favourites, and the click passes no view, only the position.
        return Host.next(home, FavouriteActivity.class).findViewById(R.id.card_recycler_view);
    }

    /** Opens the row's menu with its button and taps the shown item with this title. */
    private static void menu(SeeAllActivity seeAll, int position, String title) {
        Host.row(seeAll.findViewById(R.id.recyclerview1), position).findViewById(R.id.dot_btn).performClick();
        // The popup is the newest window, so only the last window's views are searched.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView items = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < items.getCount(); i++) {
            // Titles must match exactly, case included.
            if (title.equals(((MenuItem) items.getItemAtPosition(i)).getTitle().toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // A missing title fails the test, for example an add item where only remove is shown.
        throw new AssertionError(title + " is not shown");
    }

    private static ListView listIn(View view) {
        // Searches depth-first, so the first ListView found wins, and a leaf that is not a list
        // gives null.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** The channel names on the pager's pages, sorted. */
    private static List<String> pages(ViewPager pager) {
        // Waits until the pager holds one child per adapter page, so no name is missing.
        Host.waitFor(() -> pager.getChildCount() == pager.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.slider_page_name)).getText().toString());
        }
        // Child order need not be page order, so the names are sorted before comparing.
        Collections.sort(names);
        return names;
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Waits until the adapter has items, so a list that loads late is not read as empty.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) Host.row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
