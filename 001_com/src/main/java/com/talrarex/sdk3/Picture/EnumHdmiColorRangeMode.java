package com.talrarex.sdk3.Picture;

/**
 * Colour range of the HDMI video input; toInt() gives the code sent, its ordinal.
 */
public enum EnumHdmiColorRangeMode {
    AUTO, LIMITED, FULL;

    public int toInt() {
        return ordinal();
    }
}
