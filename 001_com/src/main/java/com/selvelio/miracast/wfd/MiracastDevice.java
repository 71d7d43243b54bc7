package com.selvelio.miracast.wfd;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.util.Log;

public class MiracastDevice {
    public static final String TAG = "DNMiracastDevice";

    private WifiP2pDevice mP2pDevice;
    private WifiP2pGroup mP2pGroup;
    private int mPort;

    /**
     * Stays null until setIp is called.
     */
    private String mIp;

    private static final int WFD_CONTROL_PORT = 7236;

    public MiracastDevice(WifiP2pDevice device, WifiP2pGroup group) {
        mP2pDevice = device;
        mP2pGroup = group;
    }

    public WifiP2pDevice getP2pDevice() {
        return mP2pDevice;
    }

    public String getName() {
        return mP2pDevice.deviceName;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getHwAddress() {
        return mP2pDevice.deviceAddress;
    }

    /**
     * The peer's WFD control port is used first. If it is 0, or the peer has no WFD info, the
     * group owner's port is used, and if that is also 0, the default 7236 is returned.
     */
    public int getPort() {
        int result = mP2pDevice.getWfdInfo() != null ? mP2pDevice.getWfdInfo().getControlPort() : 0;
        if (result == 0 && mP2pGroup != null &&
                mP2pGroup.getOwner().getWfdInfo() != null) {
            result = mP2pGroup.getOwner().getWfdInfo().getControlPort();
            Log.i(TAG, "Setting group owner control port:" + result);
        }

        if (result == 0) {
            Log.w(TAG, "P2PControlPort not found, using default!");
            result = WFD_CONTROL_PORT;
        }

        return result;
    }
}
