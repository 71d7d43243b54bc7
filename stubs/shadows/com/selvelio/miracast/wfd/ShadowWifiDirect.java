// Stand-in for the device's Wi-Fi Direct driver behind WifiP2pManager: Robolectric's own shadow
// plus the calls it leaves to the system service (device name, WFD info, Miracast mode), which are
// recorded and answered with success.
package com.selvelio.miracast.wfd;

import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

@Implements(WifiP2pManager.class)
public class ShadowWifiDirect extends ShadowWifiP2pManager {
    public String deviceName;
    public final List<WifiP2pWfdInfo> wfdInfos = new ArrayList<>();
    public int groupsCreated;
    public int miracastMode = -1;

    @Implementation
    protected void setDeviceName(WifiP2pManager.Channel channel, String name, WifiP2pManager.ActionListener listener) {
        deviceName = name;
        listener.onSuccess();
    }

    @Implementation
    protected void setWFDInfo(WifiP2pManager.Channel channel, WifiP2pWfdInfo info, WifiP2pManager.ActionListener listener) {
        wfdInfos.add(info);
        listener.onSuccess();
    }

    @Implementation
    protected void setMiracastMode(int mode) {
        miracastMode = mode;
    }

    @Override
    @Implementation
    protected void createGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        groupsCreated++;
        super.createGroup(channel, listener);
    }

    /** Closing a channel has no connection to the system service to end. */
    @Implements(WifiP2pManager.Channel.class)
    public static class ShadowChannel {
        @Implementation
        protected void close() {
        }
    }
}
