/*
 * Records a display's window size, held as one string, as a context tagged with the common
 * ctx-display-info Iglu schema.
 */
package com.selvelio.analytics.models.schemas.contexts.common;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DisplayInfo extends BaseContext {
    private final String schema;

    /**
     * Renamed to window_size in JSON; the format of the string is not checked here.
     */
    @JsonProperty("window_size")
    private String windowSize;

    public DisplayInfo() {
        this.schema = "iglu:com.selvelio.common/ctx-display-info/jsonschema/1-0-0";
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public String getWindowSize() {
        return this.windowSize;
    }

    public void setWindowSize(String windowSize) {
        this.windowSize = windowSize;
    }

}
