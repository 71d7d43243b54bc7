/*
 * Receiver that calls Hamlet.init with the receiving context whenever its broadcast arrives,
 * ignoring the intent's action and extras.
 */
package com.selvelio.hamlet.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvelio.hamlet.Hamlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartPollingBroadcastReceiver extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory.getLogger(StartPollingBroadcastReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.debug("[onReceive()]");
		Hamlet.init(context);
	}
}
