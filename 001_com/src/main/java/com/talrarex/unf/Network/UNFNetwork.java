/*
 * Every public method goes through the private callB, callI or callS overloads, which forward to
 * UNFFunc with the third int slot always UNF_ID.INT_DEF; the shorter overloads fill the remaining
 * slots with defaults. Calls that take several strings join them with pack in argument order, and
 * the one list-returning getter parses the JSON text the middleware answers. Apart from the lazily
 * created singleton the class holds no state, so its calls need no particular order.
 */
package com.talrarex.unf.Network;

import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNFFunc;
import com.talrarex.unf.client.UNF_ID;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Network functions of the middleware. Each method sends its UNF_ID code with its arguments in
 * the int slots (booleans as 1 or 0) and strings in the string slot (several packed as JSON), with
 * UNF_ID.INT_DEF / UNF_ID.STR_DEF in the unused ones, and returns the answer; when the call fails
 * (no connection) it returns false, 0, "" or an empty list.
 */
public class UNFNetwork {
    /**
     * Created at most once by getInstance; volatile so that a thread which sees it non-null also
     * sees the fully built object under double-checked locking.
     */
    private static volatile UNFNetwork instance;

    /** Keys of the router board's settings, sent in the string slot of the ROUTERCONFIG calls. */
    private static final String ROUTER_BOARD_TYPE = "board_type";
    private static final String ROUTER_WIFI_FREQUENCY = "wifi_frequency";

