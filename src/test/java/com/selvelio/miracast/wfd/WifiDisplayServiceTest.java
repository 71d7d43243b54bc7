/*
 * Robolectric tests for WifiDisplayService, MiracastDevice, MiceManager and MdnsManager, run with
 * shadows that record what the Wi-Fi Direct manager and the native SDK are asked to do.
 * ShadowMiracastSdk.calls is a static list of native calls as strings, cleared before each test.
 * ShadowWifiDirect keeps the device name, group count, sink infos and mode it was given. Tests
 * drive the service with the broadcasts it listens for, then idle the main looper so its receivers
 * run. One test runs WifiDisplaySinkRun in a child JVM inside a private network namespace, where a
 * real ARP entry exists.
 */
package com.selvelio.miracast.wfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The instrumentedPackages setting loads the service's classes through Robolectric, so the listed
 * shadows apply to the calls they make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvelio.miracast",
        shadows = {ShadowMiracastSdk.ShadowWifiDisplayService.class, ShadowMiracastSdk.ShadowMiceManager.class,
                ShadowWifiDirect.class, ShadowWifiDirect.ShadowChannel.class})
public class WifiDisplayServiceTest {
    // WifiDisplaySinkRun also uses this MAC, and the namespace's ARP entry maps an address to it.
    static final String CLIENT_MAC = "02:11:22:33:44:55";

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private ServiceController<WifiDisplayService> controller;

    static ShadowWifiDirect wifiDirect(Context context) {
        // Shadow.extract exposes the fields the Wi-Fi Direct shadow records for this context's P2P
        // service.
        return Shadow.extract(context.getSystemService(Context.WIFI_P2P_SERVICE));
    }

