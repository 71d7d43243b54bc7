/*
 * Holds only a montage user's id as a context object tagged with the montage ctx-user Iglu schema
 * URI.
 */
package com.selvelio.analytics.models.schemas.contexts.montage;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;

public class MontageUser extends BaseContext {
    private final String schema;

    /**
     * Null until setId is called.
     */
    private String id;

    public MontageUser() {
        this.schema = "iglu:com.selvelio.montage/ctx-user/jsonschema/1-0-0";
    }

    public String getId() {
        return this.id;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public void setId(String id) {
        this.id = id;
    }
}
