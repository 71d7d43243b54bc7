// Stand-in for Crashlytics (Fabric's crash reporter, not served): keeps the user identifier and the
// keyed strings that reports would carry, and logs them, instead of sending them to Fabric's servers.
package com.crashlytics.android;

import android.util.Log;
import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    public static String userIdentifier;
    public static final Map<String, String> strings = new HashMap<>();

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i("Crashlytics", "user " + identifier);
    }

    public static void setString(String key, String value) {
        strings.put(key, value);
        Log.i("Crashlytics", key + " = " + value);
    }
}
