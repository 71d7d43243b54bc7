/*
 * Singleton that forwards temperature readings from the middleware to registered application
 * listeners. Its private constructor creates a single message stub and registers it with API for
 * the temperature id, which happens only when getInstance first builds the object. Each matching
 * notifyMessage call passes data1 to every listener in the list, and register and unregister lock
 * the same list, so the list cannot change during a dispatch.
 */
package com.talrarex.unf.sensor.tempsensor;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_CB_ID;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * 温度模块
 */
public class UNFTemperature {
    private static final String TAG = "XBH-SDK-UNFTemperature";
    private static volatile UNFTemperature instance;
    private List<UNFTempNotifyListener> mTempNotifyListener = new ArrayList<>();

    private UNFTemperature() {
        IXBHMessageListener.Stub messageListener = new IXBHMessageListener.Stub() {
            @Override
            public void notifyMessage(int cmd, int data1, int data2, int data3, List<String> data4) {
                // Messages with any other cmd are dropped.
                if (cmd == UNF_CB_ID.CALLBACK_DEVICE_TEMP_SENSOR_VALUE) {
                    synchronized (mTempNotifyListener) {
                        for (UNFTempNotifyListener listener : mTempNotifyListener) {
                            // The listener runs on the thread that delivers the middleware
                            // message, while the list lock is held.
                            listener.UNFOnTempChanged(data1);
                        }
                    }
                }
            }
        };
        try {
            // On RemoteException the error is only printed, and the instance then never receives
            // temperature updates.
            API.getInstance().registerMiddlewareListener(UNF_CB_ID.CALLBACK_DEVICE_TEMP_SENSOR_VALUE, messageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The volatile field together with the second null check inside the lock ensures that only one
     * instance, and so only one middleware registration, is created.
     */
    public static UNFTemperature getInstance() {
        if (instance == null) {
            synchronized (UNFTemperature.class) {
                if (instance == null) {
                    instance = new UNFTemperature();
                }
            }
        }
        return instance;
    }

    /**
     * 注册温度模块监听器
     *
     * @param lis 监听器
     */
    public void UNFRegisterUNFTempNotifyListener(UNFTempNotifyListener lis) {
        synchronized (mTempNotifyListener) {
            // Removing before adding means a repeated registration moves the listener to the end
            // of the list and never duplicates it.
            if (mTempNotifyListener.contains(lis)) {
                mTempNotifyListener.remove(lis);
            }
            mTempNotifyListener.add(lis);
        }
    }

    /**
     * 反注册温度模块监听器
     *
     * @param lis 监听器
     */
    public void UNFUnregisterUNFTempNotifyListener(UNFTempNotifyListener lis) {
        synchronized (mTempNotifyListener) {
            mTempNotifyListener.remove(lis);
        }
    }
}
