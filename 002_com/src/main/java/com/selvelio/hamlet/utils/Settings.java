package com.selvelio.hamlet.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvelio.hamlet.backend.HamletService;
import com.selvelio.hamlet.polling.HamletBroadcastReceiver;

import retrofit.RestAdapter;

/**
 * Hamlet's settings, in the "hamlet" shared preferences: the backend address ("endpoint", e.g.
 * http://host:port, set by whoever installs the app) and the packages registered for polling.
 */
public class Settings {

    public static final String PREFERENCES = "hamlet";
    private static final String ENDPOINT = "endpoint";

    /**
     * The backend the app talks to.
     */
    public static String getCurrentEnvironment(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ENDPOINT, null);
    }

    public static HamletService getProperHamletService(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(getCurrentEnvironment(context))
                .build()
                .create(HamletService.class);
    }

    /**
     * Stops polling for this app: removes its registration and cancels the repeating check.
     */
    public static void unregisterApp(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(context.getPackageName()).apply();
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, HamletBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
    }
}
