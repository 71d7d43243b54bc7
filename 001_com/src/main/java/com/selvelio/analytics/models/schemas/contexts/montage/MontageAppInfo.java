/*
 * Captures the platform and type of a montage application as a context whose getSchema returns the
 * fixed montage ctx-app-info Iglu URI.
 */
package com.selvelio.analytics.models.schemas.contexts.montage;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;

public class MontageAppInfo extends BaseContext {
    private final String schema;

    private String platform, type;

    public MontageAppInfo() {
        // It has the same schema name as the common AppInfo but a different vendor, so the two
        // URIs stay distinct.
        this.schema = "iglu:com.selvelio.montage/ctx-app-info/jsonschema/1-0-0";
    }

    public String getPlatform() {
        return this.platform;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public String getType() {
        return this.type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }
}
