/*
 * Runs radio playback as a bound and started service. Screens call playOrPause, pause and resume
 * through LocalBinder, while the notification's intents and the media session's callback reach the
 * same methods. play() reuses one MediaPlayer, resetting it and preparing each url asynchronously;
 * the prepared and playWhenReady flags decide whether the stream starts when preparation ends.
 * Every state change goes through updateStatus, which refreshes the notification and session
 * state, records the channel id and broadcasts a message. changeStation walks
 * ConstantsClass.Categories to find the neighbour of subStationObject.
 */
package com.brilevan.radioPlayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brilevan.Utils.ConstantsClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Plays the radio stream with a MediaPlayer, keeps the media notification and tells the screens
 * about play, pause and station change through a local broadcast on
 * ConstantsClass.NOTIFICATION_RECEIVER.
 */
public class RadioService extends Service {

    private static final String TAG = "RadioService";

    /**
     * A compile-time constant, so it is the same interned String as the literal SliderFunctions
     * compares with ==.
     */
    private static final String ACTION_STATION_CHANGED = "2BRADIO.ACTION_STATION_CHANGED";

    /**
     * Binding returns the service object itself, so callers in the same process use its methods
     * directly.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * The channel being played: changeStation reads its "categoryId" and "id", and updateStatus
     * reads its names. When this is null, changeStation does nothing and updateStatus reports
     * empty names.
     */
    public JSONObject subStationObject;

    private MediaPlayer mediaPlayer;
    private String currentUrl;
    /**
     * True only after onPrepared for the current url. play() clears it, so resume cannot start a
     * player that is still preparing.
     */
    private boolean prepared;
    /**
     * Cleared by pause(), so a stream still preparing does not start once it is ready.
     */
    private boolean playWhenReady;
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, TAG);
        // Lock-screen and system media controls reach the player through the session's callback.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onSkipToNext() {
                changeStation(1);
            }

            @Override
            public void onSkipToPrevious() {
                changeStation(-1);
            }
        });
        // Only an active session receives media button and lock-screen commands.
        mediaSession.setActive(true);
        notificationManager = new MediaNotificationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Handles the notification's prev / play / pause / next actions.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand: " + action);
        if ("2BRADIO.ACTION_PAUSE".equals(action)) {
            pause();
        } else if ("2BRADIO.ACTION_PLAY".equals(action)) {
            resume();
        } else if ("2BRADIO.ACTION_NEXT".equals(action)) {
            changeStation(1);
        } else if ("2BRADIO.ACTION_PREV".equals(action)) {
            changeStation(-1);
        }
        // Not sticky: if the system kills the service after this returns, it is not recreated
        // until something starts it again.
        return START_NOT_STICKY;
    }

    public void setSubStationObject(JSONObject subStationObject) {
        this.subStationObject = subStationObject;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * A new url, or nothing playing, (re)starts the stream; the url that is playing pauses.
     */
    public void playOrPause(String url) {
        // For example, with station A playing, A again pauses, and B plays B. A after a pause
        // calls play(A), which restarts the stream rather than resuming it. url must not be null.
        if (!url.equals(currentUrl) || !isPlaying()) {
            play(url);
        } else {
            pause();
        }
    }

    public void pause() {
        // Nothing was ever played: no notification and no message.
        if (mediaPlayer == null) return;
        playWhenReady = false;
        // A player that is still preparing is not playing, so only the flag change keeps it from
        // starting. PAUSED is reported either way.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        updateStatus(PlaybackStatus.PAUSED, ConstantsClass.ACTION_PAUSE);
    }

    public void resume() {
        if (mediaPlayer == null) return;
        playWhenReady = true;
        // While the stream is still preparing, onPrepared starts it.
        if (prepared && !mediaPlayer.isPlaying()) {
            // No status is sent while the stream is preparing; the PLAYING report then comes from
            // onPrepared.
            mediaPlayer.start();
            updateStatus(PlaybackStatus.PLAYING, ConstantsClass.ACTION_PLAY);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void play(String url) {
        currentUrl = url;
        prepared = false;
        playWhenReady = true;
        // The listeners are attached once, when the first player is made. They serve every later
        // url because they read the fields, not the url.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (playWhenReady) {
                        mp.start();
                        updateStatus(PlaybackStatus.PLAYING, ConstantsClass.ACTION_PLAY);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "onError: " + what + " / " + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });
        }
        // reset returns the player to the idle state that setDataSource needs, even when a
        // previous stream is playing or preparing.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On IOException the player stays idle with prepared false, so nothing plays until
            // another play() call.
            e.printStackTrace();
        }
    }

    /**
     * Moves step channels through the playing channel's category (wrapping around), plays it and
     * reports the station change.
     */
    private void changeStation(int step) {
        if (subStationObject == null || ConstantsClass.Categories == null) return;
        try {
            String categoryId = subStationObject.getString("categoryId");
            String channelId = subStationObject.getString("id");
            for (int i = 0; i < ConstantsClass.Categories.length(); i++) {
                JSONObject category = ConstantsClass.Categories.getJSONObject(i);
                if (!category.getString("id").equals(categoryId)) continue;
                JSONArray channels = category.getJSONArray("subCategories");
                int count = channels.length();
                int index = 0;
                for (int j = 0; j < count; j++) {
                    // There is no break, so with duplicate ids the last match wins; an id that is
                    // not found leaves index at 0.
                    if (channels.getJSONObject(j).getString("id").equals(channelId)) index = j;
                }
                // The double modulo keeps the index in range for negative steps. With 5 channels,
                // index 0 and step -1 give ((-1 % 5) + 5) % 5 = 4; index 4 and step 1 give 0.
                JSONObject channel = channels.getJSONObject(((index + step) % count + count) % count);
                setSubStationObject(channel);
                play(channel.getString("2gurl"));
                // Sent right away, while the new stream is still preparing; onPrepared later sends
                // ACTION_PLAY as well.
                updateStatus(PlaybackStatus.PLAYING, ACTION_STATION_CHANGED);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the notification, stores the channel id as "nowPlayingChannelId" and sends message
     * to the screens.
     */
    private void updateStatus(String playbackStatus, String message) {
        // With no channel set, the notification gets empty names and the stored id is empty.
        String name = "", categoryName = "", id = "";
        if (subStationObject != null) {
            name = subStationObject.optString("name");
            categoryName = subStationObject.optString("categoryName");
            id = subStationObject.optString("id");
        }
        notificationManager.startNotify(playbackStatus, name, categoryName, null);
        // The state tells the media controls which of play and pause to offer.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(PlaybackStatus.PAUSED.equals(playbackStatus) ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1)
                .build());
        getSharedPreferences("commentSettings", Context.MODE_PRIVATE).edit()
                .putString("nowPlayingChannelId", id).apply();

        Intent intent = new Intent(ConstantsClass.NOTIFICATION_RECEIVER);
        intent.putExtra("message", message);
        // Local broadcasts reach only receivers registered for NOTIFICATION_RECEIVER inside this
        // app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Once the player is nulled, isPlaying returns false and pause and resume return
            // early.
            mediaPlayer = null;
        }
        // Also releases the session, which the notification shows.
        notificationManager.cancelNotify();
        super.onDestroy();
    }
}
