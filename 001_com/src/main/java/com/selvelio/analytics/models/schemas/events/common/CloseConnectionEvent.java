/*
 * Close-connection event holding an identifier and a safely flag, reported under a fixed
 * close-conn schema URI.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class CloseConnectionEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/close-conn/jsonschema/1-0-0";

    private boolean safely;

    public boolean isSafely() {
        return safely;
    }

    public void setSafely(boolean safely) {
        this.safely = safely;
    }

    /**
     * A null isSafely throws NullPointerException when it is unboxed into the primitive field.
     */
    public CloseConnectionEvent(String eventName, Boolean isSafely) {
        setId(eventName);
        this.safely = isSafely;
    }
}
