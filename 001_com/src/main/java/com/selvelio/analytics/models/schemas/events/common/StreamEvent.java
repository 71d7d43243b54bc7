/*
 * Stream event that carries only an identifier, taken from the constructor argument, under a fixed
 * stream schema URI.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class StreamEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/stream/jsonschema/1-0-0";

    public StreamEvent(String eventName) {
        setId(eventName);
    }
}
