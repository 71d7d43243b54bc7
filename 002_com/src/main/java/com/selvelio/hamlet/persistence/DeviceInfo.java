package com.selvelio.hamlet.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What Hamlet keeps about this installation: the activation uuid and the last confirmed version
 * code (-1 before the first run).
 */
public class DeviceInfo {

    private final SharedPreferences preferences;

    public String uuid;
    public int versionCode;

    private DeviceInfo(Context context) {
        preferences = context.getSharedPreferences("hamlet.device", Context.MODE_PRIVATE);
        uuid = preferences.getString("uuid", null);
        versionCode = preferences.getInt("versionCode", -1);
    }

    /**
     * The stored values, read afresh.
     */
    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    public void save() {
        preferences.edit().putString("uuid", uuid).putInt("versionCode", versionCode).apply();
    }
}
