/*
 * Advertises a receive endpoint on fixed control port 7250. start launches native code on that
 * port and publishes an mDNS service for it, and stop tears both down. The service type is stored
 * as an encoded byte array and turned into a string at registration, with a container_id attribute
 * attached. A Wi-Fi multicast lock is held while the service is published so multicast packets
 * reach the app. mIsStarted turns repeated start or stop calls into no-ops, so the calls only take
 * effect when they alternate.
 */
package com.selvelio.miracast.wfd;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

public class MiceManager {
    public final static String TAG = "DNMiceManager";

    // MICE control port 
    private static final int PORT = 7250;

    private final WifiManager mWifiManager;

    private final String mPackageName;

    private static byte[] miracast_types_encrypted = new byte[] {
            (byte)0x38, (byte)0x7A, (byte)0x6D, (byte)0x7E, (byte)0x69, (byte)0x38, (byte)0x83,
            (byte)0x6B, (byte)0x76, (byte)0x7A, (byte)0x7D, (byte)0x73, (byte)0x6E, (byte)0x69,
    };

    private static String CONTAINER_ID = "{F8215B88-E112-4346-A0EB-445B03B04C53}";

    private boolean mIsStarted = false;
    private MdnsManager mMdnsManager = null;
    private WifiManager.MulticastLock mMulticastLock = null;

    public MiceManager(Context context) {
        mMdnsManager = new MdnsManager(context);

        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // isTdlsSupported is only called on API 21 or later, so older devices also take the
        // warning branch.
        if (mWifiManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.w(TAG, "WifiManager not found");
        } else {
           Log.d(TAG, "isTdlsSupported=" + mWifiManager.isTdlsSupported());
        }
        mPackageName = context.getPackageName();
    }

    public void start(String name) {
        if (!mIsStarted) {
            nativeStartMice(PORT);
            addMdnsService(name);

            // Set even when registration fails, because the result of addMdnsService is ignored;
            // stop still runs the full teardown.
            mIsStarted = true;
        }
    }

    public void stop() {
        if (mIsStarted) {
            nativeStopMice();
            removeMdnsService();

            mIsStarted = false;
        }
    }

    private boolean addMdnsService(String name) {
        boolean result;

        startMulticastLock();

        // Turns the stored bytes back into the service type string through decryptString.
        String type = decryptString(miracast_types_encrypted);
        String[] attrs = new String[] {
            "container_id", CONTAINER_ID,
        };

        result = mMdnsManager.addService(name, type, PORT, attrs);
        if (!result) {
            Log.e(TAG, "Failed to register YouCast service");
        }
        return result;
    }

    private void removeMdnsService() {
        mMdnsManager.removeService();
        releaseMulticastLock();
    }

    /**
     * Subtracts 0xa from each byte, reverses the byte order, and builds a string with the platform
     * default charset. For example, bytes {0x0B, 0x0C} become {0x01, 0x02} and then {0x02, 0x01}.
     */
    private static String decryptString(byte[] bytes) {
        int sz = bytes.length;
        int i;

        byte[] buf = new byte[sz];
        for (i = 0; i < sz; i++) {
            buf[i] = (byte)(bytes[i] - 0xa);
        }

        byte[] reversed = new byte[sz];
        for (i = 0; i < sz; i++) {
            reversed[i] = buf[sz - 1 - i];
        }

        for (i = 0; i < sz; i++) {
            buf[i] = reversed[i];
        }

        return new String(buf);
    }
 
    private void startMulticastLock() {
        if (mMulticastLock == null) {
            mMulticastLock = mWifiManager.createMulticastLock(mPackageName);
        }
        if (!mMulticastLock.isHeld()) {
            // The lock is reference counted, so every acquire needs its own release; the isHeld
            // check keeps this class from acquiring twice.
            mMulticastLock.setReferenceCounted(true);
            mMulticastLock.acquire();
            Log.d(TAG, "wifi MulticastLock acquired");
        }
    }

    private void releaseMulticastLock() {
        if (mMulticastLock != null && mMulticastLock.isHeld()) {
            mMulticastLock.release();
            // The lock is dropped after release so the next start creates a fresh one.
            mMulticastLock = null;
            Log.d(TAG, "wifi MulticastLock released");
        }
    }

    //
    // jni
    //
    private native int nativeStartMice (int port);
    private native void nativeStopMice ();
}
