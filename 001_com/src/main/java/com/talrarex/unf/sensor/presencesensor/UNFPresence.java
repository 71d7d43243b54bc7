/*
 * Singleton that passes presence-sensor readings from the middleware on to application listeners.
 * The private constructor builds one IXBHMessageListener stub and registers it with API for the
 * presence id, so the middleware registration happens once, on the first getInstance call. When
 * that id arrives, data1 is handed to each registered listener while the list's lock is held.
 * Listeners are added and removed under the same lock.
 */
package com.talrarex.unf.sensor.presencesensor;

import android.os.RemoteException;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_CB_ID;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * 人体感应模块
 */
public class UNFPresence {
    private static final String TAG = "XBH-SDK-UNFPresence";
    private static volatile UNFPresence instance;
    private List<UNFPresenceNotifyListener> mPresenceNotifyListener = new ArrayList<>();

    private UNFPresence() {
        IXBHMessageListener.Stub baseMessageListenr = new IXBHMessageListener.Stub() {
            @Override
            public void notifyMessage(int cmd, int data1, int data2, int data3, List<String> data4) {
                // Any other cmd delivered to this stub is ignored.
                if (cmd == UNF_CB_ID.CALLBACK_DEVICE_PRESENCE_SENSOR_VALUE) {
                    synchronized (mPresenceNotifyListener) {
                        for (UNFPresenceNotifyListener listener : mPresenceNotifyListener) {
                            listener.UNFOnPresenceChanged(data1);
                        }
                    }
                }
            }
        };
        try {
            // A RemoteException is only printed, so the singleton is still created but never
            // receives readings.
            API.getInstance().registerMiddlewareListener(UNF_CB_ID.CALLBACK_DEVICE_PRESENCE_SENSOR_VALUE, baseMessageListenr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Double-checked locking: the volatile field lets a second thread see the finished object, and
     * the inner null check stops two racing threads from each building and registering a stub.
     */
    public static UNFPresence getInstance() {
        if (instance == null) {
            synchronized (UNFPresence.class) {
                if (instance == null) {
                    instance = new UNFPresence();
                }
            }
        }
        return instance;
    }

    public void UNFRegisterUNFPresenceNotifyListener(UNFPresenceNotifyListener lis) {
        synchronized (mPresenceNotifyListener) {
            // Removing first moves a listener that is already present to the end of the list, so
            // it is never stored or notified twice.
            if (mPresenceNotifyListener.contains(lis)) {
                mPresenceNotifyListener.remove(lis);
            }
            mPresenceNotifyListener.add(lis);
        }
    }

    public void UNFUnregisterUNFPresenceNotifyListener(UNFPresenceNotifyListener lis) {
        synchronized (mPresenceNotifyListener) {
            mPresenceNotifyListener.remove(lis);
        }
    }
}
