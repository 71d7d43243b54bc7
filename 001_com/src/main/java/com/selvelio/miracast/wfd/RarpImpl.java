package com.selvelio.miracast.wfd;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Finds a peer's IP address from its MAC address in the system's ARP table.
 */
class RarpImpl {
    private static final String TAG = "DNRarp";
    private static final String ARP_TABLE = "/proc/net/arp";

    /**
     * Returns the IP that the ARP table holds for macAddress on an interface whose name starts with
     * interfacePrefix, or null while there is none.
     */
    String execRarp(String interfacePrefix, String macAddress, String groupOwnerIp) {
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            // Columns: IP address, HW type, Flags, HW address, Mask, Device; the first line is the
            // heading.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 6 && fields[3].equalsIgnoreCase(macAddress)
                        && fields[5].startsWith(interfacePrefix)) {
                    return fields[0];
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + ARP_TABLE, e);
        }
        return null;
    }
}
