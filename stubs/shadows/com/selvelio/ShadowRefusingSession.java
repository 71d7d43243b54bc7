// Stand-in for the system package installer when it refuses a package: a committed install session
// finishes as failed (Robolectric's own session shadow always succeeds).
package com.selvelio;

import static org.robolectric.Shadows.shadowOf;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

@Implements(PackageInstaller.Session.class)
public class ShadowRefusingSession extends ShadowPackageInstaller.ShadowSession {
    @Implementation
    protected void commit(IntentSender statusReceiver) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller())
                .setSessionFails(ReflectionHelpers.<Integer>getField(this, "sessionId"));
    }
}
