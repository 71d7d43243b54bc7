/*
 * Tests SystemHelper against the recording "xbh" device service and Robolectric's property and
 * settings stores. It covers the pass-through calls and their defaults without a connection, and
 * options kept in system properties or settings, some of which also tell the middleware. It also
 * covers the energy saving call sequence and parsed answers: the OTA server list, a raw screenshot
 * file and stack JSON. Last comes the bridge that fans middleware messages out to registered
 * SystemNotifyListeners. calls() drains the log so each step stands alone, and disconnect nulls
 * the API singleton to drop the connection.
 */
package com.talrarex.sdk3.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.provider.Settings;

import com.talrarex.unf.System.UNFSystem;
import com.talrarex.unf.System.UNFSystemNotifyListener;
import com.talrarex.unf.System.XbhStackInfo;
import com.talrarex.unf.client.API;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemHelperTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    private final SystemHelper helper = new SystemHelper();
    /**
     * Multi-window calls send this intent's toUri(0) form in s.
     */
    private final Intent intent = new Intent().setClassName("com.example", "com.example.Main");
    private final String uri = intent.toUri(0);

    @Before
    public void setUp() {
        xbh.reset();
        API.getInstance().init(context);
    }

    /** The calls the device got since the last look. */
    private String calls() {
        String calls = xbh.calls.toString();
        xbh.calls.clear();
        return calls;
    }

    @Test
    public void passThroughCallsSendTheirIdAndValuesAndReturnTheAnswer() {
        Map<String, Supplier<Object>> calls = new LinkedHashMap<>();
        // Each key is the exact logged call; the loop below sets an answer for every id taken from
        // these keys.
        calls.put("B 24586 2 0 0 null", () -> helper.setPowerOnMode(2));
        calls.put("I 24585 0 0 0 null", helper::getPowerOnMode);
        calls.put("B 24579 1 0 0 null", () -> helper.setBurnInModeState(true));
        calls.put("B 24578 0 0 0 null", helper::getBurnInModeState);
        calls.put("B 24725 1 0 0 /sdcard/update.zip", () -> helper.updateSystem("/sdcard/update.zip", true));
        calls.put("B 24581 0 0 0 http://127.0.0.1:8080", () -> helper.setOTAServerCustomAddress("http://127.0.0.1:8080"));
        calls.put("S 24667 0 0 0 null", helper::getOTAServerCustomAddress);
        calls.put("B 24637 0 0 0 [\"region\",\"eu\"]", () -> helper.setEnvironmentProp("region", "eu"));
        calls.put("S 24638 0 0 0 [\"region\",\"us\"]", () -> helper.getEnvironmentProp("region", "us"));
        calls.put("B 24625 0 0 0 SN123", () -> helper.setSerialNumber("SN123"));
        calls.put("S 24626 0 0 0 null", helper::getSerialNumber);
        calls.put("B 24583 0 0 0 null", helper::sleep);
        calls.put("B 24582 0 0 0 null", helper::powerOff);
        calls.put("B 24584 0 0 0 null", helper::reboot);
        calls.put("B 24671 0 0 0 null", () -> helper.setShutdownEnable(false));
        calls.put("I 24633 0 0 0 null", helper::getShutdownTime);
        calls.put("B 24632 30 0 0 null", () -> helper.setSleepTime(30));
        calls.put("I 24631 0 0 0 null", helper::getEnergySaving);
        calls.put("B 24662 1 0 0 null", () -> helper.setWOSStatus(true));
        calls.put("B 24601 1 0 0 null", () -> helper.setWOLStatus(true));
        calls.put("B 24701 1 0 0 null", () -> helper.setCecEnable(true));
        calls.put("B 24609 0 0 0 null", helper::isADBEnable);
        // The alarm goes as a JSON array of strings: two "0" entries, then the five arguments,
        // with true as "1".
        calls.put("B 24627 0 0 0 [\"0\",\"0\",\"7\",\"30\",\"0\",\"5\",\"1\"]", () -> helper.setAlarmTime(7, 30, 0, 5, true));
        // The one-argument form sends its seconds in i1 and no string.
        calls.put("B 24627 3600 0 0 null", () -> helper.setAlarmTime(3600));
        calls.put("S 24577 0 0 0 ls /data", () -> helper.executeCommand("ls /data"));
        calls.put("B 24678 2 0 0 CODE", () -> helper.setScreenCastActivationCode(2, "CODE"));
        calls.put("S 24679 2 0 0 null", () -> helper.getScreenCastActivationCode(2));
        calls.put("B 24683 4000 30 1 /sdcard/rec.mp4", () -> helper.startScreenRecorder(4000, 30, 1, "/sdcard/rec.mp4"));
        calls.put("B 24658 1 0 0 null", () -> helper.setTouchState(1, 0));
        // The long runtime travels as text in s, with 24635 in i1.
        calls.put("B 24728 24635 0 0 5000000000", () -> helper.setChipRuntime(5000000000L));
        calls.put("I 24636 0 0 0 null", helper::getSystemRuntime);
        // memory, storage, temperature and the like
        calls.put("F 24604 0 0 0 null", helper::getCPUUsage);
        calls.put("F 24605 0 0 0 null", helper::getMemoryUsage);
        calls.put("F 24607 0 0 0 null", helper::getFreeStorageCapacity);
        calls.put("F 24606 0 0 0 null", helper::getAllStorageCapacity);
        calls.put("I 24614 0 0 0 null", helper::getDeviceTemperature);
        calls.put("I 24717 0 0 0 null", helper::getTemperatureSensorValue);
        calls.put("I 24715 0 0 0 null", helper::getHumidity);
        calls.put("S 24594 0 0 0 null", helper::getPanelResolution);
        // screenshots
        calls.put("S 24597 0 0 0 /sdcard/Pictures", () -> helper.screenShotWithDirectory("/sdcard/Pictures"));
        calls.put("B 24664 0 0 0 null", helper::screenCaptureGlobal);
        calls.put("B 24665 0 0 0 null", helper::screenCaptureLocal);
        calls.put("B 24680 0 0 0 null", helper::screenCaptureRegion);
        calls.put("B 24681 0 0 0 null", helper::clearScreenShot);
        // multi-window
        calls.put("B 24693 1 0 0 " + uri, () -> helper.startSplitScreenMode(true, intent));
        calls.put("B 24694 0 0 0 null", () -> helper.dismissSplitScreenMode(false));
        calls.put("B 24695 0 0 0 null", helper::swapDockedAndFullscreenStack);
        calls.put("B 24696 0 0 0 " + uri, () -> helper.replaceSplitSreenStack(false, intent));
        calls.put("B 24697 0 0 0 null", helper::isInMultiWindowMode);
        // JSON writes "/" as "\/", so the URI inside this array is escaped while the bare URIs in
        // other calls are not.
        calls.put("B 24710 0 0 0 [\"" + uri.replace("/", "\\/") + "\",\"10\",\"20\",\"640\",\"480\"]", () -> helper.startFreedomMode(intent, 10, 20, 640, 480));
        calls.put("B 24711 1 0 0 " + uri, () -> helper.dismissFreedomMode(intent, true));
        calls.put("B 24712 2 1 0 " + uri, () -> helper.isAppSupportMultiWindowMode(intent, 2, true));
        // Both touch mask calls send -1 in i1 and the rectangle as a JSON array.
        calls.put("B 24645 -1 0 0 [\"0\",\"0\",\"100\",\"50\"]", () -> helper.setTouchMaskRegion(0, 0, 100, 50));
        calls.put("B 24646 -1 0 0 [\"0\",\"0\",\"100\",\"50\"]", () -> helper.deleteTouchMaskRegion(0, 0, 100, 50));
        for (String call : calls.keySet()) {
            int id = Integer.parseInt(call.split(" ")[1]);
            // Every key's id gets a per-form answer: true, 7, 1.5f or "answer".
            xbh.answer(id, c -> c.form == 'B' ? (Object) true : c.form == 'I' ? (Object) 7 : c.form == 'F' ? (Object) 1.5f : "answer");
        }
        Map<Character, String> answers = Map.of('B', "true", 'I', "7", 'F', "1.5", 'S', "answer");
        for (Map.Entry<String, Supplier<Object>> call : calls.entrySet()) {
            // Results are compared as strings, so one table covers boolean, int, float and String
            // returns.
            assertEquals(call.getKey(), answers.get(call.getKey().charAt(0)), String.valueOf(call.getValue().get()));
        }
        // Every method logged exactly its key, in map order.
        assertEquals(new ArrayList<>(calls.keySet()).toString(), calls());

        // Without a connection each call gives false, 0 or "" and reaches nothing.
        disconnect();
        // Float calls fall back to 0.0, which prints as "0.0".
        Map<Character, String> failed = Map.of('B', "false", 'I', "0", 'F', "0.0", 'S', "");
        for (Map.Entry<String, Supplier<Object>> call : calls.entrySet()) {
            assertEquals(call.getKey(), failed.get(call.getKey().charAt(0)), String.valueOf(call.getValue().get()));
        }
        assertEquals("[]", calls());
    }

    private void disconnect() {
        // Nulling the API singleton by reflection leaves every helper without a connection.
        ReflectionHelpers.setStaticField(API.class, "instance", null);
    }

    @Test
    public void powerAndStandbyOptionsAreSystemProperties() {
        // short-press shutdown: 0 shuts down, 1 sleeps (also unset); the middleware's flag follows
        assertEquals(1, helper.getPowerOption());
        // Option 0 writes "true" and 1 to the two properties and sends B 24671 1. Option 1 writes
        // "false" and 0 and sends 0.
        assertTrue(helper.setPowerOption(0));
        assertEquals("true 1", SystemProperties.get("persist.xbh.powershortpress.shutdown") + " "
                + SystemProperties.get("persist.xbh.ir_powershortpress.behavior"));
        assertEquals(0, helper.getPowerOption());
        assertTrue(helper.setPowerOption(1));
        assertEquals("false 0", SystemProperties.get("persist.xbh.powershortpress.shutdown") + " "
                + SystemProperties.get("persist.xbh.ir_powershortpress.behavior"));
        assertEquals(1, helper.getPowerOption());
        // 2 is refused, leaves the properties as they were, and sends nothing.
        assertFalse(helper.setPowerOption(2));
        assertEquals(1, helper.getPowerOption());
        assertEquals("[B 24671 1 0 0 null, B 24671 0 0 0 null]", calls());

        // keyboard lock: on unless set off; only 0 and 1 are taken
        assertEquals(1, helper.getKeyboardEnable());
        // Keyboard, touch wake-up and OTA environment values make no middleware call: the later
        // log holds only the palm calls.
        assertTrue(helper.setKeyboardEnable(0));
        assertFalse(helper.setKeyboardEnable(2));
        assertEquals(0, helper.getKeyboardEnable());

        // touch wake-up, OTA environment, palm type (read back as 0 unless 0 or 1)
        assertFalse(helper.getTouchWakeupEnable());
        assertTrue(helper.setTouchWakeupEnable(true));
        assertTrue(helper.getTouchWakeupEnable());
        assertTrue(helper.setOTAEnvType(2));
        assertEquals(2, helper.getOTAEnvType());
        // Palm type is sent on 24714 and written to persist.sys.palmtouchtype, where 2 is stored
        // as "2".
        xbh.answer(24714, true);
        assertTrue(helper.setPalmType(1));
        assertEquals(1, helper.getPalmType());
        helper.setPalmType(2);
        assertEquals("2", SystemProperties.get("persist.sys.palmtouchtype"));
        assertEquals(0, helper.getPalmType());
        assertEquals("[B 24714 1 0 0 null, B 24714 2 0 0 null]", calls());
    }

    @Test
    public void energySavingTimeRules() {
        for (int id : new int[] {24671, 24632, 24634}) {
            xbh.answer(id, true);
        }
        // 2 is refused before any call is made.
        assertFalse(helper.setEnergySaving(2));
        assertEquals("[]", calls());
        // sleep time, no shutdown time, shutdown enabled as the power option says
        assertTrue(helper.setEnergySaving(15));
        // For 15 the shutdown flag goes out as 0 because the power option is still its default of
        // 1.
        assertEquals("[B 24632 15 0 0 null, B 24634 0 0 0 null, B 24671 0 0 0 null]", calls());
        // setPowerOption sends its own 24671 call, which is drained before the next check.
        helper.setPowerOption(0);
        calls();
        assertTrue(helper.setEnergySaving(15));
        assertEquals("[B 24632 15 0 0 null, B 24634 0 0 0 null, B 24671 1 0 0 null]", calls());
        // off: every call is made, one failure fails it
        xbh.answer(24632, false);
        // Turning off runs in reverse order, shutdown flag first; all three calls are made even
        // though 24632 fails.
        assertFalse(helper.setEnergySaving(0));
        assertEquals("[B 24671 0 0 0 null, B 24632 0 0 0 null, B 24634 0 0 0 null]", calls());
    }

    @Test
    public void settingsDatabaseAndMiddlewareProviderData() {
        assertFalse(helper.getWritingMode());
        // Writing mode is stored as "1" in setting_writing_mode_enabled and makes no middleware
        // call.
        assertTrue(helper.setWritingMode(true));
        assertEquals("1", Settings.System.getString(context.getContentResolver(), "setting_writing_mode_enabled"));
        assertTrue(helper.getWritingMode());
        assertTrue(helper.setWritingMode(false));
        assertFalse(helper.getWritingMode());
        assertEquals("[]", calls());

        xbh.answer(28673, true);
        // The provider read answers true only for PRESENCE_CHECK_ENABLE, so isLiveTv, which reads
        // sys.livetv.runing on the same id, gets false.
        xbh.answer(28677, c -> c.s.equals("PRESENCE_CHECK_ENABLE"));
        assertTrue(helper.setSensorMotionEnable(true));
        assertTrue(helper.getSensorMotionEnable());
        assertFalse(helper.isLiveTv());
        assertEquals("[B 28673 1 0 0 PRESENCE_CHECK_ENABLE, B 28677 0 0 0 PRESENCE_CHECK_ENABLE, "
                + "B 28677 0 0 0 sys.livetv.runing]", calls());
    }

    @Test
    public void helperChecksAndParsedAnswers() {
        xbh.answer(24666, "ota1.local_ota2.local_");
        // The answer is split on "_", and the trailing separator leaves no empty entry.
        assertEquals(Arrays.asList("ota1.local", "ota2.local"), helper.getFixedOTAServerList());
        xbh.answer(24666, "");
        assertTrue(helper.getFixedOTAServerList().isEmpty());
        // An empty mic name is refused without a call.
        assertFalse(helper.setDefaultDigitalMic(""));
        xbh.answer(24659, true);
        // getTouchState(3) sends 3 on 24659 and turns a true answer into 1.
        assertEquals(1, helper.getTouchState(3));
        assertEquals("[S 24666 0 0 0 null, S 24666 0 0 0 null, B 24659 3 0 0 null]", calls());
    }

    /**
     * Builds a listener that appends its name and each message's arguments to got, so the delivery
     * order across listeners shows in one list.
     */
    private SystemNotifyListener listener(String name, List<String> got) {
        return new SystemNotifyListener() {
            @Override
            public void onKeyEventCallBack(int arg1, int arg2) {
                got.add(name + " key " + arg1 + " " + arg2);
            }

            @Override
            public void onLocalOtaCheckProgress(int arg1, int arg2, List<String> arg3) {
                got.add(name + " ota " + arg1 + " " + arg2 + " " + arg3);
            }

            @Override
            public void onMultiWindowCallBack(int arg1, int arg2) {
                got.add(name + " window " + arg1 + " " + arg2);
            }
        };
    }

    private void sendMessages() {
        // 24577 reaches onKeyEventCallBack, 36864 reaches onLocalOtaCheckProgress with its list,
        // and 24579 reaches onMultiWindowCallBack; no expected output holds the 9s of 24578.
        xbh.send(24577, 131, 1, 0, null);
        xbh.send(36864, 50, 100, 0, Arrays.asList("update.zip"));
        xbh.send(24579, 2, 3, 0, null);
        xbh.send(24578, 9, 9, 9, null);
    }

    @Test
    public void middlewareMessagesReachEveryListenerInOrder() throws Exception {
        List<String> got = new ArrayList<>();
        SystemNotifyListener first = listener("first", got), second = listener("second", got);
        assertTrue(helper.registerNotifyListener(first));
        assertTrue(helper.registerNotifyListener(second));
        // Registering first again returns true without doubling its delivery; each message then
        // reaches second before first.
        assertTrue(helper.registerNotifyListener(first));
        sendMessages();
        assertEquals("[second key 131 1, first key 131 1, second ota 50 100 [update.zip], first ota 50 100 [update.zip], "
                + "second window 2 3, first window 2 3]", got.toString());
        got.clear();
        assertTrue(helper.unregisterNotifyListener(second));
        sendMessages();
        assertEquals("[first key 131 1, first ota 50 100 [update.zip], first window 2 3]", got.toString());
        got.clear();
        assertTrue(helper.unregisterNotifyListener(first));
        sendMessages();
        assertEquals("[]", got.toString());
        // the last one gone, the bridge is no longer registered with the middleware
        Field bridge = SystemHelper.class.getDeclaredField("mUNFSystemNotifyListener");
        bridge.setAccessible(true);
        // false shows the bridge was already removed from UNFSystem when the last listener left.
        assertFalse(UNFSystem.getInstance().UNFUnregisterNotifyListener((UNFSystemNotifyListener) bridge.get(helper)));
    }

    @Test
    public void aListenerAddedOnAnotherThreadWaitsForTheDeliveryUnderWay() throws Exception {
        List<String> got = new ArrayList<>();
        // This thread registers a listener while the first listener is still handling a message.
        Thread other = new Thread(() -> helper.registerNotifyListener(listener("late", got)));
        assertTrue(helper.registerNotifyListener(new SystemNotifyListener() {
            public void onKeyEventCallBack(int arg1, int arg2) {
                other.start();
                try {
                    // The wait is bounded to 300 ms so the delivery can finish even while the
                    // other thread's registration waits for it.
                    other.join(300);
                } catch (InterruptedException e) {
                }
                got.add("first key");
            }

            public void onLocalOtaCheckProgress(int arg1, int arg2, List<String> arg3) {
            }

            public void onMultiWindowCallBack(int arg1, int arg2) {
            }
        }));
        xbh.send(24577, 131, 1, 0, null);
        other.join();
        // The late listener did not get the message that was under way when it registered.
        assertEquals("[first key]", got.toString());
    }

    @Test
    public void screenshotAndStacksFromTheDevice() throws Exception {
        // A file of 1920 × 1080 × 4 bytes, four per pixel, with the first four bytes set and the
        // rest zero.
        File shot = dir.newFile("shot.raw");
        try (RandomAccessFile raw = new RandomAccessFile(shot, "rw")) {
            raw.setLength(1920 * 1080 * 4);
            raw.write(new byte[] {0x11, 0x22, 0x33, 0x44});
        }
        xbh.answer(24597, shot.getPath());
        Bitmap bitmap = helper.screenShot();
        ByteBuffer pixels = ByteBuffer.allocate(1920 * 1080 * 4);
        bitmap.copyPixelsToBuffer(pixels);
        // The first bytes 0x11 0x22 0x33 0x44 read back as 17, 34, 51, 68, and the fifth byte is
        // 0.
        assertEquals("1920x1080 [17, 34, 51, 68, 0]", bitmap.getWidth() + "x" + bitmap.getHeight() + " "
                + Arrays.toString(Arrays.copyOf(pixels.array(), 5)));
        xbh.answer(24597, new File(dir.getRoot(), "missing.raw").getPath());
        // A path to a file that does not exist gives null.
        assertNull(helper.screenShot());

        // bounds is a "left top right bottom" string that becomes a Rect; the second entry has
        // only stackId and bounds and still parses.
        xbh.answer(24721, "[{\"stackId\":3,\"displayId\":0,\"visible\":true,\"bounds\":\"0 0 960 1080\","
                + "\"topActivity\":\"com.example/.Main\"},{\"stackId\":4,\"bounds\":\"960 0 1920 1080\"}]");
        List<XbhStackInfo> stacks = helper.getStackInfos(-1, true);
        assertEquals(2, stacks.size());
        XbhStackInfo top = stacks.get(0);
        assertEquals("3 0 true Rect(0, 0 - 960, 1080) com.example/.Main",
                top.stackId + " " + top.displayId + " " + top.visible + " " + top.bounds + " " + top.topActivity);
        assertEquals(new Rect(960, 0, 1920, 1080), stacks.get(1).bounds);
        xbh.answer(24698, "{\"stackId\":5}");
        assertEquals(5, helper.getSplitScreenPrimaryStack().stackId);
        // 24699 has no answer set, so the second stack is null.
        assertNull(helper.getSplitScreenSecondStack());
        xbh.answer(24721, "not json");
        // Unparsable JSON gives an empty list.
        assertTrue(helper.getStackInfos(0, false).isEmpty());
        // getStackInfos sends the display id in i1 and its flag as 1 or 0 in i2.
        assertEquals("[S 24597 0 0 0 null, S 24597 0 0 0 null, S 24721 -1 1 0 null, S 24698 0 0 0 null, "
                + "S 24699 0 0 0 null, S 24721 0 0 0 null]", calls());
    }
}
