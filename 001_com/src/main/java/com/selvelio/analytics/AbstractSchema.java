/*
 * Turns a schema object into a key/value map by reflection, so that a subclass only needs
 * annotated fields and a getSchema string. The map is built from the field values at the moment of
 * the call, and callers pair it with getSchema to form self-describing JSON.
 */
package com.selvelio.analytics;

import com.selvelio.analytics.models.schemas.Schema;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class AbstractSchema implements Schema {

    @Override
    public HashMap<String, Object> convertToHashMap() {
        HashMap<String, Object> values = new HashMap<>();
        try {
            Class<?> cl = getClass();
            ArrayList<Field> fields = new ArrayList<>();
            fields.addAll(Arrays.asList(cl.getDeclaredFields()));

            // Only the runtime class and its direct superclass are scanned, so fields declared
            // higher up are never read. Superclass fields are put last, so on a key clash their
            // value replaces the subclass one.
            if (cl.getSuperclass() != null) {
                fields.addAll(Arrays.asList(cl.getSuperclass().getDeclaredFields()));
            }

            for (Field field : fields) {
                // A field named schema is left out of the map, so the identifier is not repeated
                // inside the data.
                if (field.getName().equals("schema")) {
                    continue;
                }

                field.setAccessible(true);
                JsonProperty jsonProperty = field.getAnnotation(JsonProperty.class);
                String key;
                if (jsonProperty != null) {
                    key = jsonProperty.value();
                } else {
                    key = field.getName();
                }

                values.put(key, field.get(this));
            }

            return values;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public abstract String getSchema();
}
