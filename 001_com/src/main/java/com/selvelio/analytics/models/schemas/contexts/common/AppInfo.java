/*
 * Holds an application's flavour, revision and version strings as a context object; getSchema
 * always returns the common ctx-app-info Iglu URI fixed at construction.
 */
package com.selvelio.analytics.models.schemas.contexts.common;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;

public class AppInfo extends BaseContext {
    private final String schema;

    /**
     * All three start null and stay null until their setters run, and no value is checked or
     * trimmed.
     */
    private String flavour, revision, version;

    public AppInfo() {
        this.schema = "iglu:com.selvelio.common/ctx-app-info/jsonschema/1-0-0";
    }

    public String getFlavour() {
        return this.flavour;
    }

    public String getRevision() {
        return this.revision;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public String getVersion() {
        return this.version;
    }

    public void setFlavour(String flavour) {
        this.flavour = flavour;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
