/*
 * Keeps one RadioManager per process that binds to RadioService and forwards playback calls to it.
 * bind starts the connection, and onServiceConnected stores the service in a static field. Every
 * forwarding method dereferences that field, so bind must be called and the connection completed
 * before them.
 */
package com.brilevan.radioPlayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.json.JSONObject;

public class RadioManager {

    private static RadioManager instance = null;
    private static RadioService service;

    private boolean serviceBound;

    private Context context;

    private RadioManager(Context context) {
        this.context = context;
        this.serviceBound = false;
    }

    public static RadioManager with(Context context) {
        // Only the first caller's context is kept; later calls return the same instance and ignore
        // their argument.
        if (instance == null) instance = new RadioManager(context);
        return instance;
    }

    /**
     * Get Service
     *
     * @return service
     */
    public static RadioService getService() {
        return service;
    }

    /**
     *playOrPause Playing
     */
    public void playOrPause(String strURL, JSONObject jsonP) {
        // The station object is set before playback so the service holds it when playOrPause runs.
        service.setSubStationObject(jsonP);
        service.playOrPause(strURL);
    }


    /**
     * Pause Playing
     */
    public void pause() {
        service.pause();
    }

    public void resume() {
        service.resume();
    }
    /**
     * Is Playing
     *
     * @return is playing
     */
    public boolean isPlaying() {
        return service.isPlaying();
    }


    public JSONObject getCurrentJsonObject() {
        return service.subStationObject;
    }
    /**
     * Bind Service
     */

    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind Service
     */
    public void unbind() {
        context.unbindService(serviceConnection);
    }

    //<----------------------------- SERVICE CONNECTION --------------------------->//

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast throws ClassCastException if the binder is not a RadioService.LocalBinder.
            RadioService.LocalBinder binder = (RadioService.LocalBinder) iBinder;
            service = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The static service reference is not cleared here, so it still points at the old
            // instance.
            serviceBound = false;
        }
    };

}
