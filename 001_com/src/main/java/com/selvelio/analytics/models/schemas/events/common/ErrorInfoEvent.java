/*
 * Error event pairing an identifier with a free-form error string, reported under a fixed
 * error-info schema URI; both come from the constructor, and the error can be replaced later
 * through setError.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class ErrorInfoEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/error-info/jsonschema/1-0-0";

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ErrorInfoEvent(String eventName, String error) {
        setId(eventName);
        this.error = error;
    }
}
