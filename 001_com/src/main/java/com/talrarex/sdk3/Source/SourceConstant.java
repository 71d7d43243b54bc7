/*
 * Defines the integer codes shared by the source layer: power-on start modes, platform source ids,
 * follow modes for shared USB devices, USB device indexes, signal states and HDMI EDID versions.
 * SourceHelper checks caller input against several of these ranges. It also maps the EDID codes
 * and start modes onto different platform values, so a constant here is not always the number sent
 * to the platform.
 */
package com.talrarex.sdk3.Source;

public class SourceConstant {
    /**启动源 - Android*/
    public static final int START_SROUCE_ANDROID = 0;
    /**启动源 - OPS*/
    public static final int START_SROUCE_OPS = 1;
    /**启动源 - 上次记忆的信源*/
    public static final int START_SROUCE_LAST = 2;

    /**
     * Platform source ids, numbered 0 to 31 in order, are passed as-is to the platform as source
     * ids; setStartSource appoints PL_SOURCE_ANDROID (21) or PL_SOURCE_OPS1 (19), and
     * getStartSource reads those two ids back.
     */
    public static final int PL_SOURCE_ATV = 0;
    public static final int PL_SOURCE_DVBC = 1;
    public static final int PL_SOURCE_DTMB = 2;
    public static final int PL_SOURCE_CVBS1 = 3;
    public static final int PL_SOURCE_CVBS2 = 4;
    public static final int PL_SOURCE_VGA1 = 5;
    public static final int PL_SOURCE_VGA2 = 6;
    public static final int PL_SOURCE_YPBPR1 = 7;
    public static final int PL_SOURCE_YPBPR2 = 8;
    public static final int PL_SOURCE_HDMI1 = 9;
    public static final int PL_SOURCE_HDMI2 = 10;
    public static final int PL_SOURCE_HDMI3 = 11;
    public static final int PL_SOURCE_HDMI4 = 12;
    public static final int PL_SOURCE_HDMI5 = 13;
    public static final int PL_SOURCE_HDMI6 = 14;
    public static final int PL_SOURCE_F_HDMI1 = 15;
    public static final int PL_SOURCE_F_HDMI2 = 16;
    public static final int PL_SOURCE_DP1 = 17;
    public static final int PL_SOURCE_DP2 = 18;
    public static final int PL_SOURCE_OPS1 = 19;
    public static final int PL_SOURCE_OPS2 = 20;
    public static final int PL_SOURCE_ANDROID = 21;
    public static final int PL_SOURCE_MEDIA2 = 22;
    public static final int PL_SOURCE_SCART1 = 23;
    public static final int PL_SOURCE_SCART2 = 24;
    public static final int PL_SOURCE_DVBT = 25;
    public static final int PL_SOURCE_ATSC = 26;
    public static final int PL_SOURCE_DVBS = 27;
    public static final int PL_SOURCE_ISDBT = 28;
    public static final int PL_SOURCE_TYPEC = 29;
    public static final int PL_SOURCE_TYPEC2 = 30;
    public static final int PL_SOURCE_SDM = 31;

    /** follow mode: current source*/
    public static final int FOLLOW_MODE_CURRENT_SOURCE = 0;
    /** follow mode: android source*/
    public static final int FOLLOW_MODE_AT_ANDROID = 1;
    /** follow mode: ops source*/
    public static final int FOLLOW_MODE_AT_OPS = 2;
    /** follow mode: sdm source*/
    public static final int FOLLOW_MODE_AT_SDM = 3;
    /**
     * Exclusive upper bound rather than a mode: setPublicUsbDeviceFollowMode rejects any
     * followMode of 4 or more.
     */
    public static final int FOLLOW_MODE_MAX = 4;

    public static final int PUBLIC_USB_USBPORT = 0;
    public static final int PUBLIC_USB_CAMERA = 1;
    public static final int PUBLIC_USB_MIC = 2;
    /**
     * Exclusive upper bound for the device index, so only 0, 1 and 2 pass the checks in the
     * follow-mode getter and setter.
     */
    public static final int PUBLIC_USB_MAX = 3;

    /**
     * These values match the codes documented on SourceHelper.getCurSignalStatus.
     */
    public final static int SIGNAL_SUPPORT = 0;
    public final static int SIGNAL_NOSIGNAL = 1;
    public final static int SIGNAL_UNSUPPORT = 2;
    public final static int SIGNAL_UNSTABLE = 3;

    /**
     * SDK-level codes that differ from the platform EDID type: setHdmirxEdidType sends EDID2_0 (0)
     * as 1, EDID1_4 (1) as 0 and EDID_AUTO as 2.
     */
    public final static int EDID2_0 = 0;
    public final static int EDID1_4 = 1;
    public final static int EDID_AUTO = 2;

}
