/*
 * Checks DNBonjour, which keeps one mDNS responder per network address, against a real JmDNS
 * browser on loopback. A static block points JmDNS at a free UDP port, and LoopbackTopology limits
 * what it sees to loopback. Browser listener events are collected in a shared list that await()
 * polls. The tests cover announcing, withdrawal when an address goes away, re-announcing when it
 * returns, a responder that cannot open, and how NetworkChecker turns successive address snapshots
 * into added and removed calls.
 */
package com.selvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.constants.DNSConstants;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DNBonjourTest {
    /**
     * A test-only service type, so the browser only matches services these tests register.
     */
    private static final String TYPE = "_dntest._tcp.local.";

    static {
        // JmDNS here uses a free port of its own (read once), which no other process shares.
        try (DatagramSocket free = new DatagramSocket()) {
            // Setting the property in a static initializer puts it ahead of the first JmDNS use in
            // this class. The probe socket is closed by try-with-resources before JmDNS binds that
            // port.
            System.setProperty("net.mdns.port", String.valueOf(free.getLocalPort()));
        } catch (SocketException e) {
            // Without a free port none of the tests can run, so class initialization fails.
            throw new IllegalStateException(e);
        }
    }

    /** Browser events: resolved services, and "-type name" for removed ones. */
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    /**
     * Polls seen every 50 ms for up to 8 seconds and returns the first matching event, or fails
     * with the given message. The copy-on-write list lets it iterate while JmDNS threads add
     * events.
     */
    private Object await(Predicate<Object> wanted, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Object event : seen) {
                if (wanted.test(event)) {
                    return event;
                }
            }
        }
        throw new AssertionError(what);
    }

    private ServiceInfo announced(String type, String name) throws InterruptedException {
        // A probe already resolves the address; the announcement brings the TXT records.
        return (ServiceInfo) await(e -> e instanceof ServiceInfo && ((ServiceInfo) e).getType().equals(type)
                && ((ServiceInfo) e).getName().equals(name) && ((ServiceInfo) e).getPropertyNames().hasMoreElements(),
                "not announced: " + type + " " + name);
    }

    @Test(timeout = 60000)
    public void announcesOnCheckedInterfacesRestoresOnANewOneAndClosesARemovedOne() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        assertTrue("JmDNS must see loopback only", LoopbackTopology.install());
        // Loopback goes into the shared topology's address list, which the finally block clears
        // again.
        LoopbackTopology.DEVICE.addresses.add(loopback);
        JmDNS browser = JmDNS.create(loopback, "dntest-browser");
        ServiceListener listener = new ServiceListener() {
            public void serviceAdded(ServiceEvent event) {
            }

            public void serviceRemoved(ServiceEvent event) {
                seen.add("-" + event.getType() + " " + event.getName());
            }

            public void serviceResolved(ServiceEvent event) {
                seen.add(event.getInfo());
            }
        };
        // The browser listens on the custom type and on the two types that
        // registerAirplayInAllInterfaces is checked against below.
        for (String type : List.of(TYPE, "_airplay._tcp.local.", "_raop._tcp.local.")) {
            browser.addServiceListener(type, listener);
        }
        DNBonjour bonjour = new DNBonjour();
        try {
            // Adding the process id keeps the name distinct from other runs on the same machine.
            String name = "Room" + ProcessHandle.current().pid();
            String mac = BonjourInterface.getMacAddressFromInetAddress(loopback);
            Map<String, String> txt = new HashMap<>(Map.of("ver", "1"));
            assertTrue(bonjour.registerCustomServiceInAllInterfaces(name, TYPE, 4242, txt));
            assertTrue(bonjour.registerAirplayInAllInterfaces(name));

            ServiceInfo custom = announced(TYPE, name);
            assertEquals(4242, custom.getPort());
            assertEquals("1", custom.getPropertyString("ver"));
            // DNBonjour adds ip and deviceid TXT entries next to the caller's ver entry. deviceid
            // must equal the MAC reported for the address.
            assertEquals("127.0.0.1", custom.getPropertyString("ip"));
            assertEquals(mac, custom.getPropertyString("deviceid"));
            assertEquals(mac, announced("_airplay._tcp.local.", name).getPropertyString("deviceid"));
            // The _raop instance name is the MAC without colons, then "@", then the name: MAC
            // 02:00:00:00:00:01 and Room42 give 020000000001@Room42.
            announced("_raop._tcp.local.", mac.replace(":", "") + "@" + name);

            // A removed interface's responder is closed, which withdraws its services.
            seen.clear();
            bonjour.inetAddressRemoved(loopback);
            // The expected string follows the listener's "-type name" format for removals.
            await(("-" + TYPE + " " + name)::equals, "not withdrawn");

            // An interface that appears gets the last requested services.
            seen.clear();
            bonjour.inetAddressAdded(loopback);
            assertEquals("127.0.0.1", announced(TYPE, name).getPropertyString("ip"));

            // A checker pass that failed reports the address again: no responder is left open.
            Object kept = ReflectionHelpers.<Map<String, Object>>getField(bonjour, "mBonjourInterfaces").get("127.0.0.1");
            // Reporting the address again while a responder is kept for it, then removing it, must
            // close that earlier responder. It is read by reflection from the entry kept before.
            bonjour.inetAddressAdded(loopback);
            bonjour.inetAddressRemoved(loopback);
            JmDNSImpl responder = ReflectionHelpers.getField(kept, "mJmDNS");
            assertTrue(responder.isCanceled());
        } finally {
            // Cleanup clears the shared topology and closes any open responder, so the next test
            // starts without loopback services.
            LoopbackTopology.DEVICE.addresses.clear();
            bonjour.inetAddressRemoved(loopback);
            browser.close();
        }
    }

    @Test
    public void anAddressWhoseResponderCannotOpenIsNotKept() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        assertTrue(LoopbackTopology.install());
        DNBonjour bonjour = new DNBonjour();
        LoopbackTopology topology = new LoopbackTopology();
        topology.addresses.add(loopback);
        // A socket that doesn't share the mDNS port makes JmDNS fail to open it.
        try (DatagramSocket taken = new DatagramSocket(new InetSocketAddress(loopback, DNSConstants.MDNS_PORT))) {
            // One checker pass reports loopback as added while the mDNS port is taken on it, so
            // the responder for that address cannot open.
            new DNBonjour.NetworkChecker(bonjour, topology).run();
        }
        // Registering afterwards must still succeed, which shows the failed address left no entry
        // behind.
        assertTrue(bonjour.registerAirplayInAllInterfaces("Room"));
        bonjour.inetAddressRemoved(loopback);
    }

    @Test
    public void checkerReportsAddressesThatAppearAndDisappear() throws Exception {
        InetAddress a = InetAddress.getByName("127.0.0.1"), b = InetAddress.getByName("127.0.0.2");
        List<String> events = new ArrayList<>();
        // A fresh topology instead of DEVICE, so the checker sees only the addresses this test
        // adds.
        LoopbackTopology topology = new LoopbackTopology();
        DNBonjour.NetworkChecker checker = new DNBonjour.NetworkChecker(new NetworkListener() {
            public void inetAddressAdded(InetAddress address) {
                events.add("+" + address.getHostAddress());
            }

            public void inetAddressRemoved(InetAddress address) {
                events.add("-" + address.getHostAddress());
            }
        }, topology);

        topology.addresses.add(a);
        checker.run();
        // The second pass with unchanged addresses reports nothing. Events therefore record only
        // changes between passes: +a, then +b, then -a.
        checker.run();
        topology.addresses.add(b);
        checker.run();
        topology.addresses.remove(a);
        checker.run();
        assertEquals(List.of("+127.0.0.1", "+127.0.0.2", "-127.0.0.1"), events);
    }
}
