/*
 * Integer codes for picture settings: backlight mode, colour temperature, aspect ratio, gamma,
 * HDMI input mode, noise reduction and picture mode. Every group except the lone PICTURE_VIVID
 * counts up from 0. Callers pass these codes as plain ints, so nothing checks that a code comes
 * from the matching group.
 */
package com.talrarex.sdk3.Picture;

public class PictureConstant {
    public static final int BACKLIGHT_MODE_STANDARD     = 0;
    public static final int BACKLIGHT_MODE_AUTO         = 1;
    public static final int BACKLIGHT_MODE_DYNAMIC      = 2;
    public static final int BACKLIGHT_MODE_ENERGY       = 3;
    public static final int BACKLIGHT_MODE_CUSTOM       = 4;

    /**
     * PictureHelper.setColorTempMode clears the blue-light-filter flag for any of these except
     * PICTURE_COLOR_TEMP_USER, and setBlueLightFilter(false) resets the mode to
     * PICTURE_COLOR_TEMP_STANDARD.
     */
    public static final int PICTURE_COLOR_TEMP_STANDARD = 0;
    public static final int PICTURE_COLOR_TEMP_WARM     = 1;
    public static final int PICTURE_COLOR_TEMP_COLD     = 2;
    public static final int PICTURE_COLOR_TEMP_USER     = 3;

    public static final int PICTURE_ASPECT_AUTO         = 0;
    public static final int PICTURE_ASPECT_16_9         = 1;
    public static final int PICTURE_ASPECT_4_3          = 2;
    public static final int PICTURE_ASPECT_P2P          = 3;

    /**
     * Value 2 in the picture-mode numbering, the code listed between dynamic (1) and user (3) in
     * PictureHelper's setPictureMode comment.
     */
    public static final int PICTURE_VIVID               = 2;

    public static final int GAMMA_Native                = 0;
    public static final int GAMMA_G22                   = 1;
    public static final int GAMMA_G24                   = 2;
    public static final int GAMMA_SGAMMA                = 3;

    /**
     * These match the AUTO 0, PC 1, VIDEO 2 codes listed for PictureHelper.setPCMode.
     */
    public static final int HDMIMODE_AUTO               = 0;
    public static final int HDMIMODE_PC                 = 1;
    public static final int HDMIMODE_VIDEO              = 2;

    public static final int PICTURE_NR_MODE_OFF         = 0;
    public static final int PICTURE_NR_MODE_LOW         = 1;
    public static final int PICTURE_NR_MODE_MID         = 2;
    public static final int PICTURE_NR_MODE_HIGH        = 3;

    /**
     * The picture-mode group has no code 2 here; that value is PICTURE_VIVID above.
     */
    public static final int PICMODE_STANDARD            = 0;
    public static final int PICMODE_DYNAMIC             = 1;
    public static final int PICMODE_USER                = 3;

}
