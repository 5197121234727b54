/*
 * Prepares a Robolectric run in a fixed order. The stub server is started and reset, then the
 * media player, permissions, package signature and Picasso's provider are set. A real RadioService
 * is created and registered so that binding to it returns that instance's binder. Static
 * singletons are cleared last, so the app rebuilds them against this run's application. The other
 * methods drive the app from outside: waitFor pumps the main looper against a wall-clock deadline,
 * and next, drawer, row and start build on it.
 */
package com.brilevan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.radioPlayer.RadioManager;
import com.brilevan.radioPlayer.RadioService;
import com.brilevan.stub.StubServer;
import com.brilevan.views.HomeActivity;
import com.brilevan.views.SplashActivity;
import com.facebook.AccessTokenManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host side of a run under Robolectric, for the tests and the launcher: the stub server, the
 * real RadioService bound for RadioManager, the package signed, the
 * library content providers that a merged manifest would start, a media player that prepares, the storage permission
 * granted, and the screens the app starts opened in turn.
 */
public final class Host {

    /**
     * The service created by the latest setUp; tests call it directly, and each setUp replaces it.
     */
    public static RadioService service;
    /** A comment as typed: Arabic-script and Devanagari letters, quotes, a typed backslash-n and an emoji. */
    public static final String TYPED = "بہت \"خوب\" धन्यवाद \\n 🙂";

    public static void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Default provider for tests that don't record sources: every source prepares at once with
        // a 600000 ms duration. HomeRadioTest installs its own after this call.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application's shadow, so the app's permission checks for storage pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[]{new Signature("0102")});
        // Writes the signing info into the package info the package manager returns for this app,
        // so code reading the app's signatures finds one entry.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        // Creates the content provider Picasso takes its context from.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setupService creates the service and runs its onCreate before it is bound.
        service = Robolectric.setupService(RadioService.class);
        // Any bindService to this component then connects to this same instance, so RadioManager
        // and the tests share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(new Intent()));
        // The singletons kept from an earlier test still hold that test's application, screens and broadcast manager.
        for (Field field : new Field[]{RadioManager.class.getDeclaredField("instance"), LocalBroadcastManager.class.getDeclaredField("mInstance"),
                AccessTokenManager.class.getDeclaredField("instance")}) {
            // The fields are private statics; after they are set to null, the next call to each
            // class builds a new instance.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 15 s for the whole wait, however far the looper's own
        // clock has moved.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advances the looper's clock by 50 ms and runs what falls due, so delayed posts and
            // timers move on during the wait.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                // Gives threads outside the looper, such as those reading answers from the stub
                // server, real time to deliver their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs the work posted along with the condition before the caller asserts;
        // when the condition holds at once, this is the only step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that {@code from} started last, checking its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Polls with peek, which leaves the intent in place, then pops it once it is there.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares full class names; on a mismatch it fails with the name of the activity actually
        // started.
        if (!type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens home's drawer with its button and taps the entry at position. */
    public static void drawer(HomeActivity home, int position) {
        home.findViewById(R.id.drawer_toggle_btn).performClick();
        ListView drawer = home.findViewById(R.id.drawer_list);
        // The view handed over is a new one from the adapter, not a child of the list, which is
        // enough for the click listener.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** The row at position of a list, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout; the wait lets that layout run so the holder exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The launcher activity through the start chain to the home screen. */
    public static HomeActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fails unless the splash screen itself goes on to home.
        return next(splash, HomeActivity.class);
    }
}
