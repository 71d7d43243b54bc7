package com.talrarex.sdk3.Picture;

/**
 * HDMI picture modes; the ordinal is the code sent (PictureConstant.HDMIMODE_AUTO 0, PC 1, VIDEO 2).
 */
public enum EnumPictureHDMIMode {
    AUTO, PC, VIDEO
}
