/*
 * Save-document event recording an identifier and whether the default name was used, under a fixed
 * save-doc schema URI.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SaveDocEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/save-doc/jsonschema/1-0-0";

    /**
     * There is no getter, so this annotation is what lets Jackson see the private field; it is
     * written as using_default_name.
     */
    @JsonProperty("using_default_name")
    private boolean usingDefaultName;

    public SaveDocEvent(String eventName, boolean usingDefaultName){
        setId(eventName);
        this.usingDefaultName = usingDefaultName;
    }
}
