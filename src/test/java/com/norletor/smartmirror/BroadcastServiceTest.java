/*
 * Checks how BroadcastService's static entry points reach a running service. The app starts the
 * service with an intent, and deliver() replays that intent through onStartCommand on an instance
 * the controller created. Tests then read ShadowBroadcastService.mediaProjectionData to see what
 * the service passed on, and check whether the service stopped itself.
 */
package com.norletor.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norletor.smartmirror", shadows = ShadowBroadcastService.class)
public class BroadcastServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<BroadcastService> controller =
            Robolectric.buildService(BroadcastService.class).create();

    /** Plays the system: hands the service the intent the app last started it with. */
    private void deliver() {
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void screenCapturePermissionDataReachesTheNativeSideUnchanged() {
        Intent data = new Intent("projection").putExtra("resultCode", -1);
        BroadcastService.retrieveScreenCapturerPermissionsData(app, data);
        deliver();
        assertEquals(1, ShadowBroadcastService.mediaProjectionData.size());
        // assertSame requires the very same Intent object that was handed in, not an equal copy.
        assertSame(data, ShadowBroadcastService.mediaProjectionData.get(0));
    }

    @Test
    public void plainStartHandsNothingOverAndRemovingTheTaskStopsTheService() {
        // A plain start carries no projection data, so nothing may be recorded.
        BroadcastService.start(app);
        deliver();
        assertTrue(ShadowBroadcastService.mediaProjectionData.isEmpty());

        // Removing the app's task must make the service stop itself.
        controller.get().onTaskRemoved(new Intent());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
