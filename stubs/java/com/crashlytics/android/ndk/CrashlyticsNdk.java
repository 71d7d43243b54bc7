// Stand-in for Crashlytics' NDK kit (native crash reporting, not served): a kit handed to Fabric.with.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
