package com.selvelio.hamlet.device;

import android.content.Context;
import android.provider.Settings;

/**
 * This device as the update check names it.
 */
public class DeviceInfo {

    public String hwId;

    public static DeviceInfo from(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.hwId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return info;
    }
}
