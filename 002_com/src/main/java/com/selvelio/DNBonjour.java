package com.selvelio;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.NetworkTopologyDiscovery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers a custom service and the AirPlay services on every IPv4 network interface.
 * A NetworkChecker watches the network topology and services are restored on newly detected interfaces.
 */
public class DNBonjour implements NetworkListener
{
  Logger logger = LoggerFactory.getLogger(DNBonjour.class);

  private Map<String, BonjourInterface> mBonjourInterfaces;
  private String mServiceRegType, mServiceName, mAirplayName;
  private int mPort;
  private Map<String, String> mTxtRecords;

  /**
   * Daemon timer, so it doesn't keep the JVM alive.
   */
  private final Timer _timer;

  public DNBonjour()
  {
    logger.debug("DNBonjour()");
    mBonjourInterfaces = new HashMap<String, BonjourInterface>();
    _timer = new Timer("NetworkChecker, each 10000ms", true);
    // The first check runs at once with nothing known yet, so every current address is reported as
    // added and gets a BonjourInterface.
    new NetworkChecker(this, NetworkTopologyDiscovery.Factory.getInstance()).start(_timer);
  }

  /**
   * Parameters are stored before looping so interfaces detected later receive the same service.
   * Every interface is tried even after one fails. Returns true when there are no interfaces.
   */
  public boolean registerCustomServiceInAllInterfaces(String serviceName, String serviceRegType, int port, Map<String, String> txtRecords)
  {
    logger.debug("registerCustomServiceInAllInterfaces() name:{} type:{} port:{} txtRecords:{}", serviceName, serviceRegType, port, txtRecords);
    synchronized (this) {
      mServiceName = serviceName;
      mServiceRegType = serviceRegType;
      mPort = port;
      mTxtRecords = txtRecords;

      boolean res = true;
      for (BonjourInterface ld : mBonjourInterfaces.values())
      {
        res &= ld.registerCustomService(serviceName, serviceRegType, port, txtRecords);
      }
      return res;
    }
  }

  /**
   * Same pattern as the custom service. The name is kept for restoreServices.
   */
  public boolean registerAirplayInAllInterfaces(String airplayName)
  {
    logger.debug("registerAirplayInAllInterfaces( {} )", airplayName);
    synchronized (this) {
      mAirplayName = airplayName;

      boolean res = true;
      for (BonjourInterface ld : mBonjourInterfaces.values())
      {
        res &= ld.registerAirplayService(airplayName);
      }
      return res;
    }
  }

  /**
   * Re-registers the last requested services on a newly seen interface, Airplay first, ignoring
   * the results. Does nothing until a register call has happened.
   */
  private void restoreServices(BonjourInterface ld)
  {
    if (mAirplayName != null)
    {
      logger.debug("Restoring AirplayService name:{} iface:{}", mAirplayName, ld.getIpAddress());
      ld.registerAirplayService(mAirplayName);
    }
    if (mServiceName != null)
    {
      logger.debug("Restoring CustomService name:{} iface:{}", mServiceName, ld.getIpAddress());
      ld.registerCustomService(mServiceName, mServiceRegType, mPort, mTxtRecords);
    }
  }

  /**
   * NetworkListener method, called from the NetworkChecker timer.
   *
   * @param address
   */
  @Override
  public void inetAddressAdded(InetAddress address)
  {
    // Ignore IPv6 addresses
    if ( !(address instanceof Inet6Address))
    {
      // The timer thread and the public register calls both use mBonjourInterfaces and the stored
      // parameters, so both lock on this.
      synchronized (this)
      {
        // After a failed pass the checker reports the same address again: its responder stays.
        if (mBonjourInterfaces.containsKey(address.getHostAddress()))
        {
          return;
        }
        BonjourInterface ld = new BonjourInterface(address);
        // Keyed by the textual address, which inetAddressRemoved uses to find the entry.
        mBonjourInterfaces.put(address.getHostAddress(), ld);
        logger.warn("inetAddressAdded() {} / {}", ld.getIpAddress(), ld.getMacAddress());

        restoreServices(ld);
      }
    }
  }

  /**
   * NetworkListener method, called from the NetworkChecker timer.
   *
   * @param address
   */
  @Override
  public void inetAddressRemoved(InetAddress address)
  {
    // Ignore IPv6 addresses
    if ( !(address instanceof Inet6Address))
    {
      synchronized (this)
      {
        logger.warn("inetAddressRemoved() {}", address.toString());
        BonjourInterface ld = mBonjourInterfaces.get(address.getHostAddress());
        if (ld == null)
        {
          logger.error("inetAddressRemoved() trying to remove a non existen address!");
        } else
        {
          // The JmDNS instance is closed before the entry is dropped.
          ld.destroy();
          mBonjourInterfaces.remove(address.getHostAddress());
        }
      }
    }
  }

  /**
   * A timer task that periodically checks which local address are available on this host.
   */
  static class NetworkChecker extends TimerTask
  {
    private static Logger logger = LoggerFactory.getLogger(NetworkChecker.class.getName());
    private final NetworkListener  _netListener;
    private final NetworkTopologyDiscovery _topology;
    private Set<InetAddress>             _knownAddresses;

    public NetworkChecker(NetworkListener netListener, NetworkTopologyDiscovery topology)
    {
      _netListener = netListener;
      _topology = topology;
      _knownAddresses = Collections.synchronizedSet(new HashSet<InetAddress>());
    }

    public void start(Timer timer)
    {
      // Checks immediately, then every 10000 ms.
      timer.schedule(this, 0, 10000);
    }

    @Override
    public void run()
    {
      try
      {
        InetAddress[] curentAddresses = _topology.getInetAddresses();
        // Built fresh on each pass and swapped in afterwards, so removals are computed against the
        // previous pass.
        Set<InetAddress> current = new HashSet<InetAddress>(curentAddresses.length);
        for (InetAddress address : curentAddresses)
        {
          current.add(address);
          if (!_knownAddresses.contains(address))
          {
            // Notify the listener of the new address
            _netListener.inetAddressAdded(address);
          }
        }
        for (InetAddress address : _knownAddresses)
        {
          if (!current.contains(address))
          {
            // Notify the listener of the removed address
            _netListener.inetAddressRemoved(address);
          }
        }
        _knownAddresses = current;
      } catch (Exception e)
      {
        // An exception escaping run would end the Timer thread and stop all further checks. On
        // failure the known set is kept, so the next pass reports the same changes again.
        logger.warn("Unexpected unhandled exception: " + e);
      }
    }
  }

}
