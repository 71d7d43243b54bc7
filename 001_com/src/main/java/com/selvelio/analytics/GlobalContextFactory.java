/*
 * Wraps one schema object as a Snowplow global context. Its schema and reflected field map become
 * a single self-describing JSON in a one-element list. The values captured at this call are then
 * attached to later events unchanged.
 */
package com.selvelio.analytics;

import com.selvelio.analytics.models.schemas.contexts.support.Context;
import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext;
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;

import java.util.ArrayList;
import java.util.Arrays;

public final class GlobalContextFactory {


    public static GlobalContext createGlobalContext(Context contextData) {
        SelfDescribingJson contextJson = new SelfDescribingJson(contextData.getSchema(),
                contextData.convertToHashMap());
        SelfDescribingJson[] globalArray = new SelfDescribingJson[] {contextJson};
        ArrayList<SelfDescribingJson> global = new ArrayList<>(Arrays.asList(globalArray));

        return new GlobalContext(global);
    }
}
