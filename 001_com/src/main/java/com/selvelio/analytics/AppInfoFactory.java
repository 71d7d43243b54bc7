/*
 * Builds the app info context from the installed package's version name, its base revision code
 * where the platform provides one, and the given flavour.
 */
package com.selvelio.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selvelio.analytics.models.schemas.contexts.common.AppInfo;

public final class AppInfoFactory {

    public static AppInfo createAppInfo(Context context, String flavour) {
        AppInfo appInfo = new AppInfo();
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.setVersion(packageInfo.versionName);

            // baseRevisionCode exists only from API 22 (LOLLIPOP_MR1), so on older devices the
            // revision is left unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                appInfo.setRevision(String.valueOf(packageInfo.baseRevisionCode));
            }

            appInfo.setFlavour(flavour);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is rethrown unchecked, so init stops after creating the tracker but
            // before it adds any global context.
            throw new RuntimeException("Error, retrieving package context", e);
        }

        return appInfo;
    }
}
