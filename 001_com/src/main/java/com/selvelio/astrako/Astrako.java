/*
 * Switches the device's Wi-Fi hotspot on and off through WifiApControl and reads back its SSID,
 * password and IPv4 address. The constructor rejects unsupported devices and captures the
 * WifiManager and WifiApControl that all later calls share. createAccessPoint replaces any running
 * hotspot, turns ordinary Wi-Fi off and enables a WPA2-PSK configuration, while disableAccessPoint
 * turns the hotspot off and Wi-Fi back on. Band selection writes a WifiConfiguration field by
 * reflection after probing that the field exists.
 */
package com.selvelio.astrako;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import cc.norrodor.accesspoint.WifiApControl;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.security.InvalidParameterException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Astrako {
    private static final Logger logger = LoggerFactory.getLogger(Astrako.class);

    /**
     * Held weakly and dereferenced only in the constructor, right after it is set.
     */
    private WeakReference<Context> mContext;

    private WifiManager mWifiManager;
    private WifiApControl mApControl;

    public Astrako(Context context) {
        logger.debug("[createAccessPoint()]");

        if (!isSupported()) {
            var errorMessage = "This device doesn't support creating Access Point";
            logger.debug("Fatal! this device doesn't supports creating Access Point");
            throw new UnsupportedOperationException(errorMessage);
        }

        mContext = new WeakReference<>(context);
        mWifiManager = (WifiManager) mContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mApControl = WifiApControl.getInstance(context);
    }

    public void createAccessPoint(String apName, String apPassword, boolean useGhz5Mode) {
        logger.debug("[createAccessPoint()]");

        // Both values must be non-null and non-empty; InvalidParameterException is unchecked, a
        // subclass of IllegalArgumentException.
        if (isNullOrEmpty(apName) || isNullOrEmpty(apPassword)) {
            String errorMessage = "Name and pass need to be entered.";
            logger.error(errorMessage);

            throw new InvalidParameterException(errorMessage);
        }


        // disableAccessPoint turns Wi-Fi back on, which is why the next step switches it off again
        // before the new hotspot is enabled.
        if (mApControl.isEnabled()) {
            logger.warn("Access Point was already enabled, disabling it..");
            disableAccessPoint();
        }

        mWifiManager.setWifiEnabled(false);

        WifiConfiguration config = new WifiConfiguration();

        config.SSID = apName;
        config.preSharedKey = apPassword;
        config.hiddenSSID = false;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        // The probe runs even when useGhz5Mode is false; when both hold, apBand gets the same
        // value 1 the probe wrote, and the result of this write is ignored.
        if (is5GhzBandAvailable() && useGhz5Mode) {
            setField(config, "apBand", 1);
        }
        mApControl.setWifiApEnabled(config, true);
    }

    public static boolean isSupported() {
        return WifiApControl.isSupported();
    }

    public void disableAccessPoint() {
        mApControl.disable();
        mWifiManager.setWifiEnabled(true);
    }

    public boolean isAccessPointEnabled() {
        return mApControl.isEnabled();
    }

    public String getSSID() {
        // Like getAddress and getPass, returns null while the hotspot is off instead of querying
        // the configuration.
        if (!isAccessPointEnabled()) {
            logger.warn("Access Point isn't enabled, ssid will be null");
            return null;
        }

        return mApControl.getConfiguration().SSID;
    }

    public String getAddress() {
        if (!isAccessPointEnabled()) {
            logger.warn("Access Point isn't enabled, IPAddress will be null");
            return null;
        }

        Inet4Address inetAddress = mApControl.getInet4Address();
        // Also null when WifiApControl finds no IPv4 address; otherwise the dotted text form.
        return inetAddress == null ? null : inetAddress.getHostAddress();
    }

    public String getPass() {
        if (!isAccessPointEnabled()) {
            logger.warn("Access Point isn't enabled, pass will be null");
            return null;
        }

        return mApControl.getConfiguration().preSharedKey;
    }

    /**
     * The probe writes to a throwaway WifiConfiguration, so it only shows that a field named
     * apBand exists and accepts the boxed 1, not that the hardware supports any band.
     */
    public static boolean is5GhzBandAvailable() {
        return setField(new WifiConfiguration(), "apBand", 1);
    }

    private boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * getDeclaredField finds fields of any access but only on the exact class asked, hence the
     * walk up the superclasses. Returns true only when the value was written.
     */
    private static boolean setField(Object object, String fieldName, Object fieldValue) {
        Field field = null;
        try {
            field = object.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException ignored) {
        }

        // If there's no such field, we check on the parent class.
        Class<?> superClass = object.getClass().getSuperclass();
        while (field == null && superClass != null) {
            try {
                field = superClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                superClass = superClass.getSuperclass();
            }
        }

        // If it still fails, there's no such field, we return false.
        if (field == null) return false;

        // Once we reached this point, field is set and we don't need to worry.
        field.setAccessible(true);
        // Let's set the value.
        try {
            // A boxed Integer is unboxed for a primitive int field; a value of an unfitting type
            // throws IllegalArgumentException, which is not caught here.
            field.set(object, fieldValue);
        } catch (IllegalAccessException e) {
            return false;
        }

        return true;
    }
}
