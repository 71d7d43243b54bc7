package com.talrarex.unf.client;

import android.util.Log;

/**
 * The log calls of the middleware SDK, written to the platform log.
 */
public class PlatformLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
