/*
 * Describes a broadcast user as an analytics context, with getters and setters for id, plan,
 * stream quality, frame rate, capacity and a sync flag. getSchema returns a fixed Iglu schema URI.
 */
package com.selvelio.analytics.models.schemas.contexts.broadcast;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BcastUser extends BaseContext {
    private final String schema;

    /**
     * This is a primitive, so an unset value reads as 0 rather than as absent.
     */
    private int fps;
    /**
     * Jackson reads and writes this as users_capacity, not by its Java name, and the other
     * annotated fields follow the same snake_case pattern.
     */
    @JsonProperty("users_capacity")
    private int usersCapacity;
    private String id, quality;
    @JsonProperty("plan_type")
    private String planType;
    /**
     * Defaults to false until its setter runs.
     */
    @JsonProperty("sync_with_google")
    private boolean syncWithGoogle;

    public BcastUser() {
        this.schema = "iglu:com.selvelio.broadcast/ctx-user/jsonschema/1-0-0";
    }

    public int getFps() {
        return this.fps;
    }

    public String getId() {
        return this.id;
    }

    public String getPlanType() {
        return this.planType;
    }

    public String getQuality() {
        return this.quality;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public int getUsersCapacity() {
        return this.usersCapacity;
    }

    public boolean isSyncWithGoogle() {
        return this.syncWithGoogle;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSyncWithGoogle(boolean syncWithGoogle) {
        this.syncWithGoogle = syncWithGoogle;
    }

    public void setUsersCapacity(int usersCapacity) {
        this.usersCapacity = usersCapacity;
    }
}
