/*
 * Tests PictureHelper against the recording "xbh" device service. It covers the plain setters and
 * getters, and the values the helper converts on the way: the HDMI PQ flag to a PC mode, filter
 * strength to blue gain, colour temperature gains to JSON. It also checks the blue light filter
 * flag, kept in both a system property and a settings entry, and delivery of picture callbacks to
 * listeners. Finally it checks the false, 0 or empty fallbacks when no client connection exists.
 * Calls are logged as "form id i1 i2 i3 s", and answers are set per id with answer().
 */
package com.talrarex.sdk3.Picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.xbh.XbhServiceManager;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import com.talrarex.sdk3.System.GammaItem;
import com.talrarex.unf.Picture.UNFPicture;
import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_CB_ID;
import com.talrarex.unf.client.UNF_ID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PictureHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    private final PictureHelper picture = new PictureHelper();

    @Before
    public void setUp() {
        xbh.reset();
        API.getInstance().init(context);
        // Built while connected, so its middleware listener is registered.
        UNFPicture.getInstance();
    }

    @Test
    public void settersSendTheirValuesAndGettersReturnTheAnswer() {
        // The device answers true to every boolean call and the id's low digits to every int call.
        for (int id : new int[] {UNF_ID.FUNC_ID_B_INPUTSRC_SETHDMIMODE, UNF_ID.FUNC_ID_I_INPUTSRC_GETHDMIMODE}) {
            // HDMI mode lives on input-source ids 8238 and 8239, outside the picture range, so
            // those two ids get their own answer.
            xbh.answer(id, call -> call.form == 'B' ? (Object) true : call.id % 100);
        }
        for (int id = 16385; id <= 16435; id++) {
            xbh.answer(id, call -> call.form == 'B' ? (Object) true : call.id % 100);
        }
        // Keys are the exact logged call, with constants shown as the numbers they send, e.g.
        // BACKLIGHT_MODE_CUSTOM as 4 and GammaItem.G24 as 2.
        Map<String, Supplier<Object>> functions = new LinkedHashMap<>();
        functions.put("B 16385 1 0 0 null", () -> picture.enableBacklight(true));
        functions.put("B 16386 0 0 0 null", picture::isBacklightEnable);
        functions.put("B 16388 4 0 0 null", () -> picture.setBacklightMode(PictureConstant.BACKLIGHT_MODE_CUSTOM));
        functions.put("I 16387 0 0 0 null", picture::getBacklightMode);
        functions.put("B 16389 80 0 0 null", () -> picture.setBacklight(80));
        // setBacklightNoSave has its own id, 16430, not setBacklight's 16389.
        functions.put("B 16430 30 0 0 null", () -> picture.setBacklightNoSave(30));
        functions.put("I 16390 0 0 0 null", picture::getBacklight);
        functions.put("B 16391 50 0 0 null", () -> picture.setContrast(50));
        functions.put("I 16392 0 0 0 null", picture::getContrast);
        functions.put("B 16393 51 0 0 null", () -> picture.setBrightness(51));
        functions.put("I 16394 0 0 0 null", picture::getBrightness);
        functions.put("B 16395 52 0 0 null", () -> picture.setSharpness(52));
        functions.put("I 16396 0 0 0 null", picture::getSharpness);
        functions.put("B 16397 53 0 0 null", () -> picture.setHue(53));
        functions.put("I 16398 0 0 0 null", picture::getHue);
        functions.put("B 16399 54 0 0 null", () -> picture.setSaturation(54));
        functions.put("I 16400 0 0 0 null", picture::getSaturation);
        functions.put("B 16401 2 0 0 null", () -> picture.setColorTempMode(PictureConstant.PICTURE_COLOR_TEMP_COLD));
        functions.put("I 16402 0 0 0 null", picture::getColorTempMode);
        functions.put("B 16403 3 0 0 null", () -> picture.setAspectMode(PictureConstant.PICTURE_ASPECT_P2P));
        functions.put("I 16404 0 0 0 null", picture::getAspectMode);
        functions.put("B 16405 2 0 0 null", () -> picture.setPictureMode(PictureConstant.PICTURE_VIVID));
        functions.put("I 16406 0 0 0 null", picture::getPictureMode);
        functions.put("B 16407 1 0 0 null", () -> picture.setNR(PictureConstant.PICTURE_NR_MODE_LOW));
        functions.put("I 16408 0 0 0 null", picture::getNR);
        functions.put("B 16409 0 0 0 null", () -> picture.setPCMode(PictureConstant.HDMIMODE_AUTO));
        functions.put("I 16410 0 0 0 null", picture::getPCMode);
        // setHDMIPQonOff goes through setPCMode's id 16409: true sends 2 and false sends 1.
        functions.put("B 16409 2 0 0 null", () -> picture.setHDMIPQonOff(true));
        functions.put("B 16409 1 0 0 null", () -> picture.setHDMIPQonOff(false));
        functions.put("B 16414 1 0 0 null", () -> picture.setEyeComfortableEnable(true));
        functions.put("B 16413 0 0 0 null", picture::getEyeComfortableEnable);
        functions.put("B 16423 2 0 0 null", () -> picture.setGamma(GammaItem.G24));
        functions.put("I 16427 1 0 0 null", () -> picture.enableDCR(true));
        functions.put("B 16428 0 0 0 null", picture::isDCREnable);
        functions.put("B 16429 0 0 0 null", picture::isVideoPlaying);
        functions.put("I 16433 2 0 0 null", () -> picture.setColorRange(EnumHdmiColorRangeMode.FULL));
        functions.put("I 16434 0 0 0 null", picture::getColorRange);
        functions.put("B 8238 1 0 0 null", () -> picture.setHdmiMode(1));
        functions.put("I 8239 0 0 0 null", picture::getHdmiMode);
        for (Map.Entry<String, Supplier<Object>> function : functions.entrySet()) {
            // Clearing before each entry lets the check require exactly one logged call for that
            // method alone.
            xbh.calls.clear();
            String call = function.getKey();
            // true for B keys, otherwise the id's last two digits, e.g. "I 8239 ..." expects 39.
            Object expected = call.startsWith("B") ? (Object) true : Integer.parseInt(call.split(" ")[1]) % 100;
            assertEquals(call, expected, function.getValue().get());
            assertEquals("[" + call + "]", xbh.calls.toString());
        }
    }

    @Test
    public void mappedValuesConvertBothWays() {
        // HDMI PQ reads back as it was set: on is VIDEO mode, off is PC mode.
        int[] mode = {PictureConstant.HDMIMODE_AUTO};
        // The setter stores its i1 and the getter returns it, so the PQ flag must round-trip
        // through the PC mode value.
        xbh.answer(UNF_ID.FUNC_ID_B_PICTURE_SETPCMODE, call -> {
            mode[0] = call.i1;
            return true;
        });
        xbh.answer(UNF_ID.FUNC_ID_I_PICTURE_GETPCMODE, call -> mode[0]);
        assertTrue(picture.setHDMIPQonOff(true));
        assertTrue(picture.getHDMIPQonOff());
        assertTrue(picture.setHDMIPQonOff(false));
        assertFalse(picture.getHDMIPQonOff());

        // Blue filter strength is a blue gain: 1024 less 3 a point.
        xbh.calls.clear();
        xbh.answer(UNF_ID.FUNC_ID_B_PICTURE_SETBLUEGAIN, true);
        // Strength 50 sends 1024 - 3 × 50 = 874, and a gain of 724 reads back as (1024 - 724) / 3
        // = 100.
        assertTrue(picture.setBlueFilterValue(50));
        assertEquals("[B 16431 874 0 0 null]", xbh.calls.toString());
        xbh.answer(UNF_ID.FUNC_ID_I_PICTURE_GETBLUEGAIN, 724);
        assertEquals(100, picture.getBlueFilterValue());

        // Colour temperature parameters travel as a JSON array.
        xbh.reset();
        xbh.answer(UNF_ID.FUNC_ID_B_PICTURE_SETCOLORTEMPPARA, true);
        // USER mode goes out as i1 3, with the three gains as strings in s.
        assertTrue(picture.setColorTempPara(PictureConstant.PICTURE_COLOR_TEMP_USER, new int[] {1000, 990, 980}));
        assertEquals("[B 16426 3 0 0 [\"1000\",\"990\",\"980\"]]", xbh.calls.toString());
        // Only i1 1, the WARM constant, gets a list; COLD gets "", which must give an empty array
        // rather than null.
        xbh.answer(UNF_ID.FUNC_ID_S_PICTURE_GETCOLORTEMPPARA, call -> call.i1 == 1 ? "[1024,1000,900]" : "");
        assertArrayEquals(new int[] {1024, 1000, 900}, picture.getColorTempPara(PictureConstant.PICTURE_COLOR_TEMP_WARM));
        assertArrayEquals(new int[0], picture.getColorTempPara(PictureConstant.PICTURE_COLOR_TEMP_COLD));
    }

    /**
     * Reads both stores of the filter flag as "property setting", so one assert checks that they
     * agree.
     */
    private String blueLightFilter() {
        return SystemProperties.get("persist.sys.bluelightfilter.enable") + " "
                + Settings.System.getString(context.getContentResolver(), "setting_bluelightfilter_enable");
    }

    @Test
    public void blueLightFilterIsKeptInPropertyAndSettingAndEndsOutsideUserColourTemp() {
        // With neither store written, the filter reads off.
        assertFalse(picture.getBlueLightFilter());
        assertTrue(picture.setBlueLightFilter(true));
        assertEquals("true true", blueLightFilter());
        assertTrue(picture.getBlueLightFilter());

        // A USER colour temperature leaves the filter on, while another mode, here WARM, clears
        // both stores.
        picture.setColorTempMode(PictureConstant.PICTURE_COLOR_TEMP_USER);
        assertTrue(picture.getBlueLightFilter());
        picture.setColorTempMode(PictureConstant.PICTURE_COLOR_TEMP_WARM);
        assertEquals("false false", blueLightFilter());

        picture.setBlueLightFilter(true);
        xbh.calls.clear();
        // Turning the filter off writes "false" to both stores and sends one setColorTempMode call
        // with 0.
        assertTrue(picture.setBlueLightFilter(false));
        assertEquals("false false", blueLightFilter());
        assertEquals("[B 16401 0 0 0 null]", xbh.calls.toString());
    }

    @Test
    public void registeredListenerGetsBacklightEyeProtectionAndScreenOffsetChanges() {
        List<String> got = new ArrayList<>();
        PictureHelper.IPictrueNotifyListener listener = new PictureHelper.IPictrueNotifyListener() {
            @Override
            public void OnBacklightChanged(int value) {
                got.add("backlight " + value);
            }

            @Override
            public void OnEyeProtectionModeChanged(int value) {
                got.add("eye " + value);
            }

            @Override
            public void OnScreenOffsetStateChanged(int state) {
                got.add("offset " + state);
            }
        };
        picture.registerNotifyListener(listener);
        // The second registration of the same listener must not double the delivery: each event
        // below arrives once.
        picture.registerNotifyListener(listener);
        xbh.send(UNF_CB_ID.CALLBACK_PIC_BACKLIGHT_CHANGE, 70, 0, 0, null);
        xbh.send(UNF_CB_ID.CALLBACK_PIC_EYE_PROTECTION_MODE, 1, 0, 0, null);
        xbh.send(UNF_CB_ID.CALLBACK_PIC_SCREEN_OFFSET_STATUS_CHANGE, 2, 0, 0, null);
        // A source status callback is not a picture event and reaches none of the three methods.
        xbh.send(UNF_CB_ID.CALLBACK_SOURCE_STATUE_CHANGE, 3, 0, 0, null);
        // One unregister removes the listener, although it was registered twice, so the backlight
        // change to 60 is not delivered.
        picture.unregisterNotifyListener(listener);
        xbh.send(UNF_CB_ID.CALLBACK_PIC_BACKLIGHT_CHANGE, 60, 0, 0, null);
        assertEquals("[backlight 70, eye 1, offset 2]", got.toString());
    }

    @Test
    public void withoutConnectionFalseZeroOrEmpty() throws Exception {
        // Nulling the API singleton leaves no connection; each call then returns false, 0 or an
        // empty array without reaching the device.
        ReflectionHelpers.setStaticField(API.class, "instance", null);
        assertFalse(picture.setBacklight(50));
        assertEquals(0, picture.getBacklight());
        assertEquals(0, picture.setColorRange(EnumHdmiColorRangeMode.AUTO));
        assertArrayEquals(new int[0], picture.getColorTempPara(0));
        assertEquals(0, xbh.calls.size());
    }
}
