/*
 * Wraps a device's model and vendor strings as a context object tagged with the common
 * ctx-device-info Iglu schema URI.
 */
package com.selvelio.analytics.models.schemas.contexts.common;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;

public class DeviceInfo extends BaseContext {
    private final String schema;

    /**
     * Both default to null, and the setters store values as given.
     */
    private String model, vendor;

    public DeviceInfo() {
        this.schema = "iglu:com.selvelio.common/ctx-device-info/jsonschema/1-0-0";
    }

    public String getModel() {
        return this.model;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public String getVendor() {
        return this.vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
