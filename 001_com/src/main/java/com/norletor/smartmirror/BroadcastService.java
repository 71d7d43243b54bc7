/*
 * An Android service on Qt that carries the screen-capture permission result from Java to native
 * code. start launches it with no action. retrieveScreenCapturerPermissionsData sends an intent
 * that has the permission-data action and the result wrapped under EXTRA_INTENT. onStartCommand
 * unwraps that result and passes it to the native setMediaProjectionData. The service refuses
 * binding and stops itself when its task is removed.
 */
package com.norletor.smartmirror;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

public class BroadcastService extends QtService {
    /**
     * onStartCommand matches on this exact string, so the sender and the switch must use the same
     * constant.
     */
    static final String ACTION_RECEIVE_CAPTURER_PERMISSIONS_DATA = "com.norletor.BroadcastServiceIntent.ACTION_RECEIVE_CAPTURER_PERMISSIONS_DATA";
    static final String ACTION_START_BROADCAST = "com.norletor.BroadcastServiceIntent.ACTION_START_BROADCAST";
    private static final String TAG = "BroadcastService";

    public BroadcastService()
    {
    }

    public static void start(Context context)
    {
        Log.d(TAG, "Broadcast service start()");
        Intent intent = new Intent(context, BroadcastService.class);
        context.startService(intent);
    }

    public static void retrieveScreenCapturerPermissionsData(Context context, Intent projectionData)
    {
        Intent startServiceIntent = new Intent(context, BroadcastService.class);
        startServiceIntent.setAction(ACTION_RECEIVE_CAPTURER_PERMISSIONS_DATA);
        // The projection result travels as a nested Intent under EXTRA_INTENT. onStartCommand
        // reads it back with the same key.
        startServiceIntent.putExtra(Intent.EXTRA_INTENT, projectionData);
        context.startService(startServiceIntent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "Received start id " + startId + ": " + intent);

        // Obtain info from intent
        String action = intent.getAction();
        // Intents from start() carry no action and end here. START_REDELIVER_INTENT asks the
        // system to restart the service and resend the intent if the process is killed.
        if (action == null) {
            return Service.START_REDELIVER_INTENT;
        }

        switch(action)
        {
            case ACTION_RECEIVE_CAPTURER_PERMISSIONS_DATA:
                // Get ScreenCapturer permissions info from this intent (shared between Qt and Java code)
                Intent projectionData = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                setMediaProjectionData(projectionData);
                break;

            default:
                break;
        }

        // Action intents, recognised or not, return START_NOT_STICKY, so the system does not
        // recreate the service after a kill.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.i(TAG, "onTaskRemoved(): " + rootIntent);

        // stopSelf runs before the superclass handler, so the service ends along with the removed
        // task.
        stopService();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    private void stopService()
    {
       stopSelf();
    }

    /**
     * Implemented in native code. It hands the projection Intent to the Qt side.
     */
    private static native void setMediaProjectionData(Intent projectionData);

}
