/*
 * Broadcasts a caller-supplied byte payload as manufacturer data in a non-connectable Bluetooth LE
 * advertisement. startAdvertising fetches the system advertiser and one callback object on first
 * use and caches both. stopAdvertising passes the same cached callback, which is how the platform
 * identifies the advertisement to stop. dispose stops advertising and drops both references, so a
 * later start fetches them again. The callback only logs the outcome.
 */
package com.norletor.smartmirror;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.util.Log;

public class BLEAdvertiser {
    private static final String TAG = "BLEAdvertiser";
    /**
     * Null until a start call obtains it. It is kept so the stop call goes to the same advertiser.
     */
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser = null;
    private DNAdvertiseCallback mAdvertiseCallback = null;

    public BLEAdvertiser()
    {
    }

    public void dispose()
    {
        Log.i(TAG, "dispose()");

        // Stopping has to happen before the fields are cleared. Otherwise stopAdvertising would
        // find null references and return while the advertisement is still running.
        stopAdvertising();
        mBluetoothLeAdvertiser = null;
        mAdvertiseCallback = null;
    }

    /**
     * Receives the asynchronous result of startAdvertising and maps the platform's error codes to
     * log messages. Any other code falls to the default branch, which logs the raw number.
     */
    private class DNAdvertiseCallback extends AdvertiseCallback {
        @Override
        public void onStartFailure(int errorCode) {
            switch (errorCode)
            {
                case ADVERTISE_FAILED_DATA_TOO_LARGE:
                    Log.e(TAG, "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.");
                    break;
                case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                    Log.e(TAG, "Failed to start advertising because no advertising instance is available.");
                    break;
                case ADVERTISE_FAILED_ALREADY_STARTED:
                    Log.e(TAG, "Failed to start advertising as the advertising is already started.");
                    break;
                case ADVERTISE_FAILED_INTERNAL_ERROR:
                    Log.e(TAG, "Failed to start advertising. Operation failed due to an internal error.");
                    break;
                case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                    Log.e(TAG, "Failed to start advertising. This feature is not supported on this platform.");
                    break;
                default:
                    Log.e(TAG, "Error starting advertise service, error code: " + errorCode);
                    break;
            }

            super.onStartFailure(errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.i(TAG, "Advertising successfully started");
            super.onStartSuccess(settingsInEffect);
        }
    }

    public void startAdvertising(byte[] byteMsg)
    {
        Log.v(TAG, "startAdvertising(): " + byteMsg);

        // A null payload returns before any cached advertiser or callback is touched.
        if (byteMsg == null) {
            Log.e(TAG, "startAdvertising(): Error, no data received to execute BLE Advertisement");
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Log.e(TAG, "startAdvertising(): Error retrieving Bluetooth adapter");
            return;
        }

        // getBluetoothLeAdvertiser returns null when Bluetooth is off or LE advertising is
        // unsupported. In that case the start is abandoned and a later call retries.
        mBluetoothLeAdvertiser = (mBluetoothLeAdvertiser != null) ? mBluetoothLeAdvertiser : adapter.getBluetoothLeAdvertiser();
        if (mBluetoothLeAdvertiser == null) {
            Log.e(TAG, "startAdvertising(): Error retrieving BLE advertiser");
            return;
        }

        // The callback instance is reused because the platform keys an advertisement by its
        // callback. Starting again without stopping first reports ADVERTISE_FAILED_ALREADY_STARTED
        // through onStartFailure, so to change the payload, stop first.
        mAdvertiseCallback = (mAdvertiseCallback != null) ? mAdvertiseCallback : new DNAdvertiseCallback();
        if (mAdvertiseCallback == null) {
            Log.e(TAG, "startAdvertising(): Error creating Advertise callback");
            return;
        }

        // Low-latency mode and high transmit power advertise often and loudly. Non-connectable
        // means scanners can read the payload but cannot connect.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();

        if (settings == null) {
            Log.e(TAG, "startAdvertising(): Error creating Advertise settings");
            return;
        }

        // Manufacturer data under company ID 0x004C
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .addManufacturerData(0x004C, byteMsg)
                .build();
        if (data == null) {
            Log.e(TAG, "startAdvertising(): Error creating Advertise data");
            return;
        }

        Log.i(TAG, "startAdvertising(): Starting advertising...");
        // This call is asynchronous: success or failure arrives later in DNAdvertiseCallback, not
        // as a return value.
        mBluetoothLeAdvertiser.startAdvertising(settings, data, mAdvertiseCallback);
    }

    public void stopAdvertising()
    {
        Log.i(TAG, "stopAdvertising()");

        // Calling stop before any successful start, for example through dispose on a fresh object,
        // only logs and returns.
        if (mBluetoothLeAdvertiser == null) {
            Log.e(TAG, "stopAdvertising(): Error, Advertiser is NULL!!");
            return;
        }
        else if(mAdvertiseCallback == null) {
            Log.e(TAG, "stopAdvertising(): Error, Advertise Callback is NULL!!");
            return;
        }

        Log.i(TAG, "stopAdvertising(): Stopping advertising...");
        mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
    }
}
