// Stands in for the Snowplow Android tracker's entry point (com.snowplowanalytics.snowplow.Snowplow),
// which is not served: keeps the tracker made last as the default one.
package com.snowplowanalytics.snowplow;

import android.content.Context;

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;

public class Snowplow {
    private static TrackerController defaultTracker;

    public static TrackerController createTracker(Context context, String namespace, NetworkConfiguration network,
            TrackerConfiguration tracker, SessionConfiguration session) {
        defaultTracker = new TrackerController(namespace, network, tracker);
        return defaultTracker;
    }

    public static TrackerController getDefaultTracker() {
        return defaultTracker;
    }
}
