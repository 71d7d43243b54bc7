/*
 * Builds the device info context from the manufacturer and model strings the platform exposes in
 * Build, without needing an Android context.
 */
package com.selvelio.analytics;

import android.os.Build;

import com.selvelio.analytics.models.schemas.contexts.common.DeviceInfo;

public final class DeviceInfoFactory {

    public static DeviceInfo createDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setVendor(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);

        return deviceInfo;
    }
}
