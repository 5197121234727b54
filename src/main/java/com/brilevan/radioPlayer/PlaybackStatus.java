/*
 * String constants naming the playback states; the notification builder compares a status against
 * PAUSED with equals to show the play icon and action.
 */
package com.brilevan.radioPlayer;

public class PlaybackStatus {
    public static final String IDLE = "PlaybackStatus_IDLE";
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String ERROR = "PlaybackStatus_ERROR";

    
}
