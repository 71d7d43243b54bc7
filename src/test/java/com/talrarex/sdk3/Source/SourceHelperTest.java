/*
 * Tests SourceHelper against the recording "xbh" device service. It covers the pass-through calls
 * and the helper's own range checks and value mappings for EDID type, start source and USB follow
 * mode. It also covers the parsing of JSON source lists and the delivery of source events to a
 * listener. answerAll sets one answer for every source function id, and calls() drains the log so
 * each step is checked on its own. setUp clears answers and log before binding the client API.
 */
package com.talrarex.sdk3.Source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.xbh.XbhServiceManager;
import android.content.Context;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_CB_ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    private final SourceHelper helper = new SourceHelper();

    @Before
    public void setUp() {
        xbh.reset();
        API.getInstance().init(context);
    }

    private void answerAll(Object b, Object i) {
        for (int id = 8193; id <= 8277; id++) {
            xbh.answer(id, call -> call.form == 'B' ? b : call.form == 'I' ? i : "s" + call.id);
        }
    }

    /**
     * Returns the logged calls as strings and empties the log, so the next check sees only its own
     * calls.
     */
    private List<String> calls() {
        List<String> sent = new ArrayList<>();
        xbh.calls.forEach(call -> sent.add(call.toString()));
        xbh.calls.clear();
        return sent;
    }

    @Test
    public void eachCallSendsItsIdAndValuesAndReturnsTheAnswer() {
        answerAll(true, 7);
        Map<String, Supplier<Object>> calls = new LinkedHashMap<>();
        calls.put("I 8193 0 0 0 null", helper::getCurSourceId);
        // Void methods are wrapped to return true so that the B expectation holds; for them only
        // the logged call is really checked.
        calls.put("B 8200 9 0 0 null", () -> { helper.changeToSource(9); return true; });
        calls.put("B 8254 19 1 0 null", () -> { helper.changeToSourceInMultiWindowMode(19, 1); return true; });
        // setPreViewSourceWindow and changePreViewSource share id 8205. i2 is 1 for the window
        // form and 0 for the switch, and the rectangle goes as a JSON array of strings.
        calls.put("B 8205 9 1 0 [\"10\",\"20\",\"640\",\"360\"]", () -> helper.setPreViewSourceWindow(9, 10, 20, 640, 360));
        calls.put("B 8205 9 0 0 [\"0\",\"0\",\"1920\",\"1080\"]", () -> helper.changePreViewSource(9, 0, 0, 1920, 1080));
        // changeInputSource sends the source in i1 and 1 in i3.
        calls.put("B 8255 19 0 1 null", () -> helper.changeInputSource(19));
        calls.put("S 8202 9 0 0 null", () -> helper.getSourceName(9));
        calls.put("B 8252 9 0 0 Board room", () -> helper.setCustomSourceName(9, "Board room"));
        calls.put("S 8253 9 0 0 null", () -> helper.getCustomSourceName(9));
        calls.put("I 8199 0 0 0 null", helper::getCurSignalStatus);
        calls.put("B 8227 1 0 0 null", () -> helper.setOpsPowerEnable(true));
        calls.put("B 8225 0 0 0 always", () -> helper.setOpsStartMode("always"));
        calls.put("S 8226 0 0 0 null", helper::getOpsStartMode);
        calls.put("B 8229 0 0 0 null", helper::isOpsOn);
        calls.put("B 8246 0 0 0 null", () -> helper.setOpsFollowBoot(false));
        calls.put("B 8231 0 0 0 null", helper::setOpsPowerTurnOn);
        calls.put("B 8262 0 0 0 null", helper::getSdmPowerEnable);
        calls.put("B 8264 0 0 0 null", helper::isSdmPlugIn);
        calls.put("B 8266 0 0 0 null", helper::setSdmPowerTurnOff);
        calls.put("B 8270 0 0 0 null", helper::setSdmReset);
        calls.put("B 8208 1 0 0 null", () -> helper.setHdmiOutEnable(true));
        calls.put("B 8245 0 0 0 null", helper::isHdmiOutConnected);
        calls.put("I 8211 0 0 0 null", helper::getHdmiOutTimmingFormat);
        calls.put("B 8212 1 0 0 null", () -> { helper.setHdmiOutHdcp(true); return true; });
        // Only the first argument of setAutoSourceSwitch appears in the call.
        calls.put("B 8237 1 0 0 null", () -> { helper.setAutoSourceSwitch(true, false); return true; });
        calls.put("B 8236 0 0 0 null", helper::getAutoSourceSwitch);
        calls.put("I 8249 0 0 0 null", helper::getAutoSourceUiEnable);
        calls.put("B 8251 1 0 0 null", () -> helper.setNoSignalStandbyEnable(true));
        calls.put("B 8235 15 0 0 null", () -> { helper.setNoSignalStandby(15); return true; });
        calls.put("I 8234 0 0 0 null", helper::getNoSignalStandby);
        calls.put("B 8275 1 0 0 null", () -> helper.setUsbConnection(1));
        for (Map.Entry<String, Supplier<Object>> call : calls.entrySet()) {
            String[] sent = call.getKey().split(" ");
            Object got = call.getValue().get();
            assertEquals(call.getKey(), sent[0].equals("S") ? "s" + sent[1] : sent[0].equals("I") ? (Object) 7 : true, got);
        }
        assertEquals(new ArrayList<>(calls.keySet()), calls());
    }

    @Test
    public void helperChecksAndMappings() {
        answerAll(true, 1);
        // Out of range: refused without a call.
        assertEquals(Arrays.asList(false, false, false, false), Arrays.asList(helper.setHdmirxEdidType(3),
                helper.setStartSource(3), helper.setUsbConnection(2), helper.setPublicUsbDeviceFollowMode(0, 4)));
        assertEquals(Collections.emptyList(), calls());
        // EDID: the public 2.0/1.4 numbers are the platform's 1/0, auto stays 2.
        helper.setHdmirxEdidType(SourceConstant.EDID2_0);
        helper.setHdmirxEdidType(SourceConstant.EDID_AUTO);
        assertEquals(Arrays.asList("B 8223 1 0 0 null", "B 8223 2 0 0 null"), calls());
        assertEquals(SourceConstant.EDID2_0, helper.getHdmirxEdidType());
        xbh.answer(8224, 5);
        assertEquals(SourceConstant.EDID_AUTO, helper.getHdmirxEdidType());
        // Start source: OPS is type 0 with OPS1 appointed, last is type 1 only.
        calls();
        assertEquals(true, helper.setStartSource(SourceConstant.START_SROUCE_OPS));
        assertEquals(true, helper.setStartSource(SourceConstant.START_SROUCE_LAST));
        // The OPS case takes two calls, type 0 on 8196 and then source 19 on 8198.
        assertEquals(Arrays.asList("B 8196 0 0 0 null", "B 8198 19 0 0 null", "B 8196 1 0 0 null"), calls());
        assertEquals(SourceConstant.START_SROUCE_LAST, helper.getStartSource());
        xbh.answer(8195, 0);
        xbh.answer(8197, SourceConstant.PL_SOURCE_OPS1);
        assertEquals(SourceConstant.START_SROUCE_OPS, helper.getStartSource());
        xbh.answer(8197, SourceConstant.PL_SOURCE_HDMI1);
        // Type 0 with a source other than OPS1, here HDMI1, reads as ANDROID.
        assertEquals(SourceConstant.START_SROUCE_ANDROID, helper.getStartSource());
        // Follow mode: kept only when the middleware takes it.
        assertEquals(true, helper.setPublicUsbDeviceFollowMode(SourceConstant.PUBLIC_USB_CAMERA, SourceConstant.FOLLOW_MODE_AT_OPS));
        xbh.answer(8257, false);
        // The refused AT_SDM is not kept, so the camera still reads AT_OPS; the mic, never set,
        // reads CURRENT_SOURCE.
        assertEquals(false, helper.setPublicUsbDeviceFollowMode(SourceConstant.PUBLIC_USB_CAMERA, SourceConstant.FOLLOW_MODE_AT_SDM));
        assertEquals(SourceConstant.FOLLOW_MODE_AT_OPS, helper.getPublicUsbDeviceFollowMode(SourceConstant.PUBLIC_USB_CAMERA));
        assertEquals(SourceConstant.FOLLOW_MODE_CURRENT_SOURCE, helper.getPublicUsbDeviceFollowMode(SourceConstant.PUBLIC_USB_MIC));
        // Preview switch: the input id only when the switch succeeds.
        assertEquals("s8256", helper.changePreViewSource(9));
        xbh.answer(8255, false);
        assertEquals("", helper.changePreViewSource(9));
    }

    @Test
    public void sourceListsParsedFromTheAnswers() {
        xbh.answer(8206, "[21,9,19]");
        xbh.answer(8207, "[]");
        assertEquals(Arrays.asList(21, 9, 19), helper.getAvailSourceList());
        // An empty JSON array gives null from getAllSourceIdList, whereas an empty string gives an
        // empty list from getAvailSourceList.
        assertNull(helper.getAllSourceIdList());
        xbh.answer(8206, "");
        xbh.answer(8207, "[3,5]");
        assertEquals(Collections.emptyList(), helper.getAvailSourceList());
        assertEquals(Arrays.asList(3, 5), helper.getAllSourceIdList());
    }

    @Test
    public void sourceEventsReachTheListenerUntilUnregistered() {
        List<String> got = new ArrayList<>();
        SourceHelper.ISourceNotifyListener listener = new SourceHelper.ISourceNotifyListener() {
            public void onSourcePlugIn(int id) { got.add("in " + id); }
            public void onSourcePlugOut(int id) { got.add("out " + id); }
            public void onBeforeSourceSwitch(int id) { got.add("before " + id); }
            public void onSourceSelectComplete(int id) { got.add("complete " + id); }
            public void onSourceSignalChanged(int id) { got.add("signal " + id); }
            public void onSourceNameChanged(int id) { got.add("name " + id); }
            public void onAvailableInputsChanged(int id, boolean input) { got.add("available " + id + " " + input); }
        };
        helper.registerNotifyListener(listener);
        for (int event = 0; event <= 6; event++) {
            // i1 picks the event, 0 to 6 in the order of the listener methods. i2 is the source
            // id, and i3 1 becomes true for onAvailableInputsChanged.
            xbh.send(UNF_CB_ID.CALLBACK_SOURCE_STATUE_CHANGE, event, 9, 1, null);
        }
        // A network plug callback is not a source event and reaches no method.
        xbh.send(UNF_CB_ID.CALLBACK_NETWORK_LINE_PLUG_STATUE_CHANGE, 0, 9, 1, null);
        helper.unregisterNotifyListener(listener);
        // After unregistering, this event adds nothing.
        xbh.send(UNF_CB_ID.CALLBACK_SOURCE_STATUE_CHANGE, 0, 10, 0, null);
        assertEquals("[in 9, out 9, before 9, complete 9, signal 9, name 9, available 9 true]", got.toString());
    }
}
