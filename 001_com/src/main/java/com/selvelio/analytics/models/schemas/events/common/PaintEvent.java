/*
 * Paint event recording the pen and color used, plus an identifier, reported under a fixed paint
 * schema URI.
 */
package com.selvelio.analytics.models.schemas.events.common;

import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

public class PaintEvent extends BaseEvent {
    @Override
    public String getSchema() {
        return schema;
    }

    private final String schema = "iglu:com.selvelio.common/paint/jsonschema/1-0-0";

    private String pen;

    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPen() {
        return pen;
    }

    public void setPen(String pen) {
        this.pen = pen;
    }

    /**
     * Arguments are stored as given, with no check for null or empty pen or color.
     */
    public PaintEvent(String eventName, String pen, String color) {
        setId(eventName);
        this.pen = pen;
        this.color = color;
    }
}
