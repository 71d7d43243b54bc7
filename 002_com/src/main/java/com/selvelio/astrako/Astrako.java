/*
 * Lets a caller start a WPA2 access point from a name and passphrase, stop it, and read back its
 * name and passphrase. The constructor throws when the device cannot host an access point, then
 * pairs a WifiManager with a WifiApControl that later calls both use. Starting stops any running
 * access point, switches station Wi-Fi off, builds a WifiConfiguration and hands it to
 * WifiApControl. Stopping switches station Wi-Fi back on.
 */
package com.selvelio.astrako;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import cc.norrodor.accesspoint.WifiApControl;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Astrako {

    private static final Logger logger = LoggerFactory.getLogger(Astrako.class);

    /**
     * Held weakly so this object does not keep the caller's Context alive; it is read only in the
     * constructor.
     */
    private WeakReference<Context> mContext;

    private WifiManager mWifiManager;
    private WifiApControl mApControl;

    public Astrako(Context context) {
        logger.debug("[createAccessPoint()]");

        // Checked first so an unsupported device fails at construction rather than yielding an
        // object whose calls cannot work.
        if (!WifiApControl.isSupported()) {
            logger.debug("Fatal! this device doesn't supports creating Access Point");
            throw new UnsupportedOperationException("This device doesn't support creating Access Point");
        }

        mContext = new WeakReference<>(context);

        // The reference was created from the argument just above, so get() returns it here.
        mWifiManager= (WifiManager) mContext.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE) ;
        mApControl = WifiApControl.getInstance(context);
    }


    public void createAccessPoint(String ssid, String pass, boolean try5GHz) {
        logger.debug("[createAccessPoint()]");

        // A null or empty name or passphrase throws before any radio state changes.
        if (isNullOrEmpty(ssid) || isNullOrEmpty(pass)) {
            logger.error("Name and pass need to be entered.");
            throw new InvalidParameterException("Name and pass need to be entered.");
        } else if (mApControl.isEnabled()) {
            logger.warn("Access Point was already enabled, disabling it..");
            // Stopping the old access point switches station Wi-Fi on, and the next step switches
            // it off again.
            disableAccessPoint();
        }

        mWifiManager.setWifiEnabled(false);


        WifiConfiguration apConfig = new WifiConfiguration();
        apConfig.SSID = ssid;
        apConfig.preSharedKey = pass;
        apConfig.hiddenSSID = false;
        apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        // 4 is the hidden KeyMgmt.WPA2_PSK value
        apConfig.allowedKeyManagement.set(4);
        apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        // The band field is written only when the caller asks for it and the probe succeeded;
        // otherwise it keeps the value of a fresh WifiConfiguration.
        if (is5GhzBandAvailable() && try5GHz) {
            setField(apConfig, "apBand", 1);
        }

        mApControl.setWifiApEnabled(apConfig, true);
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
        String ssid;
        // Returns null while no access point is enabled, so callers must handle null.
        if (!isAccessPointEnabled()) {
            logger.warn("Access Point isn't enabled, ssid will be null");
            ssid = null;
        } else {
            WifiConfiguration config = mApControl.getConfiguration();
            ssid = config.SSID;
        }

        return ssid;
    }


    public String getPass() {
        String pass;
        if (!isAccessPointEnabled()) {
            logger.warn("Access Point isn't enabled, pass will be null");
            pass = null;
        } else {
            WifiConfiguration config = mApControl.getConfiguration();
            pass = config.preSharedKey;
        }

        return pass;
    }


    /**
     * Checks whether the platform's WifiConfiguration exposes an "apBand" field
     * that can be set to select the 5GHz band.
     */
    public static boolean is5GhzBandAvailable() {
        // Probes on a throwaway configuration, so the result only says whether the field exists
        // and accepts the value.
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        return setField(wifiConfiguration, "apBand", 1);
    }


    private boolean isNullOrEmpty(String string) {
        return (string == null || string.isEmpty());
    }


    /**
     * @param object Object that has the field, or an object extending a class that has the field
     * @param fieldName Name of the field
     * @param value Value you want to assign to the field
     * @return true if field has been found and successfully set, false otherwise
     */
    private static boolean setField(Object object, String fieldName, Object value) {
        boolean success = false;

        Field field = null;

        try {
            field = object.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) { /* Nothing to do */ }


        // The object's own class was tried above; this walk goes up the superclasses. If no class
        // declares the field, every lookup fails, myClass reaches null after Object, and the
        // method returns false.
        Class myClass = object.getClass().getSuperclass();
        while (field == null && myClass != null) {
            try {
                field = myClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                myClass = myClass.getSuperclass();
            }
        }

        if (field != null) {
            // Lifts access checks so private or hidden fields can be written.
            field.setAccessible(true);

            try {
                field.set(object, value);
                // Only a completed write sets success; an IllegalAccessException leaves it false.
                success = true;
            } catch (IllegalAccessException e) { /* Nothing to do */ }
        }

        return success;
    }

}
