/*
 * Tests the update check as it runs on a device: HamletBroadcastReceiver starts
 * AppUpdaterIntentService, which asks a local backend. A newer "silent" build is downloaded and
 * installed. Any other newer build is offered in a notification whose tap installs it. The same
 * version, a changed file, too little space and an unknown app each lead to their own outcome.
 * setUp points the endpoint at the backend, fixes ANDROID_ID, and takes the package seed that
 * publish needs and from which the expected download token is derived.
 */
package com.selvelio.hamlet.update;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selvelio.hamlet.Hamlet;
import com.selvelio.hamlet.apk.ApkFiles;
import com.selvelio.hamlet.backend.HamletBackend;
import com.selvelio.hamlet.polling.HamletBroadcastReceiver;
import com.selvelio.hamlet.utils.SecretProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterIntentServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private HamletBackend backend;
    private String seed;

    @Before
    public void setUp() throws Exception {
        backend = new HamletBackend();
        context.getSharedPreferences(com.selvelio.hamlet.utils.Settings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("endpoint", backend.url()).commit();
        // ANDROID_ID is fixed to "hw-1" before the seed is taken.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "hw-1");
        // The seed comes from ApkFiles itself for this package, so publish and the service agree
        // on it.
        seed = ApkFiles.packageSeed(context, context.getPackageName());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private File apk(String content) throws Exception {
        // Each APK is a new file in the TemporaryFolder holding the given text. The rule deletes
        // these files after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The check as the alarm starts it: HamletBroadcastReceiver, then the service it starts. */
    private void runCheck() {
        // An explicit intent reaches the receiver. idle() runs it, and the service it starts is
        // then taken off the shadow's queue.
        context.sendBroadcast(new Intent(context, HamletBroadcastReceiver.class));
        shadowOf(getMainLooper()).idle();
        runStartedService();
    }

    private void runStartedService() {
        // Robolectric does not run an IntentService by itself. Building it from the started intent
        // and calling handleIntent runs the work synchronously. getNextStartedService removes that
        // intent from the queue, so each call runs exactly one start.
        Robolectric.buildIntentService(AppUpdaterIntentService.class, shadowOf(context).getNextStartedService()).create().handleIntent();
    }

    private Notification notification() {
        // Every notification checked here uses id 1. The result is null when none was posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private void assertInstalled(String path) {
        // This takes the next started activity from the queue. An install is an intent with the
        // APK's file URI and the package-archive MIME type.
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void silentUpdateIsDownloadedWithItsTokenCheckedAndInstalled() throws Exception {
        // Version 36357 is one above the running build, 36356, so it counts as an update.
        backend.publish(seed, 36357, "4.35.7", "silent", apk("build 36357"));
        runCheck();

        // Exactly one download is made, and its token must equal deriveHash(seed, 36357).
        assertEquals(Collections.singletonList(SecretProvider.INSTANCE.deriveHash(seed, 36357)), backend.downloadTokens);
        // The file is stored under the ApkFiles directory as fileName(36357), and its bytes must
        // match what was published.
        String path = ApkFiles.directory(context) + ApkFiles.fileName(36357);
        assertEquals("build 36357", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        assertInstalled(path);
        assertNull(notification());
    }

    @Test
    public void otherUpdateIsOfferedAndTappingInstallsIt() throws Exception {
        backend.publish(seed, 36357, "4.35.7", "ask", apk("build 36357"));
        runCheck();

        // Nothing is installed before the user taps the offer.
        assertNull(shadowOf(context).getNextStartedActivity());
        Notification offer = notification();
        assertEquals("Click to install it", offer.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the contentIntent starts the service again. The looper is idled and that start
        // is run like the first one.
        offer.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        runStartedService();
        assertInstalled(ApkFiles.directory(context) + ApkFiles.fileName(36357));
    }

    @Test
    public void noUpdateAndWrongMd5InstallNothing() throws Exception {
        // Publishing the running version 36356 must not trigger any download.
        backend.publish(seed, 36356, "4.35.6", "silent", apk("build 36356"));
        runCheck();
        assertTrue(backend.downloadTokens.isEmpty());

        File apk = apk("build 36357");
        backend.publish(seed, 36357, "4.35.7", "silent", apk);
        // The file changes after publishing, so the download no longer matches what was published.
        // One download happens, but nothing is installed or offered.
        Files.write(apk.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        runCheck();
        assertEquals(1, backend.downloadTokens.size());
        assertNull(shadowOf(context).getNextStartedActivity());
        assertNull(notification());
    }

    @Test
    public void tooLittleSpaceShowsTheNoSpaceNotification() throws Exception {
        backend.publish(seed, 36357, "4.35.7", "silent", apk("build 36357"));
        // the app's storage is a full file system (procfs has no free blocks)
        File files = context.getFilesDir();
        // The files directory must be deleted before the symbolic link can take its path.
        assertTrue(files.delete());
        Files.createSymbolicLink(files.toPath(), Paths.get("/proc"));
        runCheck();

        // The space check fails before any download starts, so no token is sent.
        assertTrue(backend.downloadTokens.isEmpty());
        Notification noSpace = notification();
        assertEquals("There's no disk space available!", noSpace.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the no-space notification opens the internal storage settings.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(noSpace.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void unknownAppIsUnregistered() {
        // The app is initialised but nothing is published for it, so the check unregisters it: the
        // alarm is gone and the package key is removed from the preferences.
        Hamlet.init(context);
        runCheck();

        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertFalse(context.getSharedPreferences(com.selvelio.hamlet.utils.Settings.PREFERENCES, Context.MODE_PRIVATE).contains(context.getPackageName()));
    }
}
