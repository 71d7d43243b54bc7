/*
 * Describes a montage meeting as an analytics context: an id and a kind, plus flags for local,
 * moderator, lobby and floating id. It is tagged with the montage ctx-meeting Iglu schema.
 */
package com.selvelio.analytics.models.schemas.contexts.montage;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;
import com.fasterxml.jackson.annotation.JsonProperty;

public class MontageMeeting extends BaseContext {
    private final String schema;

    /**
     * These are primitive booleans, so each flag reads as false until its setter runs and cannot
     * express unknown.
     */
    private boolean local, moderator, lobby;
    private String id, kind;
    /**
     * Sent as floating_id even though it holds a boolean rather than an id value; its accessor is
     * isFloatingId.
     */
    @JsonProperty("floating_id")
    private boolean floatingId;

    public MontageMeeting() {
        this.schema = "iglu:com.selvelio.montage/ctx-meeting/jsonschema/1-0-0";
    }

    public String getId() {
        return this.id;
    }

    public String getKind() {
        return this.kind;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public boolean isFloatingId() {
        return this.floatingId;
    }

    public boolean isLobby() {
        return this.lobby;
    }

    public boolean isLocal() {
        return this.local;
    }

    public boolean isModerator() {
        return this.moderator;
    }

    public void setFloatingId(boolean floatingId) {
        this.floatingId = floatingId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLobby(boolean lobby) {
        this.lobby = lobby;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }
}
