/*
 * Contract for payloads that give a key-to-value map and a schema string.
 */
package com.selvelio.analytics.models.schemas;

import java.util.HashMap;

public interface Schema {
    HashMap<String, Object> convertToHashMap();

    String getSchema();
}
