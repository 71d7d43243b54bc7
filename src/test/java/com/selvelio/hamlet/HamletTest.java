/*
 * Robolectric tests for the Hamlet client against a local HamletBackend. They cover activation
 * that is refused or cannot reach the server, a boot broadcast that schedules a daily check and
 * runs one at once, and init, which stores the new version code only when the backend confirms it.
 * setUp starts a fresh backend and points the "endpoint" preference at it, so every request Hamlet
 * makes in a test reaches that backend. tearDown stops it. init's confirmation arrives
 * asynchronously, so tests wait for it with awaitCallback before reading stored state.
 */
package com.selvelio.hamlet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selvelio.hamlet.backend.HamletBackend;
import com.selvelio.hamlet.persistence.DeviceInfo;
import com.selvelio.hamlet.polling.HamletBroadcastReceiver;
import com.selvelio.hamlet.update.AppUpdaterIntentService;
import com.selvelio.hamlet.utils.Settings;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HamletTest {

    /**
     * One application context serves the whole test, so DeviceInfo and the preferences written
     * here are what Hamlet reads.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private HamletBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new HamletBackend();
        // This must run before any Hamlet call, or requests would go to whatever endpoint is
        // already stored.
        setEndpoint(backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void setEndpoint(String url) {
        // commit() writes synchronously, so the new endpoint is already stored when the next
        // Hamlet call reads it.
        context.getSharedPreferences(Settings.PREFERENCES, Context.MODE_PRIVATE).edit().putString("endpoint", url).commit();
    }

    @Test
    public void activationIsRefusedAndStoresNoUuid() throws Exception {
        // activate returns the HTTP status code. The backend records each request body, so the
        // fields sent can be checked afterwards.
        assertEquals(403, Hamlet.activate(context, "INSTALL-42", "hw-1"));
        JsonObject sent = backend.activations.get(0);
        assertEquals("INSTALL-42", sent.get("installerCode").getAsString());
        assertEquals("hw-1", sent.get("hwId").getAsString());
        // The token joins version name and version code as "4.35.6/36356", which is the app's own
        // build under test.
        assertEquals("4.35.6/36356", sent.get("designatedClientToken").getAsString());
        // A refused activation must leave no uuid behind.
        assertNull(DeviceInfo.getInstance(context).uuid);

        int closedPort;
        // Binding port 0 lets the OS pick a free port. Closing the socket leaves nothing listening
        // there, so the connection is refused and activate returns -1 instead of a status.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setEndpoint("http://127.0.0.1:" + closedPort);
        assertEquals(-1, Hamlet.activate(context, "INSTALL-42", "hw-1"));
    }

    @Test
    public void bootSchedulesChecksSendsOneAndStoresFirstVersion() {
        // idle() runs the receivers the boot broadcast reached, including the immediate check.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The repeat interval is 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
        // The alarm's PendingIntent must target HamletBroadcastReceiver so each firing starts a
        // check.
        assertEquals(HamletBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // the immediate check reached the update service through HamletBroadcastReceiver
        assertEquals(AppUpdaterIntentService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        // Only the presence of a value under the package name key is checked, not its content.
        assertNotNull(context.getSharedPreferences(Settings.PREFERENCES, Context.MODE_PRIVATE).getString(context.getPackageName(), null));
        // The first version stored is the running build, 36356.
        assertEquals(36356, DeviceInfo.getInstance(context).versionCode);
    }

    @Test
    public void initAfterUpdateStoresNewVersionOnlyWhenBackendAccepts() throws Exception {
        DeviceInfo info = DeviceInfo.getInstance(context);
        // This simulates an older install (36000) whose uuid the backend does not know, so init's
        // confirmation is refused and the stored version must stay 36000.
        info.versionCode = 36000;
        info.uuid = "not-known";
        info.save();
        Hamlet.init(context);
        awaitCallback();
        assertEquals(36000, DeviceInfo.getInstance(context).versionCode);

        // Once the backend knows the uuid, the same init is accepted and the version is updated to
        // 36356.
        backend.addInstallation("known");
        info.uuid = "known";
        info.save();
        Hamlet.init(context);
        awaitCallback();
        assertEquals(36356, DeviceInfo.getInstance(context).versionCode);
        // The backend keeps the body it accepted under "recentlyUpdated", so the version and token
        // that were sent can be checked.
        JsonObject confirmed = backend.installation("known").getAsJsonObject("recentlyUpdated");
        assertEquals(36356, confirmed.get("appVersionCode").getAsInt());
        assertEquals("4.35.6/36356", confirmed.get("designatedClientToken").getAsString());
    }

    /** Waits for Retrofit to post the confirmation's callback to the main looper, then runs it. */
    private static void awaitCallback() throws InterruptedException {
        ShadowLooper main = shadowOf(getMainLooper());
        // The first idle() runs anything already queued. The loop then polls every 10 ms, for up
        // to 10000 ms, until something is posted. The last idle() runs it. On timeout the
        // following assertion sees the old version.
        main.idle();
        long end = System.currentTimeMillis() + 10000;
        while (main.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        main.idle();
    }
}
