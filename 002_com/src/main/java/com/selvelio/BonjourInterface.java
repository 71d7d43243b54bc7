/*
 * Wraps one mDNS responder bound to a single local address and tracks what it publishes there: one
 * custom service and a set of three fixed-type services. Each register call first withdraws the
 * entries it replaces, then keeps the new ServiceInfo objects so the unregister methods and name
 * getters can reach them later. The device id, resolved once in the constructor, goes into the TXT
 * records of both kinds of service and into the name of the third fixed service. destroy closes
 * the responder.
 */
package com.selvelio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper on JmDNS to register services in a specified interface
 */
public class BonjourInterface
{
  Logger logger = LoggerFactory.getLogger(BonjourInterface.class);

  private JmDNS mJmDNS;
  private InetAddress mInetAddress;
  private ServiceInfo mCustomServiceInfo;
  private List<ServiceInfo> mAirplayServiceInfos;

  private String mMacAddress;

  /**
   * Creates one JmDNS responder bound to this single address. The MAC is resolved first so that
   * logging and the TXT records always have a value. Throws IllegalStateException when the
   * responder can't be created, so no object without one is kept.
   */
  BonjourInterface(InetAddress inetAddress)
  {
    mInetAddress = inetAddress;
    mMacAddress = getMacAddressFromInetAddress(mInetAddress);
    logger.debug("new BonjourInterface() {}/{}", getIpAddress(), getMacAddress());
    try
    {
      mJmDNS = JmDNS.create(inetAddress);
    } catch (IOException e)
    {
      e.printStackTrace();
      logger.error("BonjourInterface() {}", e.getMessage());
      throw new IllegalStateException(e);
    }
  }

  /**
   * Formats the hardware address of the interface that owns the address as upper-case hex pairs
   * joined by colons. A null interface (the address is not local), a null hardware address or a
   * SocketException leaves the result null or empty, and the fallback constant is returned
   * instead, so the result is never null or empty.
   */
  public static String getMacAddressFromInetAddress(InetAddress inetAddress) {
    String macAddress = null;
    try {
      NetworkInterface network = NetworkInterface.getByInetAddress(inetAddress);
      byte mac[] = network != null ? network.getHardwareAddress() : null;
      StringBuilder sb = new StringBuilder();
      for (int i = 0; mac != null && i < mac.length; i++) {
        // For a byte, %02X prints the unsigned value, so -1 becomes "FF" and 10 becomes "0A". No
        // colon follows the last pair, giving e.g. "0A:1B:FF".
        sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
      }
      macAddress = sb.toString();
    } catch (SocketException e) {
      e.printStackTrace();
    }
    if (macAddress == null || macAddress.isEmpty()) {
      macAddress = "02:00:00:00:00:00";
    }
    return macAddress;
  }

  public String getMacAddress() {
    return mMacAddress;
  }

  public String getIpAddress()
  {
    return mInetAddress.getHostAddress();
  }

  /**
   * The first stored entry is the first service registered. Returns null with a warning when no
   * list is stored or the list is empty.
   */
  public String getAirplayName() {
    String name = null;
    if (mAirplayServiceInfos == null || mAirplayServiceInfos.isEmpty())
    {
      logger.warn("getAirplayName() Airplay services list is null");
    } else
    {
      name = mAirplayServiceInfos.get(0).getName();
    }
    return name;
  }


  public String getCustomServiceName()
  {
    String name = null;
    if (mCustomServiceInfo == null)
    {
      logger.warn("getCustomServiceName() CustomService is null");
    } else
    {
      name = mCustomServiceInfo.getName();
    }
    return name;
  }

