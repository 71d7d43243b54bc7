/*
 * An event carrying a fixed schema string and a duration split into minutes, seconds and
 * milliseconds. The constructor stores the event name as the event's id through setId.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class DurationEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/duration/jsonschema/1-0-0";

    private int minutes;

    private int seconds;

    private int milliseconds;

    public DurationEvent(String eventName, int minutes, int seconds, int milliseconds) {
        setId(eventName);
        this.minutes = minutes;
        this.seconds = seconds;
        this.milliseconds = milliseconds;
    }
}