    private UNFNetwork() {
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check, inside the
     * lock, stops two racing first callers from each building one.
     */
    public static UNFNetwork getInstance() {
        if (instance == null) {
            synchronized (UNFNetwork.class) {
                if (instance == null) {
                    instance = new UNFNetwork();
                }
            }
        }
        return instance;
    }

    private static int toInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * The call has a single string slot, so several strings are turned into one JSON string,
     * keeping argument order. For example, UNFSetEthernetStatic's ipaddr, mask, gw, dns1 and dns2
     * appear in the string in exactly that order.
     */
    private static String pack(String... values) {
        PlatformJsonUtil j = new PlatformJsonUtil();
        j.putString(values);
        return j.getJsonString();
    }

    /**
     * The caller sets the first two int slots and the string slot; every other overload ends here.
     */
    private static boolean callB(int id, int i1, int i2, String s) {
        return UNFFunc.b(id, i1, i2, UNF_ID.INT_DEF, s);
    }

    /**
     * One-int form, used for flags: callB(id, 1) sends (id, 1, INT_DEF, INT_DEF, STR_DEF).
     */
    private static boolean callB(int id, int i1) {
        return callB(id, i1, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    /**
     * No-argument form for getters and plain triggers, with all slots defaulted.
     */
    private static boolean callB(int id) {
        return callB(id, UNF_ID.INT_DEF);
    }

    /**
     * Only the first int slot and the string slot can be set, which covers calls taking a network
     * id, an SSID or a router key.
     */
    private static int callI(int id, int i1, String s) {
        return UNFFunc.i(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, s);
    }

    private static int callI(int id) {
        return callI(id, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    /**
     * Same slot layout as callI; used for getters that answer text and for queries keyed by
     * network id or SSID.
     */
    private static String callS(int id, int i1, String s) {
        return UNFFunc.s(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, s);
    }

    private static String callS(int id) {
        return callS(id, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public boolean UNFSetEthernetEnable(boolean enable) {
        // The flag goes in the first int slot as 1 or 0.
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETETHERNETENABLE, toInt(enable));
    }

    public boolean UNFGetEthernetEnable() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_GETETHERNETENABLE);
    }

    /**
     * Takes no arguments, unlike UNFSetEthernetStatic, so all slots default.
     */
    public boolean UNFSetEthernetDHCP() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETETHERNETHDCP);
    }

    /**
     * All five strings travel packed in the string slot, while both int slots stay at the default.
     */
    public boolean UNFSetEthernetStatic(String ipaddr, String mask, String gw, String dns1, String dns2) {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETETHERNETSTATIC, UNF_ID.INT_DEF, UNF_ID.INT_DEF, pack(ipaddr, mask, gw, dns1, dns2));
    }

    /** The middleware answers a JSON array (ipaddr, mask, gw, dns1, dns2); anything else gives an empty list. */
    public List<String> UNFGetEthernetInfo() {
        List<String> info = new ArrayList<>();
        try {
            // The answer is parsed as it comes; a non-array answer such as an empty string makes
            // the JSONArray constructor throw JSONException.
            JSONArray array = new JSONArray(callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETINFO));
            for (int i = 0; i < array.length(); i++) {
                info.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // getString can still throw on a later element, for example a JSON null, so this drops
            // entries already added and the caller never gets a partial list.
            info.clear();
        }
        return info;
    }

    public String UNFGetEthernetMode() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETMODE);
    }

    public String UNFGetEthernetMacAddr() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETMAC);
    }

    public String UNFGetEthernetIPAddress() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETIP);
    }

    public String UNFGetEthernetSubnetMask() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETMASK);
    }

    public String UNFGetEthernetGateWay() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETGATEWAY);
    }

    public String UNFGetEthernetDNS1() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETDNS1);
    }

    public String UNFGetEthernetDNS2() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETETHERNETDNS2);
    }

    public boolean UNFGetEthernetPlugin() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_GETETHERNETPLUGIN);
    }

    public boolean UNFHasWiFiModule() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_HASWIFIMODULE);
    }

    public boolean UNFGetWifiEnabled() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_GETWIFIENABLE);
    }

    public boolean UNFSetWifiEnabled(boolean enable) {
        // The flag goes in the first int slot as 1 or 0.
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETWIFIENABLE, toInt(enable));
    }

    public String UNFGetWifiPsk() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIPSK);
    }

    public boolean UNFSetWifiDHCP() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETWIFIDHCP);
    }

    public boolean UNFSetWifiStatic(String ipaddr, String mask, String gw, String dns1, String dns2) {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETWIFISTATIC, UNF_ID.INT_DEF, UNF_ID.INT_DEF, pack(ipaddr, mask, gw, dns1, dns2));
    }

    public String UNFGetWifiMode() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIMODE);
    }

    public String UNFGetWifiMacAddr() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIMAC);
    }

    public String UNFGetWifiIPAddress() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIIP);
    }

    public String UNFGetWifiSubnetMask() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIMASK);
    }

    public String UNFGetWifiGateWay() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIGATEWAY);
    }

    public String UNFGetWifiDNS1() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIDNS1);
    }

    public String UNFGetWifiDNS2() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIDNS2);
    }

    /**
     * The primitive result is boxed, so the Boolean is never null.
     */
    public Boolean UNFIsWifi2Support() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_ISWIFI2SUPPORT);
    }

    /** Opens the second access point with the settings it already has. */
    public boolean UNFOpenWifiAp2() {
        // Uses the same code as UNFEnableWifiAp2, but every slot is left at its default instead of
        // carrying an SSID, password, key management or channel.
        return callB(UNF_ID.FUNC_ID_B_NETWORK_ENABLEWIFIAP2);
    }

    public Boolean UNFEnableWifiAp2(String ssid, String password, int keyManagement, int channel) {
        // keyManagement goes in the first int slot and channel in the second; the SSID, then the
        // password, are packed into the string slot.
        return callB(UNF_ID.FUNC_ID_B_NETWORK_ENABLEWIFIAP2, keyManagement, channel, pack(ssid, password));
    }

    public Boolean UNFDisableWifiAp2() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_DISABLEWIFIAP2);
    }

    public boolean UNFGetWifiAp2State() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_GETWIFIAP2STATE);
    }

    public String UNFGetWifiAp2SSID() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIAP2SSID);
    }

    public String UNFGetWifiAp2Password() {
        return callS(UNF_ID.FUNC_ID_S_NETWORK_GETWIFIAP2PWD);
    }

    public int UNFGetWifiAp2AllowedKeyManagement() {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_GETWIFIAP2KEY);
    }

    public int UNFGetWifiAp2apChannel() {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_GETWIFIAP2CHANNEL);
    }

    public Boolean UNFSetNetworkSharingEnable(boolean enable) {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_SETSHARINGENABLE, toInt(enable));
    }

    public Boolean UNFGetNetworkSharingEnable() {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_GETSHARINGENABLE);
    }

    public int UNFGetWifiApSupportChannel() {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_GETWIFIAPSUPPORTCHANNEL);
    }

    /** The Wi-Fi client calls below answer an int; a positive one means done. */
    public boolean UNFIsWifiConnected() {
        // For example, an answer of 1 gives true, while 0 or -1 gives false.
        return callI(UNF_ID.FUNC_ID_I_NETWORK_ISWIFICONNECTED) > 0;
    }

    public int UNFGetDisableReason(String ssid, int networkId) {
        // Returns the raw int, unlike the connect calls below; networkId goes in the int slot and
        // ssid in the string slot.
        return callI(UNF_ID.FUNC_ID_I_NETWORK_GETDISABLEREASON, networkId, ssid);
    }

    public boolean UNFConnectOpenNetwork(String ssid) {
        // An open network is reached by SSID alone, sent in the string slot.
        return callI(UNF_ID.FUNC_ID_I_NETWORK_CONNECTOPENNETWORK, UNF_ID.INT_DEF, ssid) > 0;
    }

    public boolean UNFConnectNetwork(int networkId) {
        // The two overloads use different codes: this one sends a saved network id in the int
        // slot, the next one an SSID in the string slot.
        return callI(UNF_ID.FUNC_ID_I_NETWORK_CONNECTNETWORKID, networkId, UNF_ID.STR_DEF) > 0;
    }

    public boolean UNFConnectNetwork(String ssid) {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_CONNECTNETWORK, UNF_ID.INT_DEF, ssid) > 0;
    }

    public boolean UNFDisconnectWifi(int networkId) {
        // The id goes in the int slot; the answer is read as positive-means-done, like the connect
        // calls.
        return callI(UNF_ID.FUNC_ID_I_NETWORK_DISCONNECTWIFI, networkId, UNF_ID.STR_DEF) > 0;
    }

    public boolean UNFRemoveNetwork(int networkId) {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_REMOVENETWORK, networkId, UNF_ID.STR_DEF) > 0;
    }

    public int UNFGetCapability(String capability) {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_GETCAPABILITY, UNF_ID.INT_DEF, capability);
    }

    /** The configuration and the certificates are text: asked for in the string form. */
    public String UNFGetWifiConfig(String ssid, int networkId) {
        // networkId goes in the int slot and ssid in the string slot, the same layout as
        // UNFGetDisableReason.
        return callS(UNF_ID.FUNC_ID_I_NETWORK_GETWIFICONFIG, networkId, ssid);
    }

    public String UNFLoadCertificates(boolean all) {
        // all is sent as 1 or 0 in the int slot.
        return callS(UNF_ID.FUNC_ID_I_NETWORK_LOADCERTIFICATES, toInt(all), UNF_ID.STR_DEF);
    }

    public int UNFGetNetworkBoardType() {
        // One ROUTERCONFIG code serves several router settings, and the key in the string slot
        // picks which one; here it is the board type.
        return callI(UNF_ID.FUNC_ID_I_NETWORK_ROUTERCONFIG, UNF_ID.INT_DEF, ROUTER_BOARD_TYPE);
    }

    public boolean UNFSetWifiFrequency(int value) {
        return callB(UNF_ID.FUNC_ID_B_NETWORK_ROUTERCONFIG, value, UNF_ID.INT_DEF, ROUTER_WIFI_FREQUENCY);
    }

    public int UNFGetWifiFrequency() {
        return callI(UNF_ID.FUNC_ID_I_NETWORK_ROUTERCONFIG, UNF_ID.INT_DEF, ROUTER_WIFI_FREQUENCY);
    }
}
