/*
 * Drives BLEAdvertiser under Robolectric's shadow Bluetooth adapter and checks its effects in
 * three places: the shadow LE advertiser's request count, its last advertising data, and log lines
 * tagged "BLEAdvertiser". One test walks through start, stop, and then start followed by dispose.
 * The other covers null data and an adapter that reports Bluetooth as unsupported.
 */
package com.norletor.smartmirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BLEAdvertiserTest {
    private final BLEAdvertiser advertiser = new BLEAdvertiser();

    /**
     * Looks up the shadow on every call rather than caching it, so each assertion reads the
     * current state of the default adapter's advertiser.
     */
    private ShadowBluetoothLeAdvertiser le() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
    }

    private boolean logged(String message) {
        return ShadowLog.getLogsForTag("BLEAdvertiser").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void advertisesTheBytesAsAppleManufacturerDataUntilStopped() {
        // 27 bytes fill a legacy advertisement only when it is not connectable (no flags field).
        byte[] bytes = new byte[27];
        bytes[0] = 0x12;
        advertiser.startAdvertising(bytes);
        // Drains the main looper before the log is checked, so anything the advertiser posted
        // there has already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Advertising successfully started"));
        assertEquals(1, le().getAdvertisementRequestCount());
        // The advertised bytes must come back unchanged as the manufacturer-specific entry keyed
        // 0x004C.
        assertArrayEquals(bytes, le().getLastAdvertisingData().getManufacturerSpecificData().get(0x004C));

        advertiser.stopAdvertising();
        assertEquals(0, le().getAdvertisementRequestCount());

        // Starting again and then disposing must also leave no advertisement running, so dispose
        // has to stop an active advertisement.
        advertiser.startAdvertising(bytes);
        advertiser.dispose();
        assertEquals(0, le().getAdvertisementRequestCount());
    }

    @Test
    public void noDataOrNoAdapterStartsNothing() {
        advertiser.startAdvertising(null);
        assertTrue(logged("startAdvertising(): Error, no data received to execute BLE Advertisement"));
        assertEquals(0, le().getAdvertisementRequestCount());

        // With Bluetooth reported as unsupported, the default adapter cannot be obtained, and the
        // advertiser must log that instead of starting.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        advertiser.startAdvertising(new byte[] {1});
        assertTrue(logged("startAdvertising(): Error retrieving Bluetooth adapter"));
    }
}
