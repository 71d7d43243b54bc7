/*
 * A Schema that also carries a string identifier that can be read and set.
 */
package com.selvelio.analytics.models.schemas.events.support;

import com.selvelio.analytics.models.schemas.Schema;

public interface Event extends Schema {
    String getId();

    void setId(String eventId);
}
