/*
 * Event that carries only an identifier, taken from the constructor argument, and reports a fixed
 * action schema URI.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class ActionEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/action/jsonschema/1-0-0";

    public ActionEvent(String eventName) {
        setId(eventName);
    }
}
