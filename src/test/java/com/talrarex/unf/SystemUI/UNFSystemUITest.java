/*
 * Checks that each UNFSystemUI method reaches the middleware with its own function code and
 * arguments and hands back the middleware's answer, and that with no API connection none of them
 * reaches it. setUp fills a table that pairs the call the fake xbh service must record with the
 * method that should send it. The first test runs the table against registered answers, and the
 * second runs it against a cleared API singleton.
 */
package com.talrarex.unf.SystemUI;

import static org.junit.Assert.assertEquals;

import android.app.xbh.XbhServiceManager;
import android.content.Context;

import com.talrarex.unf.client.API;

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
public class UNFSystemUITest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
    private final UNFSystemUI ui = UNFSystemUI.getInstance();

    /** Each dialog or function, with the call it must send. */
    private final Map<String, Supplier<Object>> functions = new LinkedHashMap<>();

    @Before
    public void setUp() {
        // Resets the fake service before the table is used, so the call list checked later holds
        // only this test's calls.
        xbh.reset();
        // Each key reads as form letter, function id, three int arguments and the string argument.
        // Boolean parameters become 1 or 0 in order, so UNFGetSourceResList(false, true) is
        // recorded as "S 32776 0 1 0 null". LinkedHashMap keeps insertion order, which the first
        // test compares with the recorded call order.
        functions.put("B 32769 0 0 0 null", ui::UNFShowChildLockDialog);
        functions.put("B 32770 0 0 0 null", ui::UNFShowShutdownDialog);
        functions.put("B 32771 0 0 0 null", ui::UNFShowShutdownOpsDialog);
        functions.put("B 32787 0 0 0 null", ui::UNFShowShutdownSdmDialog);
        functions.put("B 32772 0 0 0 null", ui::UNFShowRebootDialog);
        functions.put("B 32773 0 0 0 null", ui::UNFOpenFreeze);
        functions.put("B 32791 0 0 0 null", ui::UNFExitFreeze);
        functions.put("B 32792 0 0 0 null", ui::UNFIsFreeze);
        // true travels as 1 in the first int slot, and false as 0 (see UNFEnableSourceList below).
        functions.put("B 32793 1 0 0 null", () -> ui.UNFSetFreezeControl(true));
        functions.put("B 32794 0 0 0 null", ui::UNFGetFreezeControl);
        functions.put("S 32774 0 0 0 null", ui::UNFGetAppList);
        functions.put("S 32775 1 0 0 null", () -> ui.UNFGetLnkToolList(true, false));
        functions.put("S 32776 0 1 0 null", () -> ui.UNFGetSourceResList(false, true));
        // The timer JSON is passed through unchanged as the string argument.
        functions.put("S 32786 0 0 0 [{\"on\":\"08:00\"}]", () -> ui.UNFSetTimerSwitchList("[{\"on\":\"08:00\"}]"));
        functions.put("S 32785 0 0 0 null", ui::UNFGetTimerSwitchList);
        functions.put("B 32777 1 0 0 null", () -> ui.UNFEnableAloneListen(true));
        functions.put("B 32778 0 0 0 null", () -> ui.UNFEnableSourceList(false));
        functions.put("B 32779 1 0 0 null", () -> ui.UNFEnablePowerManager(true));
        functions.put("B 32780 0 0 0 null", ui::UNFShowScreenshot);
        functions.put("B 32781 0 0 0 null", ui::UNFIsPowerManagerShowing);
        functions.put("B 32782 0 0 0 null", ui::UNFIsSourceListShowing);
        functions.put("B 32783 1 0 0 null", () -> ui.UNFShowStatusBar(true));
        functions.put("B 32784 0 0 0 null", () -> ui.UNFHideStatusBar(false));
        functions.put("B 32788 1 0 0 null", () -> ui.UNFSetTemperatureCheckEnable(true));
        functions.put("B 32789 0 0 0 null", ui::UNFGetTemperatureProtection);
        functions.put("B 32790 1 0 0 null", () -> ui.UNFSetTemperatureProtection(true));
    }

    @Test
    public void eachFunctionSendsItsCodeAndReturnsTheAnswer() {
        // Connects the API to the fake service; without it the methods behave as in the second
        // test.
        API.getInstance().init(context);
        // Registers answers for all 26 ids the table uses: B calls answer true, and S calls answer
        // "answer " plus their id, so each string result shows which call produced it.
        for (int id = 32769; id <= 32794; id++) {
            xbh.answer(id, call -> call.form == 'B' ? (Object) true : "answer " + call.id);
        }
        for (Map.Entry<String, Supplier<Object>> function : functions.entrySet()) {
            String call = function.getKey();
            // The expected value comes from the key itself: "S 32774 0 0 0 null" splits to id
            // 32774 and expects "answer 32774".
            Object expected = call.startsWith("B") ? (Object) true : "answer " + call.split(" ")[1];
            assertEquals(call, expected, function.getValue().get());
        }
        // The recorded calls must match the table order exactly, so a method that sends twice or
        // sends a different code fails here.
        assertEquals(new ArrayList<>(functions.keySet()).toString(), xbh.calls.toString());
    }

    @Test
    public void withoutConnectionFalseOrEmpty() throws Exception {
        // Clearing the static singleton leaves API with no initialized connection, even if another
        // test initialized one earlier.
        ReflectionHelpers.setStaticField(API.class, "instance", null);
        for (Map.Entry<String, Supplier<Object>> function : functions.entrySet()) {
            // Without a connection, B methods must return false and S methods an empty string,
            // with no exception.
            assertEquals(function.getKey(), function.getKey().startsWith("B") ? (Object) false : "", function.getValue().get());
        }
        // No call reaches the service at all.
        assertEquals(0, xbh.calls.size());
    }
}
