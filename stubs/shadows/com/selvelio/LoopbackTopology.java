/*
 * Stand-in for the device's network interfaces, as JmDNS's NetworkTopologyDiscovery reports them
 * to DNBonjour's network checker: only the addresses a run puts in (this machine's loopback), so no
 * mDNS traffic reaches a LAN interface.
 */
package com.selvelio;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.jmdns.NetworkTopologyDiscovery;

public class LoopbackTopology implements NetworkTopologyDiscovery {
    /** The one JmDNS's factory hands out once install() ran. */
    public static final LoopbackTopology DEVICE = new LoopbackTopology();

    public final Set<InetAddress> addresses = new CopyOnWriteArraySet<>();

    /** True when JmDNS's factory gives DEVICE (it keeps the first topology it made). */
    public static boolean install() {
        NetworkTopologyDiscovery.Factory.setClassDelegate(() -> DEVICE);
        return NetworkTopologyDiscovery.Factory.getInstance() == DEVICE;
    }

    @Override
    public InetAddress[] getInetAddresses() {
        return addresses.toArray(new InetAddress[0]);
    }

    @Override
    public boolean useInetAddress(NetworkInterface networkInterface, InetAddress interfaceAddress) {
        return addresses.contains(interfaceAddress);
    }

    @Override
    public void lockInetAddress(InetAddress interfaceAddress) {
    }

    @Override
    public void unlockInetAddress(InetAddress interfaceAddress) {
    }
}
