/*
 * Tests AudioHelper against the "xbh" service. Each setter and getter sends its function id and
 * value and returns the service's answer. Volume up and down first read the volume and then set
 * it. With no API instance, calls return false or 0 and send nothing. The array microphone
 * functions write a frame on UART 3, read the reply, and count only a specific success reply.
 * setUp resets the service and initialises API before each test.
 */
package com.talrarex.sdk3.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.xbh.XbhServiceManager;
import android.content.Context;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.UNF_ID;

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
public class AudioHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    /**
     * JUnit builds a new instance for each test, so each test gets its own AudioHelper.
     */
    private final AudioHelper audio = new AudioHelper();

    @Before
    public void setUp() {
        xbh.reset();
        API.getInstance().init(context);
    }

    @Test
    public void settersSendTheirValuesAndGettersReturnTheAnswer() {
        // The device answers true to every boolean call and the id's sound offset to every int call.
        for (int id = 20481; id <= 20509; id++) {
            // Ids 20481 to 20509 are answered. Boolean calls get true, and int calls get id -
            // 0x5000; for example 20482 answers 2.
            xbh.answer(id, call -> call.form == 'B' ? (Object) true : call.id - 0x5000);
        }
        // Insertion order is kept so calls run in a fixed order. Each key lists the expected
        // recorded calls, and its last call decides the expected result.
        Map<String, Supplier<Object>> functions = new LinkedHashMap<>();
        functions.put("B 20481 -5 0 0 null", () -> audio.setBass(-5));
        functions.put("I 20482 0 0 0 null", audio::getBass);
        functions.put("B 20483 7 0 0 null", () -> audio.setTreble(7));
        functions.put("I 20484 0 0 0 null", audio::getTreble);
        functions.put("B 20485 -50 0 0 null", () -> audio.setBalance(-50));
        functions.put("I 20486 0 0 0 null", audio::getBalance);
        functions.put("B 20487 1 0 0 null", () -> audio.setSoundMode(AudioConstant.AUDIO_MODE_MEETING));
        functions.put("I 20488 0 0 0 null", audio::getSoundMode);
        functions.put("B 20489 35 0 0 null", () -> audio.setVolume(35));
        functions.put("I 20490 0 0 0 null", audio::getVolume);
        // setVolumeUp reads the volume, which is 20490 - 0x5000 = 10, and sets 11 with 1 in the
        // next field. setVolumeDown sets 9 the same way.
        functions.put("I 20490 0 0 0 null, B 20489 11 1 0 null", audio::setVolumeUp);
        functions.put("I 20490 0 0 0 null, B 20489 9 1 0 null", audio::setVolumeDown);
        functions.put("B 20491 1 0 0 null", () -> audio.setMuteState(true, false));
        // The two booleans are sent as 1/0 in the value fields, in argument order.
        functions.put("B 20491 0 1 0 null", () -> audio.setMuteState(false, true));
        functions.put("B 20492 0 0 0 null", audio::getMuteState);
        functions.put("B 20493 4 -3 0 null", () -> audio.setEQ(AudioConstant.AUDIO_EQ5, -3));
        functions.put("I 20494 2 0 0 null", () -> audio.getEQ(AudioConstant.AUDIO_EQ3));
        functions.put("B 20495 1 0 0 null", () -> audio.setLineOutState(AudioConstant.AUDIO_LINE_OUT_MODE_LINE_OUT));
        functions.put("I 20496 0 0 0 null", audio::getLineOutState);
        functions.put("B 20497 2 0 0 null", () -> AudioHelper.setAudioOutputState(AudioConstant.AUDIO_OUTPUT_EXTERNAL));
        functions.put("I 20498 0 0 0 null", AudioHelper::getAudioOutputState);
        functions.put("B 20501 1 0 0 null", () -> audio.setAvcMode(true));
        functions.put("B 20502 0 0 0 null", audio::getAvcMode);
        functions.put("B 20503 3 0 0 null", () -> audio.setAudioSpdifOutMode(3));
        functions.put("I 20504 0 0 0 null", audio::getAudioSpdifOutMode);
        functions.put("B 20509 1 0 0 null", () -> audio.setAnalogMicMute(true));
        functions.put("B 20509 0 0 0 null", () -> audio.setAnalogMicMute(false));
        functions.put("B 20508 0 0 0 null", audio::getAnalogMicMute);
        for (Map.Entry<String, Supplier<Object>> function : functions.entrySet()) {
            xbh.calls.clear();
            String[] sent = function.getKey().split(", ");
            String last = sent[sent.length - 1];
            // A trailing "I" call expects id - 0x5000; for example "I 20494 ..." expects 14.
            Object expected = last.startsWith("B") ? (Object) true : Integer.parseInt(last.split(" ")[1]) - 0x5000;
            assertEquals(function.getKey(), expected, function.getValue().get());
            // The recorded calls must be exactly those in the key, with none extra.
            assertEquals(List.of(sent).toString(), xbh.calls.toString());
        }
    }

    @Test
    public void withoutConnectionFalseOrZero() throws Exception {
        // Clearing API's static instance leaves the helper with no connection.
        ReflectionHelpers.setStaticField(API.class, "instance", null);
        assertFalse(audio.setVolume(20));
        assertEquals(0, audio.getVolume());
        assertFalse(audio.getArrayMicMute());
        assertEquals(0, xbh.calls.size());
    }

    /** The array microphone's frames: the command on UART 3 (hex), and the device's reply. */
    private static final String MUTE = "7F0899A2B3C402FF018DCF", UNMUTE = "7F0899A2B3C402FF018ECF",
            STATUS = "7F0899A2B3C402FF018FCF";

    private boolean arrayMic(Supplier<Boolean> function, String reply) {
        // reset() drops earlier calls and answers. The UART read then answers with the given
        // reply.
        xbh.reset();
        xbh.answer(UNF_ID.FUNC_ID_S_SYSTEM_READUARTDATA, reply);
        return function.get();
    }

    @Test
    public void arrayMicrophoneFramesGoOverUart3AndOnlyTheSuccessReplyCounts() {
        assertTrue(arrayMic(() -> audio.setArrayMicMute(true), "7F0999A2B3C402FF018D01CF"));
        // The expected list holds two write-then-read pairs, the MUTE frame on UART 3 followed by
        // a read of UART 3, even when the reply counts as success.
        String mute = "B 24653 3 0 0 " + MUTE + ", S 24720 3 0 0 null";
        assertEquals("[" + mute + ", " + mute + "]", xbh.calls.toString());
        assertFalse(arrayMic(() -> audio.setArrayMicMute(true), "7F0999A2B3C402FF018D00CF"));
        // Any other reply, including an empty one, gives false.
        assertFalse(arrayMic(() -> audio.setArrayMicMute(true), ""));

        assertTrue(arrayMic(() -> audio.setArrayMicMute(false), "7F0999A2B3C402FF018E01CF"));
        assertTrue(xbh.calls.get(0).toString().endsWith(UNMUTE));
        // Unmute accepts only its own success reply. The mute success reply gives false.
        assertFalse(arrayMic(() -> audio.setArrayMicMute(false), "7F0999A2B3C402FF018D01CF"));

        // getArrayMicMute sends the STATUS frame and returns true for one reply and false for the
        // other.
        assertTrue(arrayMic(audio::getArrayMicMute, "7F0999A2B3C402FF018F01CF"));
        assertTrue(xbh.calls.get(0).toString().endsWith(STATUS));
        assertFalse(arrayMic(audio::getArrayMicMute, "7F0999A2B3C402FF018F00CF"));
    }
}
