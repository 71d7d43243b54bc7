// Stands in for the Snowplow Android tracker's SelfDescribing event: schema, data and its own contexts.
package com.snowplowanalytics.snowplow.event;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfDescribing {
    public final String schema;
    public final Map<String, Object> data;
    public final List<SelfDescribingJson> customContexts = new ArrayList<>();

    public SelfDescribing(String schema, Map<String, Object> data) {
        this.schema = schema;
        this.data = data;
    }
}
