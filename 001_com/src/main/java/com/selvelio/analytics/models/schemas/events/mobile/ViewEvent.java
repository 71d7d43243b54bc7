/*
 * Mobile view event whose identifier is the view identifier passed to the constructor; its schema
 * URI is fixed under the mobile namespace.
 */
package com.selvelio.analytics.models.schemas.events.mobile;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class ViewEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.mobile/view/jsonschema/1-0-0";

    public ViewEvent(String viewIdentifierEvent) {
        setId(viewIdentifierEvent);
    }
}
