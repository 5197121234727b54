package com.brilevan.radioPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brilevan.R;
import com.brilevan.views.HomeActivity;

/**
 * Builds the media-style foreground notification for RadioService, on the service's
 * MediaSessionCompat, which is released in cancelNotify.
 */
public class MediaNotificationManager  {

    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";

    public static final int  NOTIFICATION_ID = 555;

    private RadioService service;
    private Resources resources;
    private String strAppName;
    private String strLiveBroadcast;
    private NotificationManagerCompat notificationManager;
    private MediaSessionCompat mSession;

    public MediaNotificationManager(RadioService service) {

        this.service = service;
        this.resources = service.getResources();

        strAppName = resources.getString(R.string.app_name);

        strLiveBroadcast = "Live Radio";

        notificationManager = NotificationManagerCompat.from(service);

        // The service's session, whose callbacks play and pause the radio: lock-screen and system
        // media controls reach the player through it.
        mSession = service.getMediaSession();
    }


    /**
     * playbackStatus must be non-null and is matched against PlaybackStatus constants. A null aw
     * falls back to the launcher icon.
     */
    public void startNotify(String playbackStatus, String displayTitle, String displayName, Bitmap aw) {

        Bitmap albumArt = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);

        if(aw != null)
            albumArt = aw;

        /* Update Album Art in (Notification Bar & LockScreen) */
        MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "2bradio")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, displayName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, displayTitle);
        // Lock-screen and notification artwork come from this session's metadata, so it is set
        // before the notification is built.
        mSession.setMetadata(metadata.build());




        //Notification Action
        int playPauseButtonResId = R.drawable.uamp_ic_pause_white_24dp;
        
        Intent pauseIntent = new Intent(service, RadioService.class);
        pauseIntent.setAction("2BRADIO.ACTION_PAUSE");
        // Each action gets its own request code (pause 1, play 2, next 3, prev 4). Flags 0 means
        // an existing matching PendingIntent is reused.
        PendingIntent pitPause = PendingIntent.getService(service, 1, pauseIntent, 0);
        // When paused, the middle button switches to a play icon and sends ACTION_PLAY instead of
        // ACTION_PAUSE.
        if (playbackStatus.equals(PlaybackStatus.PAUSED)) {
            playPauseButtonResId = R.drawable.uamp_ic_play_arrow_white_24dp;
            pauseIntent.setAction("2BRADIO.ACTION_PLAY");
            pitPause = PendingIntent.getService(service, 2, pauseIntent, 0);
        }



        Intent previousIntent = new Intent(service, RadioService.class);
        previousIntent.setAction("2BRADIO.ACTION_PREV");
        PendingIntent pitPrev = PendingIntent.getService(service, 4, previousIntent, 0);

        Intent nextIntent = new Intent(service, RadioService.class);
        nextIntent.setAction("2BRADIO.ACTION_NEXT");
        PendingIntent pitNext = PendingIntent.getService(service, 3, nextIntent, 0);


        Intent appIntent = new Intent(service, HomeActivity.class);
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent appPI = PendingIntent.getActivity(service, 0, appIntent, 0);


        // Drops any earlier notification under the same ID before startForeground posts the new
        // one.
        notificationManager.cancel(NOTIFICATION_ID);

        // Channels exist only on API 26+. Creating a channel that already exists does not change
        // the importance the user has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Create a new Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setAutoCancel(false)
                // Set the Notification title
                .setContentTitle(displayTitle)
                // Set the text shown in the Notification
                .setContentText(displayName)
                .setLargeIcon(albumArt)
                // Set the PendingIntent to launch when the user clicks the Notification

                .setContentIntent(appPI)

                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                // Set the small icon shown in the status bar and in the
                // Notification body
                .setSmallIcon(R.drawable.ic_notification_logo)

                .addAction(R.drawable.ic_skip_previous_white_24dp, "prev", pitPrev)
                .addAction(playPauseButtonResId, "pause", pitPause)
                .addAction(R.drawable.ic_skip_next_white_24dp,"next", pitNext)


                // Set the priority, for Android versions below 4.1.
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                // Set the color for the Notification background
                .setColor(service.getApplicationContext().getResources().getColor(R.color.orange_color))
                .setWhen(System.currentTimeMillis())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0,1)
                        .setShowCancelButton(true)
                        .setMediaSession(mSession.getSessionToken()));

        // The same ID on every call replaces the notification and keeps the service in the
        // foreground. The compact view shows actions 0 and 1, which are prev and play/pause. Both
        // setMediaSession calls give the service's session token.
        service.startForeground(NOTIFICATION_ID, builder.build());
    }
    /**
     * stopForeground(true) also removes the notification.
     */
    public void cancelNotify(){
        mSession.release();
        service.stopForeground(true);
    }

}
