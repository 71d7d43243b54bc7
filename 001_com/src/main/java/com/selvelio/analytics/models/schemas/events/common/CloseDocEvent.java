/*
 * Close-document event carrying an identifier and a close option string, reported under a fixed
 * close-doc schema URI; both come from the constructor.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CloseDocEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/close-doc/jsonschema/1-0-0";

    /**
     * Jackson reads and writes this field under the JSON name close_opt.
     */
    @JsonProperty("close_opt")
    private String closeOpt;

    public String getCloseOpt() {
        return closeOpt;
    }

    public void setCloseOpt(String closeOpt) {
        this.closeOpt = closeOpt;
    }

    public CloseDocEvent(String eventName, String closeOpt){
        setId(eventName);
        this.closeOpt = closeOpt;
    }
}
