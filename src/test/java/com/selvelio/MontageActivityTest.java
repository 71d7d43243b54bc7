/*
 * Starts MontageActivity through Robolectric and checks what onCreate does on its own, since
 * start() runs only create. The effects checked are: the settings file under files/Montage, the
 * crash reporter's user id and strings, a processor-support dialog, and an install session for a
 * restart app on one device model. Each test first shapes the environment by writing settings,
 * faking the Build model and ABIs, or registering a launcher activity. The log helper reads lines
 * tagged with the activity's canonical name.
 */
package com.selvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;
import com.crashlytics.android.Crashlytics;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MontageActivityTest {
    /**
     * The package whose install the activity may start, and which counts as installed once it has
     * a launcher activity.
     */
    private static final String RESTART_APP = "com.selvelio.montage.restartapp";

    private final Context context = RuntimeEnvironment.getApplication();
    private final File settings = new File(context.getFilesDir(), "Montage/MontageSettings.ini");
    /**
     * The bundled APK copied to the cache dir; the activity installs from it and must delete it
     * afterwards.
     */
    private final File cachedApk = new File(context.getCacheDir(), "restartapp.apk");

    private MontageActivity start() {
        return Robolectric.buildActivity(MontageActivity.class).create().get();
    }

    private String asset() throws Exception {
        try (InputStream in = context.getAssets().open("MontageSettings.ini")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void store(String text) throws Exception {
        settings.getParentFile().mkdirs();
        // writeString overwrites, so each call replaces the whole file.
        Files.writeString(settings.toPath(), text);
    }

    private List<PackageInstaller.SessionInfo> sessions() {
        return context.getPackageManager().getPackageInstaller().getAllSessions();
    }

    private boolean logged(String message) {
        return ShadowLog.getLogsForTag(MontageActivity.class.getCanonicalName()).stream()
                .anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void missingOrBlankSettingsAreReplacedByTheBundledOnes() throws Exception {
        // With no settings file present, the bundled asset must be copied unchanged.
        start();
        assertEquals(asset(), Files.readString(settings.toPath()));

        // A file whose domain key is blank is replaced as well.
        store("[xmpp]\ndomain =\n");
        start();
        assertEquals(asset(), Files.readString(settings.toPath()));
    }

    @Test
    public void storedSettingsAreKeptAndReachTheCrashReporter() throws Exception {
        String stored = "[app]\nserial = SN-42\n[rest]\nhost = api.test\n[xmpp]\ndomain = chat.test\nresource = room1\n";
        store(stored);
        start();
        assertEquals(stored, Files.readString(settings.toPath()));
        // The serial becomes the crash reporter's user identifier, and host and resource become
        // keyed strings.
        assertEquals("SN-42", Crashlytics.userIdentifier);
        assertEquals("api.test", Crashlytics.strings.get("host"));
        assertEquals("room1", Crashlytics.strings.get("resource"));
    }

    @Test
    public void processorWithoutArmIsToldAndNothingIsInstalled() {
        // Without an arm ABI in the supported list, the dialog names every ABI followed by a
        // space, here ending in "x86_64 arm64-v8a ".
        ShadowBuild.setModel("rk3399-box");
        ShadowBuild.setSupportedAbis(new String[] {"x86_64", "arm64-v8a"});
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Your processor isn't supported!"));
        assertTrue(message, message.endsWith("x86_64 arm64-v8a "));
        assertTrue(sessions().isEmpty());
    }

    @Test
    public void restartAppIsInstalledOnRk3399BoxAndTheCopyDeleted() throws Exception {
        // Upper case here, lower case elsewhere: the model check has to match both spellings.
        ShadowBuild.setModel("RK3399-box");
        start();
        // The cached copy must be made readable by others before the install session uses it.
        assertTrue(Files.getPosixFilePermissions(cachedApk.toPath()).contains(PosixFilePermission.OTHERS_READ));
        assertEquals(RESTART_APP, sessions().get(0).getAppPackageName());
        // The install result arrives through the main looper; only after that is the copy deleted
        // and success logged.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cachedApk.exists());
        assertTrue(logged("RestartApp install succeeded"));
    }

    @Test
    @Config(shadows = ShadowRefusingSession.class)
    public void aRefusedInstallIsLoggedAsFailed() {
        ShadowBuild.setModel("rk3399-box");
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cachedApk.exists());
        assertTrue(logged("RestartApp install, shutdown and restart will not be available: -110"));
    }

    @Test
    public void otherModelsOrAnInstalledRestartAppGetNoInstall() {
        start();
        assertTrue(sessions().isEmpty());

        ShadowBuild.setModel("rk3399-box");
        ComponentName launcher = new ComponentName(RESTART_APP, RESTART_APP + ".MainActivity");
        // A MAIN/LAUNCHER activity in the restart package makes the app look installed, so no
        // session may be opened.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        start();
        assertTrue(sessions().isEmpty());
        assertFalse(cachedApk.exists());
    }

    @Test
    public void backKeyIsConsumedOtherKeysReachTheBaseClass() {
        MontageActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed: onKeyDown returns true and leaves the event untracked, so no later
        // back action follows.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(back.isTracking());
        // Other keys go to the base class, which returns false for A here.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