  /**
   * An IOException from close is only printed, so callers get no sign of failure.
   */
  public void destroy()
  {
    try
    {
      mJmDNS.close();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Withdraws everything on this responder but leaves mCustomServiceInfo and mAirplayServiceInfos
   * as they are.
   */
  public void unregisterAll()
  {
    mJmDNS.unregisterAllServices();
  }

  public void unregisterCurrentCustomService()
  {
    if (mCustomServiceInfo != null)
    {
      logger.debug("unregisterCurrentCustomService()", mInetAddress.getHostAddress());
      mJmDNS.unregisterService(mCustomServiceInfo);
    }
  }

  /**
   * The caller's map is changed: "ip" and "deviceid" are written into it and stay there, replacing
   * any values under those keys. Returns true only when registration succeeds. On failure the
   * earlier custom service has already been withdrawn, yet mCustomServiceInfo still refers to it.
   */
  public boolean registerCustomService(String serviceName, String serviceRegType, int port, Map<String, String> txtRecords)
  {
    boolean res = false;
    logger.debug("registerCustomServiceInAllInterfaces() name:{} type:{} port:{} txtRecords:{} on IP:{}",
        serviceName, serviceRegType, port, txtRecords, mInetAddress.getHostAddress());
    txtRecords.put("ip", this.getIpAddress());
    txtRecords.put("deviceid", this.getMacAddress());

    // Withdrawing the old entry first keeps at most one custom service published per responder.
    unregisterCurrentCustomService();

    ServiceInfo serviceInfo = ServiceInfo.create(serviceRegType, serviceName, port, 0, 0, false, txtRecords);

    try
    {
      mJmDNS.registerService(serviceInfo);
      // Stored only after a successful registration, so a failed attempt never replaces the
      // reference.
      mCustomServiceInfo = serviceInfo;
      res = true;
    } catch (IOException e)
    {
      e.printStackTrace();
      logger.error("registerCustomService() error registering service {}", e.getMessage());
    }
    return res;
  }

  public void unregisterCurrentAirplayService()
  {
    if (mAirplayServiceInfos != null && !mAirplayServiceInfos.isEmpty())
    {
      logger.debug("unregisterCurrentAirplayService()", mInetAddress.getHostAddress());
      for ( ServiceInfo sInfo : mAirplayServiceInfos)
      {
        logger.debug("unregisterCurrentAirplayService() Unregistering {}", sInfo.getNiceTextString());
        mJmDNS.unregisterService(sInfo);
      }
    }
  }

  /**
   * Registers _playmate, _airplay and _raop in that order, replacing any earlier set. Returns
   * false at the first failed registration. When the second or third fails, the stored list holds
   * the ones registered before it, so a later unregister withdraws them.
   */
  public boolean registerAirplayService(String displayName)
  {
    logger.debug("registerAirplay( {} ) on IP:", displayName, mInetAddress.getHostAddress());
    unregisterCurrentAirplayService();

    List<ServiceInfo> services = new ArrayList<>();

    Map<String, String> values = new LinkedHashMap<>();
    // Every TXT value except deviceid is fixed. LinkedHashMap keeps insertion order, so the
    // records are passed in the order they are written here.
    values.put( "ft", "0x4A7FFFF7,0xE" );
    values.put( "deviceid", mMacAddress);
    values.put( "am", "MacBookPro9,2" );
    values.put( "vs", "6.0.3" );
    values.put( "os", "10.10.5" );
    values.put( "pf", "macosx" );
    values.put( "sf", "0x4" );
    values.put( "pi", "5e66cf9b-0a39-4e0c-081a8ce63231" );
    values.put( "pk", "3b6a27bcceb6a42d62a3a8d02a6f0d73653215771de243a63ac048a18b59da29" );

    // The arguments are type, name, port 7100, weight 0, priority 0, not persistent, and the TXT
    // map.
    ServiceInfo playmateServiceInfo = ServiceInfo.create("_playmate._tcp.local", displayName, 7100, 0, 0, false, values );

    try
    {
      mJmDNS.registerService(playmateServiceInfo);
    } catch (IOException e)
    {
      e.printStackTrace();
      // When the first registration fails, the method returns before assigning the list, so
      // mAirplayServiceInfos keeps whatever it held before.
      return false;
    }
    services.add(playmateServiceInfo);

    values = new LinkedHashMap<String, String>();
    values.put( "features", "0x4A7FFFF7,0xE" );
    values.put( "deviceid", mMacAddress );
    values.put( "model", "AppleTV5,3" );
    values.put( "flags", "0x4" );
    values.put( "srcvers", "220.68" );
    values.put( "vv", "2" );
    values.put( "pi", "5e66cf9b-0a39-4e0c-081a8ce63231" );
    values.put( "pk", "3b6a27bcceb6a42d62a3a8d02a6f0d73653215771de243a63ac048a18b59da29" );

    ServiceInfo airplayServiceInfo = ServiceInfo.create("_airplay._tcp.local", displayName, 7100, 0, 0, false, values );

    try
    {
      mJmDNS.registerService(airplayServiceInfo);
    } catch (IOException e)
    {
      e.printStackTrace();
      mAirplayServiceInfos = services;
      return false;
    }
    services.add(airplayServiceInfo);

    values = new LinkedHashMap<String, String>();
    values.put( "vv", "2" );
    values.put( "cn", "0,1,2,3" );
    values.put( "da", "true" );
    values.put( "md", "0,1,2" );
    values.put( "et", "0,3,5" );
    values.put( "tp", "UDP" );
    values.put( "vs", "220.68" );
    values.put( "vn", "65537" );
    values.put( "am", "AppleTV3,2" );
    values.put( "sf", "0x4" );
    values.put( "ft", "0x4A7FFFF7,0xE" );
    values.put( "pi", "5e66cf9b-0a39-4e0c-081a8ce63231" );
    values.put( "pk", "3b6a27bcceb6a42d62a3a8d02a6f0d73653215771de243a63ac048a18b59da29" );

    // Strips the colons from the device id and joins it to the display name. For example,
    // "0A:1B:2C:3D:4E:5F" and "Room" give "0A1B2C3D4E5F@Room". This service uses port 7000, not
    // the 7100 of the other two.
    String raopServiceName = mMacAddress.replace(":","") + "@" + displayName;
    ServiceInfo raopServiceInfo = ServiceInfo.create("_raop._tcp.local", raopServiceName, 7000, 0, 0, false, values );

    try
    {
      mJmDNS.registerService(raopServiceInfo);
    } catch (IOException e)
    {
      e.printStackTrace();
      mAirplayServiceInfos = services;
      return false;
    }
    services.add(raopServiceInfo);

    mAirplayServiceInfos = services;
    return true;
  }
}
