/*
 * Checks the API singleton's connection life cycle against the fake xbh service. Accessors and
 * listener calls throw RemoteException until init, and init hands out the service's own function
 * API. checkApi compares the middleware's reported line counts with UNF_ID and UNF_CB_ID, and
 * drops the connection on a mismatch only when the check is enabled. A further test requires that
 * no two FUNC_ID_ constants share a value.
 */
package com.talrarex.unf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import xbh.platform.middleware.IXBHMessageListener;

@RunWith(RobolectricTestRunner.class)
public class APITest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    private API api;

    @Before
    public void freshApi() throws Exception {
        // As at process start: no API built yet.
        ReflectionHelpers.setStaticField(API.class, "instance", null);
        // getInstance builds a new API because the field was just cleared; every test works on
        // this object.
        api = API.getInstance();
        xbh.reset();
    }

    /**
     * Fails unless all eight accessors and both listener methods throw RemoteException, the state
     * before init and after a failed strict check.
     */
    private void assertDisconnected() {
        IXBHMessageListener listener = (cmd, d1, d2, d3, d4) -> { };
        for (org.junit.function.ThrowingRunnable accessor : new org.junit.function.ThrowingRunnable[] {
                api::getFuncAPI, api::getAppAPI, api::getSoundAPI, api::getSystemAPI, api::getPictureAPI,
                api::getDeviceAPI, api::getInputSourceAPI, api::getNetWorkAPI,
                () -> api.registerMiddlewareListener(1, listener), () -> api.unregisterMiddlewareListener(listener)}) {
            assertThrows(RemoteException.class, accessor);
        }
    }

    @Test
    public void initFindsTheMiddleware() throws Exception {
        assertDisconnected();
        assertTrue(api.init(context));
        // init keeps the service's own function API object.
        assertSame(xbh.getFuncAPI(), api.getFuncAPI());
        // With no answer registered for this id the call returns an empty string, and it is
        // recorded in S form with its id and a null string argument.
        assertTrue(api.getFuncAPI().executeFunc_S(UNF_ID.FUNC_ID_S_SYSTEM_GETPANELRESOLUTION, 0, 0, 0, null).isEmpty());
        assertEquals("[S 24594 0 0 0 null]", xbh.calls.toString());
    }

    @Test
    public void everyFunctionIdIsItsOwn() throws Exception {
        Map<Object, String> names = new HashMap<>();
        for (Field field : UNF_ID.class.getFields()) {
            if (field.getName().startsWith("FUNC_ID_")) {
                // put returns the name already holding this value, so a duplicate fails with both
                // field names in the message.
                String name = names.put(field.get(null), field.getName());
                assertTrue(name + " " + field.getName(), name == null);
            }
        }
    }

    /** The middleware answers the line-count properties with idLine and cbLine. */
    private void middlewareLines(int idLine, int cbLine) {
        // Each checkApi query carries its property key in the string argument: the cb key is
        // answered with cbLine, and every other key with idLine.
        xbh.answer(UNF_ID.FUNC_ID_S_SYSTEM_GETSYSTEMPROP,
                call -> String.valueOf(call.s.contains("\"sys.xbh.unf.cb.line\"") ? cbLine : idLine));
    }

    @Test
    public void checkApiComparesLineCounts() throws Exception {
        int idLine = UNF_ID.getUNF_ID_LINE(), cbLine = UNF_CB_ID.getUNF_CB_ID_LINE();
        api.init(context);
        middlewareLines(idLine, cbLine);
        // checkApi sends one property query per count, the id count first, each a JSON array of
        // the key and the default "0".
        assertTrue(api.checkApi());
        assertEquals("[S 24595 0 0 0 [\"sys.xbh.unf.line\",\"0\"], S 24595 0 0 0 [\"sys.xbh.unf.cb.line\",\"0\"]]",
                xbh.calls.toString());

        // A mismatch passes and keeps the connection unless the check is enabled.
        middlewareLines(idLine + 1, cbLine + 1);
        // With the check disabled, counts each one higher still pass, and getFuncAPI still returns
        // without throwing.
        assertTrue(api.checkApi());
        api.getFuncAPI();

        // With setCheckID(true), a mismatch returns false and drops the connection, so init must
        // be called again.
        api.setCheckID(true);
        assertFalse(api.checkApi());
        assertDisconnected();

        assertTrue(api.init(context));
        // A mismatch in the callback count alone is enough to fail.
        middlewareLines(idLine, cbLine + 1);
        assertFalse(api.checkApi());
        assertDisconnected();

        api.init(context);
        middlewareLines(idLine, cbLine);
        // After re-init, matching counts pass again and the connection stays.
        assertTrue(api.checkApi());
        api.getFuncAPI();
    }
}
