/*
 * Receives the alarm broadcast and reads the saved channel id from the "alarmSettings"
 * preferences. It looks the channel up through CommonFunctions, starts it on RadioManager, then
 * marks the alarm as spent. The radio service must already be running; without it the alarm does
 * nothing.
 */
package com.brilevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brilevan.helpers.CommonFunctions;
import com.brilevan.radioPlayer.RadioManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fired by the alarm StartAlarmActivity sets: plays the channel saved as channelIdAlarm.
 */
public class MyAlarm extends BroadcastReceiver {

    private static final String TAG = "MyAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alarmSettings", Context.MODE_PRIVATE);
        String channelId = sharedPreferences.getString("channelIdAlarm", null);
        Log.d(TAG, "onReceive: channelIdAlarm " + channelId);
        // When no channel was saved or the radio service isn't running, nothing is played and the
        // preferences stay as they were, so alarmIsRunning keeps its old value.
        if (channelId == null || RadioManager.getService() == null) return;
        RadioManager radioManager = RadioManager.with(context);
        try {
            JSONObject channel = CommonFunctions.getSubCategoryJsonObject(channelId);
            // playOrPause pauses a channel that is already playing, so that case is left alone.
            JSONObject current = radioManager.getCurrentJsonObject();
            if (!(radioManager.isPlaying() && current != null && channelId.equals(current.optString("id")))) {
                radioManager.playOrPause(channel.getString("2gurl"), channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the update below, so a channel that can't be read leaves the
            // alarm marked as running.
            return;
        }
        // The alarm is one-shot: once it has played, it is no longer running.
        sharedPreferences.edit()
                .putBoolean("alarmIsRunning", false)
                .putLong("alarmFiredAt", System.currentTimeMillis())
                .apply();
    }
}
