/*
 * Holds the event identifier shared by the event types here; subclasses set it in their
 * constructors and each supplies its own schema URI.
 */
package com.selvelio.analytics.models.schemas.events.support;

import com.selvelio.analytics.AbstractSchema;

public abstract class BaseEvent extends AbstractSchema implements Event{
    private String id;
    @Override
    public String getId(){
        return id;
    }

    // All the derived classes should implement this method!
    @Override
    public abstract String getSchema();

    @Override
    public void setId(String eventId){
        this.id = eventId;
    }
}
