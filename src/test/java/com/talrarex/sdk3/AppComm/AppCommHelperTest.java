/*
 * Checks that each AppCommHelper app function sends one call to the "xbh" system service, carrying
 * the given path or package, and returns that service's answer. The service is reset and API is
 * initialised with the context before the helper is built. Answers are registered per function id
 * as predicates over the recorded call.
 */
package com.talrarex.sdk3.AppComm;

import static org.junit.Assert.assertEquals;

import android.app.xbh.XbhServiceManager;
import android.content.Context;

import com.talrarex.unf.client.API;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCommHelperTest {
    @Test
    public void appFunctionsGoToTheMiddlewareWithPathOrPackage() {
        Context context = RuntimeEnvironment.getApplication();
        XbhServiceManager xbh = (XbhServiceManager) context.getSystemService("xbh");
        xbh.reset();
        API.getInstance().init(context);
        AppCommHelper helper = new AppCommHelper();
        // The device installs only from /sdcard and knows only com.example.
        xbh.answer(1, call -> call.s.startsWith("/sdcard/"));
        // Function ids 2 to 5 answer true only for "com.example".
        for (int id = 2; id <= 5; id++) {
            xbh.answer(id, call -> call.s.equals("com.example"));
        }
        // The expected pattern is: the /data path is refused and "com.other" is unknown, so those
        // two calls return false.
        Boolean[] answers = {helper.silentInstallApp("/sdcard/app.apk"), helper.silentInstallApp("/data/app.apk"),
                helper.silentUninstallApp("com.example"), helper.killRunningApp("com.other"),
                helper.clearApplicationCacheData("com.example"), helper.clearApplicationUserData("com.example")};
        assertEquals("[true, false, true, false, true, true]", Arrays.toString(answers));
        // Calls are recorded in order, one for each function, each with its id (1 to 5) and the
        // string it was given.
        assertEquals("[B 1 0 0 0 /sdcard/app.apk, B 1 0 0 0 /data/app.apk, B 2 0 0 0 com.example, B 3 0 0 0 com.other, "
                + "B 4 0 0 0 com.example, B 5 0 0 0 com.example]", xbh.calls.toString());
    }
}
