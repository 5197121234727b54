/*
 * Covers the magazine view inside home and the search screens for magazines and videos; each test
 * starts from a fresh Host setup and opens home itself. Drawer entries 4, 5 and 6 lead to the
 * magazine view, video search and magazine search. Rows are read through Host.row, which scrolls
 * and waits for layout. The search helper types a query, fires the keyboard's search action, and
 * waits until the progress bar is gone and the result count matches.
 */
package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.brilevan.helpers.WebShareInterface;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.MagazineLoaderWebViewActivity;
import com.brilevan.views.VideoMagazineSearchActivity;
import com.brilevan.views.YouTubePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagazineSearchTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void magazineShowsTheArticlesOfEachCategoryAndOpensOne() {
        HomeActivity home = Host.start();
        // Entry 4 changes home's own content instead of starting a screen, so the lists are looked
        // up in home.
        Host.drawer(home, 4);
        RecyclerView tabs = home.findViewById(R.id.magazine_category_rv);
        RecyclerView articles = home.findViewById(R.id.magazine_article_rv);
        // Three category tabs and two articles for the first tab, both counts reached before any
        // row is read.
        Host.waitFor(() -> tabs.getAdapter().getItemCount() == 3 && articles.getAdapter().getItemCount() == 2);
        assertEquals("Diwali Stories", text(Host.row(articles, 0), R.id.magazine_title_tv));
        assertEquals("Holi Colours", text(Host.row(articles, 1), R.id.magazine_title_tv));

        // Tapping the second tab reloads the article list with that category's articles.
        Host.row(tabs, 1).findViewById(R.id.magazine_category_top_tv).performClick();
        Host.waitFor(() -> "Reading Handwriting".equals(text(Host.row(articles, 0), R.id.magazine_title_tv)));
        assertEquals("Signatures", text(Host.row(articles, 1), R.id.magazine_title_tv));
        // The underline view shows only under the selected tab.
        assertEquals(View.GONE, Host.row(tabs, 0).findViewById(R.id.magazine_bottom_view).getVisibility());
        assertEquals(View.VISIBLE, Host.row(tabs, 1).findViewById(R.id.magazine_bottom_view).getVisibility());

        Host.row(articles, 1).findViewById(R.id.magazine_row_root_layout).performClick();
        MagazineLoaderWebViewActivity article = Host.next(home, MagazineLoaderWebViewActivity.class);
        WebView page = article.findViewById(R.id.magazine_webView);
        assertEquals("http://127.0.0.1:8089/page/m4.html", shadowOf(page).getLastLoadedUrl());
        ((WebShareInterface) shadowOf(page).getJavascriptInterface("Android")).share("Signatures tell");
        Host.waitFor(() -> shadowOf(article).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text travels inside the intent that the chooser wraps.
        assertEquals("Signatures tell", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        Host.row(tabs, 2).findViewById(R.id.magazine_category_top_tv).performClick();
        // The third tab swaps the article list for a web view added to home; the wait is on that
        // view appearing.
        Host.waitFor(() -> home.findViewById(R.id.graphology_webView) != null);
        assertEquals(View.GONE, articles.getVisibility());
        assertEquals("https://www.magazine.example/a-mobile-page-graphology/",
                shadowOf((WebView) home.findViewById(R.id.graphology_webView)).getLastLoadedUrl());
    }

    @Test
    public void searchListsTheMatchingMagazinesAndVideosAndOpensThem() {
        HomeActivity home = Host.start();
        Host.drawer(home, 6);
        VideoMagazineSearchActivity search = Host.next(home, VideoMagazineSearchActivity.class);
        // Exactly one magazine matches "holi".
        RecyclerView results = search(search, "holi", 1);
        assertEquals("Holi Colours", text(Host.row(results, 0), R.id.magazine_title_tv));
        Host.row(results, 0).findViewById(R.id.magazine_row_root_layout).performClick();
        MagazineLoaderWebViewActivity article = Host.next(search, MagazineLoaderWebViewActivity.class);
        assertEquals("http://127.0.0.1:8089/page/m2.html",
                shadowOf((WebView) article.findViewById(R.id.magazine_webView)).getLastLoadedUrl());

        Host.drawer(home, 5);
        // The same screen class, started with the video search type by entry 5.
        search = Host.next(home, VideoMagazineSearchActivity.class);
        // The upper-case query still finds two videos.
        results = search(search, "GITA", 2);
        assertEquals("Gita Chapter 1", text(Host.row(results, 0), R.id.video_title_tv));
        assertEquals("Gita Chapter 2", text(Host.row(results, 1), R.id.video_title_tv));
        Host.row(results, 0).findViewById(R.id.subcategory_row_root_layout).performClick();
        YouTubePlayerActivity player = Host.next(search, YouTubePlayerActivity.class);
        // The tapped video's address reaches the player in the "videoURL" extra.
        assertEquals("http://127.0.0.1:8089/watch/v1", player.getIntent().getStringExtra("videoURL"));
    }

    @Test
    public void aSearchWithoutMatchesSaysSoAndDropsTheOldResults() {
        HomeActivity home = Host.start();
        Host.drawer(home, 5);
        VideoMagazineSearchActivity search = Host.next(home, VideoMagazineSearchActivity.class);
        // Counted before the searches, as a baseline of dispatcher threads already running.
        long dispatchers = dispatchers();
        search(search, "kirtan", 4);
        // The second query matches nothing, so a count of 0 can only come from the list being
        // emptied.
        RecyclerView results = search(search, "bhajan", 0);
        TextView noResult = search.findViewById(R.id.no_result_tv);
        Host.waitFor(() -> noResult.getText().length() > 0);
        assertEquals("No Result Found", noResult.getText().toString());
        // No rows from the four earlier results remain on screen.
        assertEquals(0, results.getChildCount());
        // The searches went through the app's request queue: no dispatcher threads were added.
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        // NetworkDispatcher is Volley's dispatcher thread class, so each started request queue
        // adds its own threads to this count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** Types the text and presses the keyboard's search action; waits for count results. */
    private static RecyclerView search(Activity screen, String text, int count) {
        EditText field = screen.findViewById(R.id.search_magazine_edt);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = screen.findViewById(R.id.magazine_result_rv);
        // Waiting on the count alone could pass on an old count before the answer arrives;
        // requiring the progress bar to be gone ties the wait to the finished search.
        Host.waitFor(() -> screen.findViewById(R.id.progress_bar_magazine_search).getVisibility() == View.GONE
                && results.getAdapter().getItemCount() == count);
        return results;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
