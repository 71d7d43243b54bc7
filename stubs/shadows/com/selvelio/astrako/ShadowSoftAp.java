/*
 * Stand-in for the device's Wi-Fi access point: WifiManager's soft AP calls and AP state, which
 * Robolectric's ShadowWifiManager leaves to the system service (it keeps the AP configuration).
 * Like the system, it sends the sticky AP state broadcast naming the AP's interface; this
 * machine's loopback interface stands in for that interface.
 */
package com.selvelio.astrako;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowSoftAp extends ShadowWifiManager {
    private int apState = WifiManager.WIFI_AP_STATE_DISABLED;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    /** Fails while an access point already runs. */
    @Implementation
    protected boolean startSoftAp(WifiConfiguration config) {
        return apState != WifiManager.WIFI_AP_STATE_ENABLED && setApState(WifiManager.WIFI_AP_STATE_ENABLED);
    }

    @Implementation
    protected boolean stopSoftAp() {
        return apState == WifiManager.WIFI_AP_STATE_ENABLED && setApState(WifiManager.WIFI_AP_STATE_DISABLED);
    }

    private boolean setApState(int state) {
        apState = state;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state)
                .putExtra(WifiManager.EXTRA_WIFI_AP_INTERFACE_NAME, "lo"));
        return true;
    }
}
