/*
 * Checks NetworkHelper against the recording "xbh" device service. Each helper method must send
 * one middleware call with the expected form letter, function id and arguments. It must then
 * return the device's answer, converted where the helper gives a yes/no or a list. The service
 * logs every call as "form id i1 i2 i3 s", and the map keys below use the same format. setUp
 * clears answers and log, then binds the client API to the application context.
 */
package com.talrarex.sdk3.Network;

import static org.junit.Assert.assertEquals;

import android.app.xbh.XbhServiceManager;
import android.content.Context;

import com.talrarex.unf.client.API;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The service under this name records each call in calls and returns whatever answer(id, ...)
     * set for that id, either a fixed value or a function of the call.
     */
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    private final NetworkHelper helper = new NetworkHelper();

    @Before
    public void setUp() {
        xbh.reset();
        // The first test compares the whole log with its keys, so nothing done here may be logged.
        API.getInstance().init(context);
    }

    @Test
    public void eachCallSendsItsIdAndValuesAndReturnsTheAnswer() {
        // Every network id answers: B true, I 1 (read as true where the helper wants a yes/no), S its id.
        for (int id = 12289; id <= 12348; id++) {
            xbh.answer(id, call -> call.form == 'B' ? (Object) true : call.form == 'I' ? (Object) 1 : "s" + call.id);
        }
        // A LinkedHashMap keeps the keys in call order, which the closing comparison of the whole
        // log relies on.
        Map<String, Supplier<Object>> calls = new LinkedHashMap<>();
        calls.put("B 12289 1 0 0 null", () -> helper.setEthernetEnable(true));
        calls.put("B 12290 0 0 0 null", helper::getEthernetEnable);
        calls.put("B 12291 0 0 0 null", helper::setEthernetDHCP);
        // The static address, mask, gateway and two DNS values travel as one JSON array of strings
        // in s, with every int left at 0.
        calls.put("B 12292 0 0 0 [\"10.0.0.5\",\"255.255.255.0\",\"10.0.0.1\",\"10.0.0.2\",\"10.0.0.3\"]",
                () -> helper.setEthernetStatic("10.0.0.5", "255.255.255.0", "10.0.0.1", "10.0.0.2", "10.0.0.3"));
        calls.put("S 12295 0 0 0 null", helper::getEthernetMacAddr);
        calls.put("S 12296 0 0 0 null", helper::getEthernetIPAddress);
        calls.put("S 12297 0 0 0 null", helper::getEthernetSubnetMask);
        calls.put("B 12308 0 0 0 null", helper::getEthernetPlugState);
        calls.put("B 12311 0 0 0 null", () -> helper.setWifiEnabled(false));
        calls.put("B 12310 0 0 0 null", helper::getWifiEnabled);
        calls.put("B 12313 0 0 0 null", helper::setWifiDHCP);
        calls.put("S 12316 0 0 0 null", helper::getWifiMacAddr);
        calls.put("S 12318 0 0 0 null", helper::getWifiSubnetMask);
        calls.put("B 12322 0 0 0 null", helper::isWifi2Support);
        calls.put("B 12323 0 0 0 null", helper::openWifiAp2);
        // openWifiAp2 and enableWifiAp2State share id 12323; the latter puts its two ints in i1
        // and i2 and the SSID and password in s as a JSON array.
        calls.put("B 12323 4 36 0 [\"room\",\"secret1\"]", () -> helper.enableWifiAp2State("room", "secret1", 4, 36));
        calls.put("B 12324 0 0 0 null", helper::disableWifiAp2);
        calls.put("S 12326 0 0 0 null", helper::getWifiAp2SSID);
        calls.put("I 12329 0 0 0 null", helper::getWifiAp2Channel);
        calls.put("B 12330 1 0 0 null", () -> helper.setNetworkSharingEnable(true));
        calls.put("B 12331 0 0 0 null", helper::getNetworkSharingEnable);
        calls.put("I 12333 0 0 0 null", helper::isWifiConnected);
        calls.put("I 12334 3 0 0 room", () -> helper.getDisableReason("room", 3));
        calls.put("I 12336 3 0 0 null", () -> helper.connectNetwork(3));
        calls.put("I 12337 0 0 0 room", () -> helper.connectNetwork("room"));
        calls.put("S 12341 3 0 0 room", () -> helper.getWifiConfig("room", 3));
        calls.put("B 12345 5 0 0 wifi_frequency", () -> helper.setWifiFrequency(5));
        // setWifiFrequency and both I 12344 reads select their value by the key in s;
        // getWifiFrequency and getNetworkBoardType differ only in that string.
        calls.put("I 12344 0 0 0 wifi_frequency", helper::getWifiFrequency);
        calls.put("I 12344 0 0 0 board_type", helper::getNetworkBoardType);
        for (Map.Entry<String, Supplier<Object>> call : calls.entrySet()) {
            String[] sent = call.getKey().split(" ");
            Object got = call.getValue().get();
            Object expected = sent[0].equals("S") ? "s" + sent[1] : got instanceof Integer ? (Object) 1 : true;
            assertEquals(call.getKey(), expected, got);
        }
        // Each helper method made exactly one call, in map order, because the whole log must equal
        // the key list.
        assertEquals(new ArrayList<>(calls.keySet()).toString(), xbh.calls.toString());
    }

    @Test
    public void answersAreReadByTheirForm() {
        // A client call that answers 0 or an error code did not happen.
        xbh.answer(12336, 0);
        xbh.answer(12339, -1);
        assertEquals(Arrays.asList(false, false), Arrays.asList(helper.connectNetwork(3), helper.removeNetwork(3)));
        // The Ethernet information is the middleware's JSON list, in its order; anything else is no information.
        xbh.answer(12293, "[\"10.0.0.5\",\"255.255.255.0\",\"10.0.0.1\"]");
        assertEquals(Arrays.asList("10.0.0.5", "255.255.255.0", "10.0.0.1"), helper.getEthernetInfo());
        xbh.answer(12293, "");
        // An empty answer is not a JSON list, so the helper returns an empty list rather than null
        // or an exception.
        assertEquals(Collections.emptyList(), helper.getEthernetInfo());
    }
}
