/*
 * Wraps a Snowplow tracker behind an enum singleton. init creates the tracker from an
 * AnalyticsConfig and registers app, OS, display and device details as global contexts. After
 * that, track and addGlobalContext go through the default tracker. Events and contexts become
 * self-describing JSON built from their schema string and their reflected field map. init has to
 * run before the other calls, since they all read the default tracker.
 */
package com.selvelio.analytics;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selvelio.analytics.models.schemas.contexts.common.AppInfo;
import com.selvelio.analytics.models.schemas.contexts.common.DeviceInfo;
import com.selvelio.analytics.models.schemas.contexts.common.DisplayInfo;
import com.selvelio.analytics.models.schemas.contexts.common.OSInfo;
import com.selvelio.analytics.models.schemas.contexts.support.Context;
import com.selvelio.analytics.models.schemas.events.support.Event;
import com.snowplowanalytics.snowplow.Snowplow;
import com.snowplowanalytics.snowplow.event.SelfDescribing;
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Api for tracking analytics events
 */
public enum AnalyticsAPI {

    INSTANCE;

    public static AnalyticsAPI getSharedInstance() {
        return INSTANCE;
    }

    public void init(AnalyticsConfig config) {

        // The tracker is created with the application context, and its name falls back to the app
        // id when no name is set. The config must already be built, or be given its tracker,
        // network and session configurations, since these three stay null otherwise.
        Snowplow.createTracker(config.getContext().getApplicationContext(), config.getTrackerName(),
                config.getNetworkConfig(), config.getTrackerConfig(), config.getSessionConfig());

        // Add global context
        AppInfo appInfo = AppInfoFactory.createAppInfo(config.getContext(), config.getFlavour());
        OSInfo osInfo = OsInfoFactory.createOsInfo(config.getContext());
        WindowManager wm = (WindowManager) config.getContext().getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        DisplayInfo displayInfo = new DisplayInfo();
        // Stored as width x height in pixels, for example 1080x2340.
        displayInfo.setWindowSize(metrics.widthPixels + "x" + metrics.heightPixels);
        DeviceInfo deviceInfo = DeviceInfoFactory.createDeviceInfo();

        // Each global context is registered with its own schema string as its tag.
        Snowplow.getDefaultTracker().getGlobalContexts()
                .add(appInfo.getSchema(), GlobalContextFactory.createGlobalContext(appInfo));
        Snowplow.getDefaultTracker().getGlobalContexts()
                .add(osInfo.getSchema(), GlobalContextFactory.createGlobalContext(osInfo));
        Snowplow.getDefaultTracker().getGlobalContexts()
                .add(displayInfo.getSchema(), GlobalContextFactory.createGlobalContext(displayInfo));
        Snowplow.getDefaultTracker().getGlobalContexts()
                .add(deviceInfo.getSchema(), GlobalContextFactory.createGlobalContext(deviceInfo));
    }

    /**
     * Adds global context to tracker
     *
     * @param context context to add to tracker
     */
    public void addGlobalContext(Context context) {
        Snowplow.getDefaultTracker().getGlobalContexts()
                .add(context.getSchema(), GlobalContextFactory.createGlobalContext(context));
    }

    /**
     * Stands for tracking event
     *
     * @param event event to track
     */
    public void track(Event event) {
        track(event, new ArrayList<Context>());
    }

    /**
     * Stands for tracking event with context
     *
     * @param event    event to track
     * @param contexts context that will be applied to event
     */
    public void track(Event event, List<Context> contexts) {

        // The event's fields become the payload through convertToHashMap, and any reflection
        // failure there surfaces as a RuntimeException.
        SelfDescribing eventDefinition = new SelfDescribing(event.getSchema(), event.convertToHashMap());

        // add contexts
        Iterator<Context> iterator = contexts.iterator();
        // Contexts passed here apply to this event only, on top of the global ones from init and
        // addGlobalContext. An empty list, as the one-argument track passes, adds none.
        while (iterator.hasNext()) {
            Context context = iterator.next();
            eventDefinition.customContexts.add(
                    new SelfDescribingJson(context.getSchema(), context.convertToHashMap()));
        }

        Snowplow.getDefaultTracker().track(eventDefinition);
    }
}
