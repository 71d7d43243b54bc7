package com.talrarex.unf.client;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Packs a request's strings, in order, as a JSON array for the string slot of a middleware call.
 * Each putString replaces what the previous one packed.
 */
public class PlatformJsonUtil {
    private JSONArray json = new JSONArray();

    public void putString(String[] values) {
        json = new JSONArray(Arrays.asList(values));
    }

    public String getJsonString() {
        return json.toString();
    }
}
