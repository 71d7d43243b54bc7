package com.talrarex.unf.System;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One window stack as the middleware describes it: a JSON object with its stackId, displayId,
 * visible flag, bounds ("left top right bottom", as Rect.flattenToString writes) and topActivity
 * (a flattened component name).
 */
public class XbhStackInfo {
    public final int stackId;
    public final int displayId;
    public final boolean visible;
    public final Rect bounds;
    public final String topActivity;

    XbhStackInfo(JSONObject json) throws JSONException {
        stackId = json.getInt("stackId");
        displayId = json.optInt("displayId");
        visible = json.optBoolean("visible");
        bounds = Rect.unflattenFromString(json.optString("bounds"));
        topActivity = json.optString("topActivity");
    }
}
