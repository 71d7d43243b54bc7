/*
 * Marker subtype of Schema that adds no members of its own.
 */
package com.selvelio.analytics.models.schemas.contexts.support;

import com.selvelio.analytics.models.schemas.Schema;

public interface Context extends Schema {
}
