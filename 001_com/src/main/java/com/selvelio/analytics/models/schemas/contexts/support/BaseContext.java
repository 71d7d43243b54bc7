/*
 * Makes every concrete context subclass supply its own Iglu schema string through getSchema.
 */
package com.selvelio.analytics.models.schemas.contexts.support;

import com.selvelio.analytics.AbstractSchema;

public abstract class BaseContext extends AbstractSchema implements Context {
    @Override
    public abstract String getSchema();
}
