// Stands in for the Snowplow Android tracker's TrackerController: hands each event, with its own
// contexts and the global contexts, to the served Snowplow Java tracker, which posts it to the collector.
package com.snowplowanalytics.snowplow.controller;

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.event.SelfDescribing;
import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext;
import com.snowplowanalytics.snowplow.tracker.DevicePlatform;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.configuration.EmitterConfiguration;
import com.snowplowanalytics.snowplow.tracker.emitter.BatchEmitter;
import com.snowplowanalytics.snowplow.tracker.http.OkHttpClientAdapter;
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class TrackerController {
    private final GlobalContextsController globalContexts = new GlobalContextsController();
    private final Tracker tracker;

    public TrackerController(String namespace, NetworkConfiguration network, TrackerConfiguration config) {
        String url = network.endpoint.replaceAll("/+$", "");
        OkHttpClientAdapter adapter = new OkHttpClientAdapter(url, new OkHttpClient()) {
            @Override
            public int post(SelfDescribingJson payload) {
                // A custom post path replaces the default /com.snowplowanalytics.snowplow/tp2.
                return network.postPath == null ? super.post(payload)
                        : doPost(url + "/" + network.postPath, payload.toString());
            }
        };
        // Each event is sent as soon as it is tracked, from one daemon thread.
        EmitterConfiguration emitter = new EmitterConfiguration().batchSize(1)
                .requestExecutorService(Executors.newSingleThreadScheduledExecutor(task -> {
                    Thread thread = new Thread(task, "snowplow-" + namespace);
                    thread.setDaemon(true);
                    return thread;
                }));
        tracker = new Tracker(new com.snowplowanalytics.snowplow.tracker.configuration.TrackerConfiguration(
                namespace, config.appId).platform(DevicePlatform.Mobile),
                new BatchEmitter(new com.snowplowanalytics.snowplow.tracker.configuration.NetworkConfiguration(adapter),
                        emitter));
    }

    public GlobalContextsController getGlobalContexts() {
        return globalContexts;
    }

    /**
     * Returns nothing, while the real TrackerController's track returns the tracked event's id.
     */
    public void track(SelfDescribing event) {
        List<SelfDescribingJson> contexts = new ArrayList<>(event.customContexts);
        // Every global context goes on every event here; the real tracker can limit one to some
        // events with a filter or rule set.
        for (GlobalContext global : globalContexts.contexts.values()) {
            contexts.addAll(global.contexts);
        }
        tracker.track(com.snowplowanalytics.snowplow.tracker.events.SelfDescribing.builder()
                .eventData(new SelfDescribingJson(event.schema, event.data))
                .customContext(contexts)
                .build());
    }
}
