/*
 * Records the settings of a montage stream as a context object: id, protocol and quality strings
 * plus four boolean options. getSchema returns a fixed montage ctx-stream Iglu URI.
 */
package com.selvelio.analytics.models.schemas.contexts.montage;

import com.selvelio.analytics.models.schemas.contexts.support.BaseContext;
import com.fasterxml.jackson.annotation.JsonProperty;

public class MontageStream extends BaseContext {
    private final String schema;

    /**
     * False unless set; all four flags are primitives with the same default.
     */
    private boolean audio;
    /**
     * Jackson maps extraFps, backControl and muteOnSharing to extra_fps, back_control and
     * mute_on_sharing, while audio and the strings keep their Java names.
     */
    @JsonProperty("extra_fps")
    private boolean extraFps;
    /**
     * Declared together, and each is null until set.
     */
    private String id, protocol, quality;
    @JsonProperty("back_control")
    private boolean backControl;
    @JsonProperty("mute_on_sharing")
    private boolean muteOnSharing;

    public MontageStream() {
        // It shares the ctx-stream name with BcastStream but has a different vendor, so the URIs
        // differ.
        this.schema = "iglu:com.selvelio.montage/ctx-stream/jsonschema/1-0-0";
    }

    public String getId() {
        return this.id;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getQuality() {
        return this.quality;
    }

    @Override
    public String getSchema() {
        return (this.schema);
    }

    public boolean isAudio() {
        return this.audio;
    }

    public boolean isBackControl() {
        return this.backControl;
    }

    public boolean isExtraFps() {
        return this.extraFps;
    }

    public boolean isMuteOnSharing() {
        return this.muteOnSharing;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setBackControl(boolean backControl) {
        this.backControl = backControl;
    }

    public void setExtraFps(boolean extraFps) {
        this.extraFps = extraFps;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMuteOnSharing(boolean muteOnSharing) {
        this.muteOnSharing = muteOnSharing;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
