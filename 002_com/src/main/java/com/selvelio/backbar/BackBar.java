package com.selvelio.backbar;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the activity only weakly so the bar never keeps it alive. At most one overlay is shown
 * while it reports itself valid.
 */
public class BackBar {
    private static final Logger logger = LoggerFactory.getLogger(BackBar.class);

	/**
	 * Activity initial reference
	 */
	private WeakReference<Activity> mActivityRef;

	/**
	 * Visible overlay back button
	 */
	private BackBarOverlay mBackBarOverlay;

	/**
	 * Helper to check required permissions
	 */
	private PermissionChecker mPermissionChecker;

	/**
	 * Initializer
	 */
	public BackBar(Activity activity) {
        logger.debug("[constructor()]");
		mActivityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * External call to start display overlay button over other apps
	 */
	public void show() {
        logger.debug("[show()]");

		if(mActivityRef.get()==null){
			logger.error("Activity ref is null!!");
			return;
		}

		// Permission check and overlay creation run on the activity's UI thread, where window
		// views have to be added.
		mActivityRef.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPermissionChecker = new PermissionChecker(mActivityRef.get());
				if(!mPermissionChecker.isRequiredPermissionGranted()) {
					logger.error("BackBar needs to have permissions granted for working as system alert");
					Intent permissionIntent = mPermissionChecker.createRequiredPermissionIntent();
					// The grant comes back to the activity under request code 2121. show() must be
					// called again afterwards to create the overlay.
					mActivityRef.get().startActivityForResult(permissionIntent, 2121);
				} else {
					createAndShow();
				}
				// Dropped after use: the checker holds the activity strongly and the bar may outlive it.
				mPermissionChecker = null;
			}
		});
	}


	/**
	 * Creates a BackBarOverlay and shows it
	 */
	private void createAndShow() {
        logger.debug("[createAndShow()]");

		// A destroyed overlay reports invalid and is replaced by a new one.
		if(mBackBarOverlay!=null && mBackBarOverlay.isValid()) {
			logger.warn("Calling to create while apparently it's already created and working");
		} else {
			mBackBarOverlay = null;
			// The overlay may outlive the activity, so it gets the application context, not the activity.
			mBackBarOverlay = new BackBarOverlay(mActivityRef.get().getApplicationContext());
		}
	}
}
