/*
 * Drives Astrako, which creates and tears down a Wi-Fi access point, against Robolectric's
 * WifiManager with ShadowSoftAp installed. Creating an access point turns Wi-Fi off, stores a
 * WPA2/CCMP configuration, and keeps the SSID, password and address. Disabling turns Wi-Fi back on
 * and clears all three. apStates() pulls the access point state changes from recorded broadcasts,
 * so the order of enable and disable steps can be checked.
 */
package com.selvelio.astrako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoftAp.class)
public class AstrakoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Keeps broadcast order, so restarting an access point shows up as enabled, disabled, enabled.
     */
    private List<Integer> apStates() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(i.getAction()))
                .map(i -> i.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, -1)).collect(Collectors.toList());
    }

    @Test
    public void createsWpa2AccessPointWithWifiOffAndDisablesItBack() {
        // Wi-Fi starts on so the test can see creation turn it off and disabling turn it back on.
        wifi.setWifiEnabled(true);
        Astrako astrako = new Astrako(app);
        // Before any access point exists, the getters return null.
        assertNull(astrako.getSSID());

        // The third argument chooses the band: false gives 2 GHz here, and true gives 5 GHz
        // further down.
        astrako.createAccessPoint("Room", "secret12", false);
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Room", astrako.getSSID());
        assertEquals("secret12", astrako.getPass());
        assertEquals("127.0.0.1", astrako.getAddress());
        WifiConfiguration config = wifi.getWifiApConfiguration();
        // The key management, protocol and both cipher sets together describe a WPA2 network with
        // CCMP.
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK));
        assertTrue(config.allowedProtocols.get(WifiConfiguration.Protocol.RSN));
        assertTrue(config.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.CCMP));
        assertTrue(config.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP));
        assertEquals(WifiConfiguration.AP_BAND_2GHZ, config.apBand);

        // Bad input changes nothing.
        assertThrows(InvalidParameterException.class, () -> astrako.createAccessPoint("", "secret12", false));
        assertThrows(InvalidParameterException.class, () -> astrako.createAccessPoint("Hall", null, false));
        // Rejected input throws before any state changes, so the previous SSID remains.
        assertEquals("Room", astrako.getSSID());

        // A running access point is disabled before the new one starts.
        astrako.createAccessPoint("Hall", "secret34", true);
        assertEquals(List.of(WifiManager.WIFI_AP_STATE_ENABLED, WifiManager.WIFI_AP_STATE_DISABLED,
                WifiManager.WIFI_AP_STATE_ENABLED), apStates());
        assertFalse(wifi.isWifiEnabled());
        assertEquals("Hall", astrako.getSSID());
        assertEquals(WifiConfiguration.AP_BAND_5GHZ, wifi.getWifiApConfiguration().apBand);

        // Disabling must clear all three values, not only stop the access point.
        astrako.disableAccessPoint();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(astrako.isAccessPointEnabled());
        assertNull(astrako.getSSID());
        assertNull(astrako.getPass());
        assertNull(astrako.getAddress());
    }

    @Test
    public void unsupportedDeviceThrowsFromConstructor() {
        int sdk = Build.VERSION.SDK_INT;
        // On N_MR1 the constructor must refuse with UnsupportedOperationException. SDK_INT is
        // restored in finally because it is a static value shared across tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertThrows(UnsupportedOperationException.class, () -> new Astrako(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
