/*
 * Builds the OS info context from the platform version and manufacturer, a device class judged by
 * the physical screen diagonal, the default time zone and the current night mode.
 */
package com.selvelio.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.selvelio.analytics.models.schemas.contexts.common.OSInfo;

import java.util.TimeZone;

public final class OsInfoFactory {

    public static OSInfo createOsInfo(Context context) {
        OSInfo osInfo = new OSInfo();
        String osVersion = Build.VERSION.RELEASE;
        osInfo.setOsVersion(String.valueOf(osVersion));
        osInfo.setOsName("android");
        osInfo.setOsPlatformVendor(Build.MANUFACTURER);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Pixels divided by dots per inch give inches. For example, 1080x2340 pixels at 400 dpi on
        // both axes gives 2.7 by 5.85 inches, a diagonal of about 6.44, which is classed as mobile
        // below.
        float widthInInches = (float) dm.widthPixels / dm.xdpi;
        float heightInInches = (float) dm.heightPixels / dm.ydpi;
        double size = Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));

        String platformType = "unknown";
        // Later checks override earlier ones: below 3 stays unknown, 3 to 6.9 is mobile, above 6.9
        // is tablet and above 18 is large_screen.
        if (size >= 3) platformType = "mobile";
        if (size > 6.9) platformType = "tablet";
        if (size > 18) platformType = "large_screen";
        osInfo.setOsPlatformType(platformType);
        osInfo.setOsVersionName(osVersion);
        osInfo.setOsTimezone(TimeZone.getDefault().getID().toLowerCase());

        // Only the night bits of uiMode are compared. Undefined counts as light, and any other
        // value leaves the theme unset.
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                osInfo.setOsTheme("dark");
                break;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                osInfo.setOsTheme("light");
                break;
        }

        return osInfo;
    }
}
