/*
 * User-registration event holding an identifier and the product name supplied at construction,
 * reported under a fixed user-registered schema URI; the product can be replaced through
 * setProduct.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class UserRegisteredEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/user-registered/jsonschema/1-0-0";

    private String product;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public UserRegisteredEvent(String eventName, String product) {
        setId(eventName);
        setProduct(product);
    }
}
