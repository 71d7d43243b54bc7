/*
 * Registers one DNS-SD service through Android's NsdManager and blocks for up to two seconds
 * waiting for the outcome. addService builds the service info from a name, type, port and a flat
 * key/value attribute array. It then installs a listener whose callbacks set the shared success
 * flag and release a latch. The NsdManager and listener fields are shared with removeService,
 * which unregisters only while a listener is still held.
 */
package com.selvelio.miracast.wfd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.PowerManager;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MdnsManager {

    private static final String TAG = "MdnsManager";

    private Context mContext;
    private final PowerManager mPowerManager;
    private NsdManager mNsdManager;

    private final PowerManager.WakeLock mWakeLockForKernel;
    private NsdManager.RegistrationListener mRegistrationListener;

    /**
     * Volatile because the NsdManager callback thread writes it and the thread waiting in
     * addService reads it.
     */
    private volatile boolean mRegistrationSuccess;

    public MdnsManager(Context context) {
        mContext = context;
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLockForKernel = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dn:miracast:MdnsManager");
    }

    public boolean addService(String name, String serviceType, int port, String[] attributes) {
        // Either the registered callback or the failed callback counts this down once, so the wait
        // ends as soon as a result arrives.
        CountDownLatch startSignal = new CountDownLatch(1);
        Log.d(TAG,  "Registered mDNS service, type=" + serviceType);
        mNsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);

        NsdServiceInfo serviceInfo  = new NsdServiceInfo();

        serviceInfo.setServiceName(name);
        serviceInfo.setServiceType(serviceType);
        serviceInfo.setPort(port);

        int numAttributes = attributes.length;
        // Drops a trailing unpaired entry so the loop reads only whole pairs. For example, 5
        // entries become 4, giving 2 attributes, and the fifth entry is ignored.
        numAttributes = numAttributes - numAttributes % 2;
        for (int i = 0; i < numAttributes; i += 2) {
            serviceInfo.setAttribute(attributes[i], attributes[i + 1]);
            Log.d(TAG, String.format("attribute name: %s, value: %s", attributes[i], attributes[i+1]));
        }

        // Reset before registering so a success left over from an earlier call is not returned.
        mRegistrationSuccess = false;
        mRegistrationListener = new NsdManager.RegistrationListener() {
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.w(TAG, "onRegistrationFailed: " + errorCode);
                // The system has dropped this listener, so removeService must not unregister it.
                mRegistrationListener = null;
                startSignal.countDown();
            }

            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.w(TAG, "onUnregistrationFailed: " + errorCode);
            }

            public void onServiceRegistered(NsdServiceInfo info) {
                mRegistrationSuccess = true;
                startSignal.countDown();
            }

            public void onServiceUnregistered(NsdServiceInfo info) {
            }
        };
        mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);

        try {
            // If neither callback fires within 2000 ms, or the wait is interrupted, the flag is
            // still false and false is returned. A late success callback can still set it
            // afterwards.
            startSignal.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) { }

        return mRegistrationSuccess;
    }

    /**
     * Always returns true. The listener is cleared after unregistering (or when its registration
     * failed), so a second call does nothing.
     */
    public boolean removeService() {
        Log.d(TAG, "removeService()");
        if (mNsdManager != null) {
            if (mRegistrationListener != null) {
                mNsdManager.unregisterService(mRegistrationListener);
                mRegistrationListener = null;
            }
            mNsdManager = null;
        }
        return true;
    }
}