    @Before
    public void setUp() {
        // calls is static and would otherwise carry entries over from earlier tests.
        ShadowMiracastSdk.calls.clear();
    }

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed the service itself.
        if (controller != null) {
            controller.destroy();
        }
    }

    private WifiDisplayService create(boolean wifiOn) {
        // Wi-Fi is set before create() because onCreate decides from it whether to set up at once
        // or wait for the state broadcast.
        wifi.setWifiEnabled(wifiOn);
        controller = Robolectric.buildService(WifiDisplayService.class).create();
        return controller.get();
    }

    static WifiP2pDevice device(String mac, String name, int status, int wfdPort) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = mac;
        device.deviceName = name;
        device.status = status;
        // The second argument is the WFD control port, which MiracastDevice.getPort reads. 0 means
        // the device gives none.
        device.wfdInfo = new WifiP2pWfdInfo(0, wfdPort, 0);
        return device;
    }

    /** The connection broadcast for a group owned by this device with one client. */
    static Intent connectionChanged(WifiP2pDevice client, int ownerPort, String ownerIp) throws Exception {
        WifiP2pGroup group = new WifiP2pGroup();
        // The owner stands for this device. Its port is the fallback getPort uses when the client
        // gives none.
        group.setOwner(device("02:00:00:00:00:01", "Mirror", WifiP2pDevice.CONNECTED, ownerPort));
        group.addClient(client);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        info.groupOwnerAddress = InetAddress.getByName(ownerIp);
        return new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group);
    }

    private static List<?> arpTasks() {
        // The service's static mArpTasks list holds one entry per client whose IP lookup is still
        // running.
        return ReflectionHelpers.getStaticField(WifiDisplayService.class, "mArpTasks");
    }

    @Test
    public void createdWithWifiOnNamesDeviceFromStoreAndCreatesGroup() {
        // With no stored name, the system property names the device and is saved under
        // "WFDDeviceName".
        ShadowSystemProperties.override("ro.wfd.devicename", "Room property");
        create(true);
        ShadowWifiDirect p2p = wifiDirect(controller.get());
        assertEquals("Room property", p2p.deviceName);
        assertEquals("Room property",
                PreferenceManager.getDefaultSharedPreferences(app).getString("WFDDeviceName", null));
        // A group is created once at start when Wi-Fi is on.
        assertEquals(1, p2p.groupsCreated);

        // A stored name comes before the property.
        controller.destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WFDDeviceName", "Room stored").commit();
        create(true);
        assertEquals("Room stored", wifiDirect(controller.get()).deviceName);
    }

    @Test
    public void createdWithWifiOffInitialisesWhenWifiComesOn() {
        WifiDisplayService service = create(false);
        ShadowWifiDirect p2p = wifiDirect(service);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        // A disabled state must not create a group. Only the enabled state that follows does.
        assertEquals(0, p2p.groupsCreated);

        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, p2p.groupsCreated);
    }

    @Test
    public void p2pEnabledSetsSinkInfoOnceUntilDisabled() {
        ShadowWifiDirect p2p = wifiDirect(create(true));
        Intent enabled = new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED);
        app.sendBroadcast(enabled);
        // The same enabled broadcast sent twice must set the sink info only once.
        app.sendBroadcast(enabled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, p2p.wfdInfos.size());
        WifiP2pWfdInfo info = p2p.wfdInfos.get(0);
        assertTrue(info.isSessionAvailable());
        // The sink info carries session available, control port 7236 and throughput 50.
        assertEquals(7236, info.getControlPort());
        assertEquals(50, info.getMaxThroughput());

        // This broadcast carries no state extra. The service treats it as leaving the enabled
        // state, as the count of 2 after the next enabled broadcast shows.
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION));
        app.sendBroadcast(enabled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, p2p.wfdInfos.size());
    }

    @Test
    public void clientWithoutArpEntryGetsOneLookupThatGivesUp() throws Exception {
        create(true);
        // No ARP entry exists for CLIENT_MAC here. Sending the connection twice must still start
        // only one lookup.
        Intent connected = connectionChanged(device(CLIENT_MAC, "Phone", WifiP2pDevice.CONNECTED, 0), 0, "127.0.0.1");
        app.sendBroadcast(connected);
        app.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, arpTasks().size());

        long deadline = System.currentTimeMillis() + 10_000;
        // The loop polls every 100 ms, for up to 10,000 ms, for the lookup to remove itself after
        // giving up. A lookup that fails must make no native call.
        while (!arpTasks().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(arpTasks().isEmpty());
        assertTrue(ShadowMiracastSdk.calls.isEmpty());
    }

    /**
     * The ARP entry is made in a network namespace of the run's own: a child JVM runs
     * {@link WifiDisplaySinkRun} there.
     */
    @Test
    public void clientWhoseIpAppearsGetsNativeSink() throws Exception {
        String setup = "ip link set lo up && ip link add p2p0 type veth peer name p2p1"
                + " && ip link set p2p0 up && ip link set p2p1 up && ip addr add 198.18.49.1/24 dev p2p0"
                + " && ip neigh add 198.18.49.23 lladdr " + CLIENT_MAC + " dev p2p0 nud permanent && exec \"$@\"";
        // The "sh" after the script becomes $0, so "$@" starts at the java binary. The classpath
        // is Surefire's test classpath when present, otherwise java.class.path.
        List<String> command = new ArrayList<>(List.of("unshare", "--net", "sh", "-c", setup, "sh",
                System.getProperty("java.home") + "/bin/java", "-Drobolectric.usePreinstrumentedJars=false",
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "org.junit.runner.JUnitCore", WifiDisplaySinkRun.class.getName()));
        // stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot
        // block the child.
        Process child = new ProcessBuilder(command).redirectErrorStream(true).directory(new File(".")).start();
        String output;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
            output = reader.lines().collect(Collectors.joining("\n"));
        }
        assertTrue(child.waitFor(5, TimeUnit.MINUTES));
        // JUnitCore prints "OK (1 test)" on success. The whole output is the failure message, so a
        // child failure is visible here.
        assertTrue(output, output.contains("OK (1 test)"));
    }

    @Test
    public void peersChangedDestroysSinksOfClientsNoLongerConnected() throws Exception {
        create(true);
        // The client is first known as connected. The peers list then shows it as AVAILABLE, which
        // must destroy exactly its sink.
        app.sendBroadcast(connectionChanged(device(CLIENT_MAC, "Phone", WifiP2pDevice.CONNECTED, 0), 0, "127.0.0.1"));
        ArrayList<WifiP2pDevice> peers = new ArrayList<>();
        peers.add(device(CLIENT_MAC, "Phone", WifiP2pDevice.AVAILABLE, 0));
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(peers)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("destroySink " + CLIENT_MAC), ShadowMiracastSdk.calls);
    }

    @Test
    public void renameNeedsServiceNameAndDestroyTurnsMiracastOff() throws Exception {
        WifiDisplayService service = create(true);
        ShadowWifiDirect p2p = wifiDirect(service);
        // Without a "serviceName" extra the rename is ignored. The start ids 1 and 2 only keep the
        // two starts distinct.
        controller.withIntent(new Intent(WifiDisplayService.SERVICE_RENAME_ACTION)).startCommand(0, 1);
        assertFalse("Room 2".equals(p2p.deviceName));
        controller.withIntent(new Intent(WifiDisplayService.SERVICE_RENAME_ACTION).putExtra("serviceName", "Room 2"))
                .startCommand(0, 2);
        assertEquals("Room 2", p2p.deviceName);

        app.sendBroadcast(connectionChanged(device(CLIENT_MAC, "Phone", WifiP2pDevice.CONNECTED, 0), 0, "127.0.0.1"));
        shadowOf(Looper.getMainLooper()).idle();
        // A pending lookup exists, so destroy() can be seen to clear it.
        assertEquals(1, arpTasks().size());
        controller.destroy();
        controller = null;
        // destroy() must empty mArpTasks, turn the mode off, and unregister every receiver whose
        // class name starts with the service's, inner classes included.
        assertTrue(arpTasks().isEmpty());
        assertEquals(WifiP2pManager.MIRACAST_DISABLED, p2p.miracastMode);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver.getClass().getName().startsWith(WifiDisplayService.class.getName())));
    }

    @Test
    public void sinkPortIsClientsThenOwnersThenDefault() {
        // getPort picks the client's port when it is non-zero, then the owner's when non-zero,
        // then 7236. For example, client 0 and owner 7240 gives 7240.
        WifiP2pGroup group = new WifiP2pGroup();
        group.setOwner(device("02:00:00:00:00:01", "Mirror", WifiP2pDevice.CONNECTED, 7240));
        assertEquals(7300, new MiracastDevice(device(CLIENT_MAC, "Phone", 0, 7300), group).getPort());
        assertEquals(7240, new MiracastDevice(device(CLIENT_MAC, "Phone", 0, 0), group).getPort());
        WifiP2pDevice noWfd = device(CLIENT_MAC, "Phone", 0, 0);
        noWfd.wfdInfo = null;
        // A client with no wfdInfo at all also falls back to the owner's port.
        assertEquals(7240, new MiracastDevice(noWfd, group).getPort());
        // With the owner's port set to 0, nothing is left but the default 7236.
        group.getOwner().wfdInfo = new WifiP2pWfdInfo(0, 0, 0);
        assertEquals(7236, new MiracastDevice(device(CLIENT_MAC, "Phone", 0, 0), group).getPort());
    }

    @Test
    public void miceStartsListenerAndAnnouncesOnceAndStopUndoesIt() {
        MiceManager mice = new MiceManager(app);
        // Starting twice with the same name must make only one startMice call, on port 7250.
        mice.start("Room 1");
        mice.start("Room 1");
        assertEquals(List.of("startMice 7250"), ShadowMiracastSdk.calls);

        // The registration listener is reached by reflection so its entry in ShadowNsdManager can
        // be looked up.
        Object mdns = ReflectionHelpers.getField(mice, "mMdnsManager");
        NsdManager.RegistrationListener listener = ReflectionHelpers.getField(mdns, "mRegistrationListener");
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo registered = nsd.getRegisteredServiceInfo(listener);
        assertEquals("Room 1", registered.getServiceName());
        assertEquals(7250, registered.getPort());
        assertTrue(registered.getAttributes().containsKey("container_id"));
        NsdServiceInfo expected = new NsdServiceInfo();
        // The expected service type comes from the class's own static decryptString applied to its
        // stored bytes, so the test does not spell the type out.
        expected.setServiceType(ReflectionHelpers.callStaticMethod(MiceManager.class, "decryptString",
                ReflectionHelpers.ClassParameter.from(byte[].class,
                        ReflectionHelpers.getStaticField(MiceManager.class, "miracast_types_encrypted"))));
        assertEquals(expected.getServiceType(), registered.getServiceType());
        WifiManager.MulticastLock lock = ReflectionHelpers.getField(mice, "mMulticastLock");
        // The multicast lock is held while the manager is started.
        assertTrue(lock.isHeld());

        mice.stop();
        // A second stop adds no call. After stopping, the registration must be gone and the lock
        // released.
        mice.stop();
        assertEquals(List.of("startMice 7250", "stopMice"), ShadowMiracastSdk.calls);
        assertNull(nsd.getRegisteredServiceInfo(listener));
        assertFalse(lock.isHeld());
    }

    @Test
    public void removingAServiceWhoseRegistrationFailedDoesNotThrow() {
        MdnsManager mdns = new MdnsManager(app);
        mdns.addService("Room 1", "_display._tcp", 7250, new String[0]);
        // as the system does: it forgets a listener whose registration failed, then tells it
        NsdManager.RegistrationListener listener = ReflectionHelpers.getField(mdns, "mRegistrationListener");
        // Resetting ShadowNsdManager drops the registered listener before the failure is reported.
        // removeService must then still return true.
        ShadowNsdManager.reset();
        listener.onRegistrationFailed(new NsdServiceInfo(), NsdManager.FAILURE_INTERNAL_ERROR);
        assertTrue(mdns.removeService());
    }
}
