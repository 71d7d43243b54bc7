/*
 * Stand-in for WifiApControl of the access point library (cc.norrodor.accesspoint), which no
 * repository serves. Only the members Astrako calls; the work goes through the platform's
 * access-point calls on WifiManager (soft AP from API 26); the access point's interface is the one
 * its last (sticky) state broadcast names.
 */
package cc.norrodor.accesspoint;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class WifiApControl {
    private final WifiManager mWifiManager;
    private final Context mContext;

    private WifiApControl(Context context) {
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiApControl getInstance(Context context) {
        return new WifiApControl(context);
    }

    /** WifiManager has startSoftAp/stopSoftAp from API 26. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean isEnabled() {
        return mWifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    public boolean disable() {
        return setWifiApEnabled(null, false);
    }

    /** Saves the configuration as the access point's one, then starts the access point with it. */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (!enabled) {
            return mWifiManager.stopSoftAp();
        }
        return mWifiManager.setWifiApConfiguration(config) && mWifiManager.startSoftAp(config);
    }

    public WifiConfiguration getConfiguration() {
        return mWifiManager.getWifiApConfiguration();
    }

    /** The first IPv4 address of the access point's interface, null when it has none. */
    public Inet4Address getInet4Address() {
        Intent state = mContext.registerReceiver(null, new IntentFilter(WifiManager.WIFI_AP_STATE_CHANGED_ACTION));
        String name = state == null ? null : state.getStringExtra(WifiManager.EXTRA_WIFI_AP_INTERFACE_NAME);
        try {
            NetworkInterface iface = name == null ? null : NetworkInterface.getByName(name);
            for (InetAddress address : iface == null ? Collections.<InetAddress>emptyList() : Collections.list(iface.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    return (Inet4Address) address;
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
