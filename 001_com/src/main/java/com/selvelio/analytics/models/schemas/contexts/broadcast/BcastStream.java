/*
 * Carries a broadcast stream's id and kind as an analytics context; getSchema returns the Iglu URI
 * fixed in the constructor.
 */
package com.selvelio.analytics.models.schemas.contexts.broadcast;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;

public class BcastStream extends BaseContext {
    private final String schema;

    private String id, kind;

    public BcastStream() {
        // Iglu parts: vendor com.selvelio.broadcast, schema ctx-stream, format jsonschema, version
        // 1-0-0.
        this.schema = "iglu:com.selvelio.broadcast/ctx-stream/jsonschema/1-0-0";
    }

    public String getId() {
        return this.id;
    }

    public String getKind() {
        return this.kind;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
