/*
 * Checks the start chain. With the stub server's default data, the splash screen loads it and
 * opens home; with a changed app version, it stops at a dialog and opens nothing.
 */
package com.brilevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.Utils.ConstantsClass;
import com.brilevan.stub.StubServer;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void splashLoadsTheServerDataAndOpensHome() throws Exception {
        HomeActivity home = Host.start();
        assertEquals(2, ConstantsClass.Categories.length());
        // The token recorded during start comes from the stub, whose tokens begin with "stub-".
        assertTrue(ConstantsClass.FCMToken.startsWith("stub-"));
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        // Two sections, one for each loaded category.
        Host.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 2);
    }

    @Test
    public void anotherAppVersionStopsAtTheUpdateDialog() {
        // Set before the splash is built, so its first version check already sees the changed
        // value.
        StubServer.setAppVersion(2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // null means the splash started no activity while the dialog was up.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
