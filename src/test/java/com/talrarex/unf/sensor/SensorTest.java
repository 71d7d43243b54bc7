/*
 * Checks that the presence and temperature singletons pass middleware sensor callbacks to their
 * registered listeners, each listener once per value, and stop once it is unregistered. Callbacks
 * are injected through the fake xbh service after the API is connected to it.
 */
package com.talrarex.unf.sensor;

import static org.junit.Assert.assertEquals;

import android.app.xbh.XbhServiceManager;
import android.content.Context;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_CB_ID;
import com.talrarex.unf.sensor.presencesensor.UNFPresence;
import com.talrarex.unf.sensor.presencesensor.UNFPresenceNotifyListener;
import com.talrarex.unf.sensor.tempsensor.UNFTempNotifyListener;
import com.talrarex.unf.sensor.tempsensor.UNFTemperature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    /**
     * Each delivery is logged as listener name plus value; JUnit gives every test a new list.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        xbh.reset();
        // Without init the injected callbacks would have no connection to arrive on.
        API.getInstance().init(context);
    }

    /**
     * Sends presence, light and temperature values in that order. The light value 300 belongs to
     * neither listener type, so it must appear in no log.
     */
    private void sendSensorValues(int presence, int temp) {
        xbh.send(UNF_CB_ID.CALLBACK_DEVICE_PRESENCE_SENSOR_VALUE, presence, 0, 0, null);
        xbh.send(UNF_CB_ID.CALLBACK_DEVICE_LIGHT_SENSOR_VALUE, 300, 0, 0, null);
        xbh.send(UNF_CB_ID.CALLBACK_DEVICE_TEMP_SENSOR_VALUE, temp, 0, 0, null);
    }

    @Test
    public void presenceListenersGetTheMiddlewareValue() {
        UNFPresenceNotifyListener first = value -> got.add("first " + value);
        UNFPresenceNotifyListener second = value -> got.add("second " + value);
        UNFPresence presence = UNFPresence.getInstance();
        presence.UNFRegisterUNFPresenceNotifyListener(first);
        presence.UNFRegisterUNFPresenceNotifyListener(second);
        // Registering first a second time must not make it hear each value twice: the expected log
        // has one "first" entry for value 1.
        presence.UNFRegisterUNFPresenceNotifyListener(first);
        sendSensorValues(1, 45);
        // One unregister removes first despite the double registration, so value 0 reaches only
        // second.
        presence.UNFUnregisterUNFPresenceNotifyListener(first);
        sendSensorValues(0, 46);
        // Both listeners are gone before the test ends, so the singleton keeps none for the other
        // test.
        presence.UNFUnregisterUNFPresenceNotifyListener(second);
        sendSensorValues(1, 47);
        // Presence values 1, 0 and 1 in: two deliveries, then one, then none.
        assertEquals("[second 1, first 1, second 0]", got.toString());
    }

    @Test
    public void temperatureListenersGetTheMiddlewareValue() {
        UNFTempNotifyListener first = value -> got.add("first " + value);
        UNFTempNotifyListener second = value -> got.add("second " + value);
        UNFTemperature temperature = UNFTemperature.getInstance();
        temperature.UNFRegisterUNFTempNotifyListener(first);
        temperature.UNFRegisterUNFTempNotifyListener(second);
        temperature.UNFRegisterUNFTempNotifyListener(first);
        sendSensorValues(1, 45);
        temperature.UNFUnregisterUNFTempNotifyListener(first);
        sendSensorValues(0, 46);
        temperature.UNFUnregisterUNFTempNotifyListener(second);
        sendSensorValues(1, 47);
        // Temperature listeners get the third argument of each send: 45, then 46, and nothing for
        // 47.
        assertEquals("[second 45, first 45, second 46]", got.toString());
    }
}
