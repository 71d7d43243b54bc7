// Stands in for the Snowplow Android tracker's GlobalContextsController: the contexts added to
// every event, by tag.
package com.snowplowanalytics.snowplow.controller;

import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class GlobalContextsController {
    final Map<String, GlobalContext> contexts = new LinkedHashMap<>();

    public boolean add(String tag, GlobalContext context) {
        return contexts.putIfAbsent(tag, context) == null;
    }
}
