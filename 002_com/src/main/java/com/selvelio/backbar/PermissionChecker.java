package com.selvelio.backbar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Tells whether this app may draw over other apps, and builds the request for the system screen
 * where the user grants it.
 */
public class PermissionChecker {
	private final Activity mActivity;

	public PermissionChecker(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Before API 23 the overlay permission is granted at install time.
	 */
	public boolean isRequiredPermissionGranted() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mActivity);
	}

	public Intent createRequiredPermissionIntent() {
		return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mActivity.getPackageName()));
	}
}
