// Stands in for the Snowplow Android tracker's SelfDescribingJson: the served Java tracker's own
// SelfDescribingJson (schema and data) under the Android package name.
package com.snowplowanalytics.snowplow.payload;

public class SelfDescribingJson extends com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson {
    public SelfDescribingJson(String schema, Object data) {
        super(schema, data);
    }
}
