package com.selvelio;

import java.net.InetAddress;

/**
 * Notified when local addresses appear or disappear
 */
public interface NetworkListener
{
  /**
   * Called from the NetworkChecker timer thread for each newly seen address.
   */
  void inetAddressAdded(InetAddress inetAddress);

  /**
   * Called for an address missing since the previous check.
   */
  void inetAddressRemoved(InetAddress inetAddress);
}
