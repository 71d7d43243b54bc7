// Stand-in for the Qt host that starts the app on the display: launches MontageActivity through its
// lifecycle under Robolectric on the display model the app installs RestartApp for, lets the
// installer finish, and prints the app's log (the first line of each entry).
// Run: mvn -B test -Dtest=MontageStart -Dsurefire.failIfNoSpecifiedTests=false
package com.selvelio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MontageStart {
    @Test
    public void start() {
        ShadowBuild.setModel("rk3399-box");
        ActivityController<MontageActivity> activity = Robolectric.buildActivity(MontageActivity.class);
        activity.setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg.lines().findFirst().orElse(""));
        }
    }
}
