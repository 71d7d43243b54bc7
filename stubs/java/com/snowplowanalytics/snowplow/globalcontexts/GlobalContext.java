// Stands in for the Snowplow Android tracker's GlobalContext: fixed contexts added to every event.
package com.snowplowanalytics.snowplow.globalcontexts;

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;

import java.util.List;

public class GlobalContext {
    public final List<SelfDescribingJson> contexts;

    public GlobalContext(List<SelfDescribingJson> contexts) {
        this.contexts = contexts;
    }
}
