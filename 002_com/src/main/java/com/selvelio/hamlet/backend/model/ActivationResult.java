/*
 * Data holder pairing an activation identifier with a long timestamp, created either empty or
 * through the full constructor.
 */
package com.selvelio.hamlet.backend.model;

public class ActivationResult {

    private String activationUuid;
    private long activationTs;

    public ActivationResult() {
    }

    public ActivationResult(String activationUuid, long activationTs) {
        this.activationUuid = activationUuid;
        this.activationTs = activationTs;
    }

    public long getActivationTs() {
        return activationTs;
    }

    /**
     * The accessors drop the activation prefix of the field, so callers reach activationUuid
     * through getUuid and setUuid.
     */
    public String getUuid() {
        return activationUuid;
    }

    public void setActivationTs(long activationTs) {
        this.activationTs = activationTs;
    }

    public void setUuid(String activationUuid) {
        this.activationUuid = activationUuid;
    }
}
