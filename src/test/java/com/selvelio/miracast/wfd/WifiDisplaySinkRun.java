package com.selvelio.miracast.wfd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Run by WifiDisplayServiceTest in a network namespace whose ARP table holds the client's MAC on
 * p2p0 (not by the test suite itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvelio.miracast",
        shadows = {ShadowMiracastSdk.ShadowWifiDisplayService.class, ShadowWifiDirect.class,
                ShadowWifiDirect.ShadowChannel.class})
public class WifiDisplaySinkRun {
    @Test
    public void clientWhoseIpAppearsGetsNativeSink() throws Exception {
        // The controller is not kept, because the process exits when this single test ends.
        Robolectric.buildService(WifiDisplayService.class).create();
        WifiP2pDevice client = WifiDisplayServiceTest.device(WifiDisplayServiceTest.CLIENT_MAC, "Phone",
                WifiP2pDevice.CONNECTED, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(
                WifiDisplayServiceTest.connectionChanged(client, 7240, "198.18.49.1"));
        shadowOf(Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + 5_000;
        // The loop polls every 50 ms, for up to 5,000 ms, until the lookup makes its first native
        // call.
        while (ShadowMiracastSdk.calls.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The client gave port 0, so the sink uses the owner's 7240, as getPort chooses.
        assertEquals(List.of("createSink Phone " + WifiDisplayServiceTest.CLIENT_MAC + " 198.18.49.23 7240"),
                ShadowMiracastSdk.calls);
    }
}
