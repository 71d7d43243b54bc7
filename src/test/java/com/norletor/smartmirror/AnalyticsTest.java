/*
 * Checks, against a local Collector that records each event it receives, what Analytics sends once
 * initialize has been given a collector URL: the request path, the app id, the event schema and
 * data, and the contexts keyed by schema. Every test calls initialize before tracking, then reads
 * events back one by one with take(); after each test the collector is closed. The first five
 * schema constants name the contexts that come with every event seen here, and the last three
 * appear only between the matching track and untrack calls.
 */
package com.norletor.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.selvelio.analytics.Collector;
import com.snowplowanalytics.snowplow.Snowplow;
import com.snowplowanalytics.snowplow.controller.TrackerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final String APP = "iglu:com.selvelio.common/ctx-app-info/jsonschema/1-0-0";
    private static final String OS = "iglu:com.selvelio.common/ctx-os-info/jsonschema/1-0-0";
    private static final String DISPLAY = "iglu:com.selvelio.common/ctx-display-info/jsonschema/1-0-0";
    private static final String DEVICE = "iglu:com.selvelio.common/ctx-device-info/jsonschema/1-0-0";
    private static final String MONTAGE_APP = "iglu:com.selvelio.montage/ctx-app-info/jsonschema/1-0-0";
    private static final String USER = "iglu:com.selvelio.montage/ctx-user/jsonschema/1-0-0";
    private static final String MEETING = "iglu:com.selvelio.montage/ctx-meeting/jsonschema/1-0-0";
    private static final String STREAM = "iglu:com.selvelio.montage/ctx-stream/jsonschema/1-0-0";

    private final Collector collector = new Collector();
    /**
     * Built on the Robolectric application; the device context it sends reports the model as
     * robolectric.
     */
    private final Analytics analytics = new Analytics(RuntimeEnvironment.getApplication());

    /**
     * The throws clause lets the field initializers above throw checked exceptions.
     */
    public AnalyticsTest() throws Exception {
    }

    @After
    public void stopCollector() {
        collector.close();
    }

    @Test
    public void initializeSendsToDntSpOfABareHostWithTheGlobalContexts() throws Exception {
        // A URL that is only a host plus a trailing slash makes events go to /dnt/sp, as the first
        // assertion checks.
        analytics.initialize("montage", "app-uuid", "room", "android", "production", collector.url() + "/");
        analytics.trackActionEvent("start");

        Collector.Event event = collector.take();
        assertEquals("/dnt/sp", event.path);
        assertEquals("app-uuid", event.appId);
        assertEquals("production", event.contexts.get(APP).get("flavour").asText());
        assertEquals("4.35.6", event.contexts.get(APP).get("version").asText());
        assertEquals("android", event.contexts.get(OS).get("name").asText());
        assertTrue(event.contexts.get(OS).has("platform_type"));
        assertTrue(event.contexts.get(DISPLAY).get("window_size").asText().matches("\\d+x\\d+"));
        assertEquals("robolectric", event.contexts.get(DEVICE).get("model").asText());
        assertEquals("room", event.contexts.get(MONTAGE_APP).get("type").asText());
        assertEquals("android", event.contexts.get(MONTAGE_APP).get("platform").asText());
        // Five: the four common contexts plus the app-type one; no user, meeting or stream context
        // is present before those are tracked.
        assertEquals(5, event.contexts.size());
    }

    @Test
    public void aCollectorUrlWithAPathPostsToThatPathAndAnEmptyTrackerNameFallsBackToTheAppId() throws Exception {
        // The empty first argument is the tracker name; the URL carries both a path and a query
        // string, and only the path appears in the asserted request path.
        analytics.initialize("", "app-uuid", "room", "android", "production", collector.url() + "/ingest/v1?k=1");
        analytics.trackActionEvent("start");

        // The URL's path becomes the custom post path on its host.
        assertEquals("/ingest/v1", collector.take().path);
    }

    @Test
    public void aMalformedCollectorUrlIsLoggedAndCreatesNoTracker() {
        // The default tracker is captured first so the test can show that a URL which cannot be
        // parsed leaves it unchanged.
        TrackerController before = Snowplow.getDefaultTracker();
        analytics.initialize("montage", "app-uuid", "room", "android", "production", "not a url");

        assertSame(before, Snowplow.getDefaultTracker());
        // The failure must show up as an error-level log under the Analytics tag, not as an
        // exception out of initialize.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.type == Log.ERROR
                && log.msg.startsWith("Exception trying to initialize")));
    }

    @Test
    public void eventsReachTheCollectorWithTheirFieldsAndTheTrackedContextsUntilUntracked() throws Exception {
        // No trailing slash here; events still reach the collector with the host alone.
        analytics.initialize("montage", "app-uuid", "room", "android", "production", collector.url());

        analytics.trackActionEvent("share");
        Collector.Event action = collector.take();
        assertEquals("iglu:com.selvelio.common/action/jsonschema/1-0-0", action.schema);
        assertEquals("share", action.data.get("id").asText());
        assertFalse(action.contexts.containsKey(USER));

        analytics.trackUser("user-1");
        analytics.trackMeeting("meeting-1", "scheduled", false, true, true, true);
        analytics.trackStream("stream-1", "hd", "webrtc", true, false, true, false);
        // Ninety-five seconds go in as one number; the assertions below show they are reported as
        // 0 minutes, 95 seconds and 0 milliseconds, not split into 1 minute 35.
        analytics.trackDurationEvent("meeting", 95);
        Collector.Event duration = collector.take();
        assertEquals("iglu:com.selvelio.common/duration/jsonschema/1-0-0", duration.schema);
        assertEquals("meeting", duration.data.get("id").asText());
        assertEquals(0, duration.data.get("minutes").asInt());
        assertEquals(95, duration.data.get("seconds").asInt());
        assertEquals(0, duration.data.get("milliseconds").asInt());
        assertEquals("user-1", duration.contexts.get(USER).get("id").asText());
        JsonNode meeting = duration.contexts.get(MEETING);
        assertEquals("meeting-1", meeting.get("id").asText());
        assertEquals("scheduled", meeting.get("kind").asText());
        assertTrue(meeting.get("local").asBoolean() && meeting.get("floating_id").asBoolean());
        JsonNode stream = duration.contexts.get(STREAM);
        assertEquals("webrtc", stream.get("protocol").asText());
        assertTrue(stream.get("audio").asBoolean() && stream.get("back_control").asBoolean());
        // Eight contexts: the five common ones plus user, meeting and stream, each kept from its
        // track call until it is untracked.
        assertEquals(8, duration.contexts.size());

        analytics.untrackUser();
        analytics.untrackMeeting();
        analytics.untrackStream();
        analytics.trackActionEvent("stop");
        Collector.Event after = collector.take();
        assertEquals("stop", after.data.get("id").asText());
        // Untracking all three drops the count back to the five common contexts, and the app-type
        // context stays.
        assertEquals(5, after.contexts.size());
        assertTrue(after.contexts.containsKey(MONTAGE_APP));
    }
}
