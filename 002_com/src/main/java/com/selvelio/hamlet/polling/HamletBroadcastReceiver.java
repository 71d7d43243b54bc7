/*
 * Wakeful receiver that forwards each incoming intent, extras intact, to AppUpdaterIntentService
 * in the receiving app's own package. It holds a wake lock until that service calls
 * completeWakefulIntent.
 */
package com.selvelio.hamlet.polling;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.selvelio.hamlet.update.AppUpdaterIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HamletBroadcastReceiver extends WakefulBroadcastReceiver {

	private static final Logger logger = LoggerFactory.getLogger(HamletBroadcastReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.debug("[onReceive()] {}", context.getPackageName());

		// setComponent changes and returns the same intent, so extras such as the APK path survive
		// and send the service down its install branch.
		Intent service = intent.setComponent(new ComponentName(context.getPackageName(), AppUpdaterIntentService.class.getName()));
		startWakefulService(context, service);
		// The result code is set only for ordered broadcasts, the only kind that carries a result
		// back.
		if(isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
